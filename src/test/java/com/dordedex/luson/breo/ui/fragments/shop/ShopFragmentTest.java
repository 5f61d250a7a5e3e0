/*
 * Tests the Shop tab's web store. openShop stores a signed-in user, builds the main activity,
 * switches to the Shop tab and returns the fragment's view once the looper has run. The test
 * drives the page through Robolectric's WebView shadow: it calls the client's link handler
 * directly and sets whether the view can go back. It then reads the last loaded address, the
 * number of goBack calls and the back icon's visibility.
 */
package com.dordedex.luson.breo.ui.fragments.shop;

import android.view.View;
import android.webkit.WebView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Shop tab: the store page for the locale, links followed inside, and the back icon.
 */
public class ShopFragmentTest extends AppTestCase {

    private View openShop() {
        UserUpBean user = new UserUpBean();
        user.setUserName("13800000001");
        // The user is stored before the activity is built, so the activity starts with a signed-in
        // user.
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbShop).performClick();
        // Runs the tab switch's queued work so that findFragmentByTag finds the fragment.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("ShopFragment").getView();
    }

    @Test
    public void backIconGoesBackInTheStoreAndHidesAtItsStart() {
        View shop = openShop();
        WebView web = shop.findViewById(R.id.webView);
        View back = shop.findViewById(R.id.iv_back);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://www.store-intl.example", page.getLastLoadedUrl());
        assertEquals(View.GONE, back.getVisibility());

        // Calls the link handler as the WebView would for a tapped link; the link opens in the
        // same view and the back icon appears.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.store-intl.example/item/7");
        assertEquals("https://www.store-intl.example/item/7", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, back.getVisibility());

        // With history, back calls goBack once and the icon stays visible.
        page.setCanGoBack(true);
        back.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.VISIBLE, back.getVisibility());
        // With no history, back makes no goBack call, so the count stays at 1, and it hides the
        // icon.
        page.setCanGoBack(false);
        back.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleOpensTheChineseStore() {
        // The zh-rCN qualifier on this test makes the tab load the store address for the Chinese
        // locale.
        WebView web = openShop().findViewById(R.id.webView);
        assertEquals("https://www.store.example", shadowOf(web).getLastLoadedUrl());
    }
}
