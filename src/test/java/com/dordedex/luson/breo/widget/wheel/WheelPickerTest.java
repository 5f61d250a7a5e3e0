/*
 * Tests two wheel pickers by starting their activities, turning a wheel by one item with
 * turnOneItemOn and reading what the confirm button hands on. The birthday screen returns the date
 * in its result intent. The height screen passes a UserUpBean to the next activity it starts.
 */
package com.dordedex.luson.breo.widget.wheel;

import android.app.Activity;
import android.content.Intent;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.common.AddAvatarctivity;
import com.dordedex.luson.breo.ui.activitys.common.AddHeightActivity;
import com.dordedex.luson.breo.ui.activitys.personal.ChangeBirthdayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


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
        // The start date is 29 February of a leap year, so the next year has no such day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBirthdayActivity.class)
                .putExtra(ChangeBirthdayActivity.BIRTHDAY_KEY, "2000-02-29");
        Activity activity = Robolectric.buildActivity(ChangeBirthdayActivity.class, intent).setup().get();
        turnOneItemOn((WheelView) activity.findViewById(R.id.year));
        activity.findViewById(R.id.btnConfirm).performClick();
        // Turning the year wheel one item gives 2001; the month stays 02 and the day falls back to
        // 28.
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
        // One item on from 63 gives 64 inches, stored with its metric height: 64 × 2.54 = 162.56,
        // rounded to 163.
        assertEquals("64", user.getHeight_us());
        assertEquals("163", user.getHeight());
    }
}
