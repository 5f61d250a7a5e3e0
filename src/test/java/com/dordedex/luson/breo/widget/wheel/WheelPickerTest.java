package com.dordedex.luson.breo.widget.wheel;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.common.AddAvatarctivity;
import com.dordedex.luson.breo.ui.activitys.common.AddHeightActivity;
import com.dordedex.luson.breo.ui.activitys.personal.ChangeBirthdayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wheel pickers give after the user turns a wheel: the date of DateWheelMain and the
 * number of OtherNumberWheelMain.
 */
public class WheelPickerTest extends AppTestCase {

    /** A later year keeps the month but no day that month lacks. */
    @Test
    public void dateFollowsTheTurnedWheels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBirthdayActivity.class)
                .putExtra(ChangeBirthdayActivity.BIRTHDAY_KEY, "2000-02-29");
        Activity activity = Robolectric.buildActivity(ChangeBirthdayActivity.class, intent).setup().get();
        turnOneItemOn((WheelView) activity.findViewById(R.id.year));
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals("2001-02-28", shadowOf(activity).getResultIntent()
                .getStringExtra(ChangeBirthdayActivity.BIRTHDAY_KEY));
    }

    /** In English the height wheel is in inches and starts at 63. */
    @Test
    public void heightIsTheNumberTurnedTo() {
        Activity activity = Robolectric.buildActivity(AddHeightActivity.class).setup().get();
        turnOneItemOn((WheelView) activity.findViewById(R.id.wheelView));
        activity.findViewById(R.id.btnNext).performClick();
        UserUpBean user = (UserUpBean) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(AddAvatarctivity.USER_UP_BEAN_KEY);
        assertEquals("64", user.getHeight_us());
        assertEquals("163", user.getHeight());
    }

    /** Drags the next item into the middle slowly and lets the wheel come to rest. */
    private static void turnOneItemOn(WheelView wheel) {
        float item = wheel.getHeight() / 5f;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 3 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_MOVE, 10, 2 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 600, MotionEvent.ACTION_UP, 10, 2 * item, 0));
        for (int frame = 0; frame < 20; frame++) {
            // Robolectric draws no frames: the scroll a frame would compute is run here.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }
}
