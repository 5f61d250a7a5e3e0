/*
 * Runs the splash screen against the test backend and follows where it leads. With a stored user
 * it connects IM and opens the main screen after a timed delay. Without one it goes to the
 * introduction, unless the ad image is tapped first, which opens the full-screen ad instead. A
 * separate test starts the ad screen directly with a video.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.common.IntroductionActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash: where it leads with and without a stored user, the main screen's four tabs, and
 * the ad it shows.
 */
public class StartActivityTest extends AppTestCase {

    @Test
    public void storedUserConnectsImAndOpensMainWithFourTabs() {
        backend();
        UserUpBean user = new UserUpBean();
        user.setUserName("13800000001");
        user.setSubtoken("13800000001");
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

        // Three seconds of simulated time covers the splash delay; the last test shows the move
        // happens between 2900 and 3000 ms.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("13800000001", RongIMClient.getInstance().getCurrentUserId());
        MainActivity main = next(MainActivity.class);
        assertTrue(splash.isFinishing());
        RadioGroup tabs = main.findViewById(R.id.rgMain_menu);
        assertEquals(4, tabs.getChildCount());
        // Clicking from the last tab to the first makes each tab in turn replace a different one.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
            for (int j = 0; j < 4; j++) {
                // This relies on getFragments returning the fragments in tab order, so that index
                // j is tab j.
                assertEquals(i == j, fragments.get(j).isVisible());
            }
        }
    }

    @Test
    public void withoutUserTheAdOpensOnTapAndBackLeadsToIntroduction() {
        backend();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.ivAdvertisement);
        // The ad image loads asynchronously, so the tap is only meaningful once the bitmap has
        // arrived.
        waitUntil("the ad image", () -> ad.getDrawable() instanceof BitmapDrawable);

        ad.performClick();
        // 3500 ms is past the splash's own delay, so the empty check below shows the tap cancelled
        // the timed move to the introduction.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        AdvertisementActivity full = next(AdvertisementActivity.class);
        Intent shown = full.getIntent();
        // The picture type and the image address from the backend are handed over as extras.
        assertEquals(AdvertisementActivity.AD_TYPE_PICTURE, shown.getIntExtra(AdvertisementActivity.AD_TYPE_KEY, 0));
        assertEquals("http://server.example:8080/front/ad/1.png", shown.getStringExtra(AdvertisementActivity.AD_ADDR_KEY));
        ImageView picture = full.findViewById(R.id.ivAdvertisement);
        waitUntil("the full ad", () -> picture.getDrawable() instanceof BitmapDrawable);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back from the ad continues to the introduction, and both the splash and the ad close.
        full.onBackPressed();
        next(IntroductionActivity.class);
        assertTrue(splash.isFinishing() && full.isFinishing());
    }

    @Test
    public void aVideoAdPlays() {
        Bundle bundle = new Bundle();
        bundle.putInt(AdvertisementActivity.AD_TYPE_KEY, AdvertisementActivity.AD_TYPE_VIDEO);
        bundle.putString(AdvertisementActivity.AD_ADDR_KEY, "http://server.example:8080/front/ad/1.mp4");
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        assertTrue(((VideoView) ad.findViewById(R.id.vvAdvertisement)).isPlaying());
    }

    @Test
    public void withoutUserTheSplashLeadsToIntroduction() {
        backend();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After 2900 ms nothing has started, and after 100 more the introduction has, which places
        // the delay in that last 100 ms window.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        next(IntroductionActivity.class);
        assertTrue(splash.isFinishing());
    }
}
