/*
 * Checks that CommunityActivity loads a fixed article address into its WebView with JavaScript
 * enabled, and that its WebViewClient keeps followed links inside the same view.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.webkit.WebView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community: the article in a WebView, its links followed inside it.
 */
public class CommunityActivityTest extends AppTestCase {

    @Test
    public void showsTheArticleAndFollowsLinksInside() {
        WebView web = Robolectric.buildActivity(CommunityActivity.class).setup().get().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://mp.weixin.qq.com/s?__biz=MzAwMjg0NTYzMQ==&mid=505737527&idx=1&sn=0878aa9d5e0a77be50337d98f8d0fb49#rd",
                page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The client returns true for a link and loads that link itself, so the page stays in the
        // app's WebView.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://mp.weixin.qq.com/s/next"));
        assertEquals("http://mp.weixin.qq.com/s/next", page.getLastLoadedUrl());
    }
}
