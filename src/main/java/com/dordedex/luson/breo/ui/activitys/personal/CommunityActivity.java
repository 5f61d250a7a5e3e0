/*
 * Loads one fixed article address into a WebView, with JavaScript, DOM storage and the default
 * cache mode enabled. A custom WebViewClient keeps every link the page opens inside this same
 * WebView, so the user stays in the activity. The data, listener and click methods do nothing.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;

import timber.log.Timber;

/**
 * 在WebView中展示微信公众号文章
 */
public class CommunityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The full article address; MyWebViewClient also compares against this field, reached as
     * CommunityActivity.this.url.
     */
    private final String url = "http://mp.weixin.qq.com/s?__biz=MzAwMjg0NTYzMQ==&mid=505737527&idx=1&sn=0878aa9d5e0a77be50337d98f8d0fb49#rd";
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSetting = webView.getSettings();
        //如果访问的页面中要与Javascript交互，則webview必须设置支持Javascript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        // Without this client, WebView would give clicked links to another app; the client keeps
        // navigation here.
        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //Web视图
    class MyWebViewClient extends WebViewClient {

        /**
         * The parameter url hides the field, so the field is reached through
         * CommunityActivity.this.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean IsHome = false;
            // Compares the whole stored address with only the host of the link being opened.
            if (CommunityActivity.this.url.equals(Uri.parse(url).getHost())) {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(false)");
                view.loadUrl(url);
            } else {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(true)");
                //如果不是主页的url则载入该webview，载入后，按返回键就可以返回上个页面
                view.loadUrl(url);
                IsHome = true;
            }
            // Returns true when the else branch ran, which tells WebView this client has already
            // handled the load.
            return IsHome;
        }
    }
}
