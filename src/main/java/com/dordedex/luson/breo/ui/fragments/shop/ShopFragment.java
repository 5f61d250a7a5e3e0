/*
 * Shows the store web page inside a WebView and keeps every link the user follows inside that same
 * view. initView binds the views, sets up the WebView and loads one of two store addresses based
 * on the device locale. MyWebViewClient reveals the back button whenever a new page is requested.
 * The back button then walks back through the WebView history and hides itself once there is
 * nothing left to go back to. The host MainActivity's background is set to this screen's image
 * when the fragment is set up and again each time it is shown.
 */
package com.dordedex.luson.breo.ui.fragments.shop;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.ViewHolder;

import timber.log.Timber;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 商城
     */

    private final String url = "https://www.store.example";
    private final String url_en = "https://www.store-intl.example";
    private WebView webView;
    private ImageView iv_back;
    private WebSettings webSettings;

    @Override
    public void initData() {
        // The instanceof test alone already rejects null, so the extra null check only makes the
        // cast guard explicit.
        if (getBaseActivity() != null && getBaseActivity() instanceof MainActivity) {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }
    }

    @Override
    public void initEvent() {
        // iv_back must already be bound by initView, otherwise this throws a NullPointerException.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }
        iv_back = ViewHolder.get(rootView, R.id.iv_back);
        webView = ViewHolder.get(rootView, R.id.webView);
        webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式为加载网络模式，可根据需要更改
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage is required by pages that keep state in localStorage or sessionStorage;
        // without it those scripts fail.
        webSettings.setDomStorageEnabled(true);//设置适应Html5 的一些方法
        //设置Web视图
        webView.setWebViewClient(new MyWebViewClient());
        // country is the full locale string and language is only the language code, so regional
        // Chinese is matched on country while English and French match any region.
        String country = getResources().getConfiguration().locale.toString(); //zh_TW
        String language = getResources().getConfiguration().locale.getLanguage(); //zh
        // For example, zh_TW matches country and en_US matches language, so both load url_en,
        // while zh_CN matches neither and loads url.
        if ("zh_TW".equalsIgnoreCase(country) || "en".equalsIgnoreCase(language) || "zh_HK".equalsIgnoreCase(country) ||
                "fr".equalsIgnoreCase(language)) {
            webView.loadUrl(url_en);
        } else {
            webView.loadUrl(url);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Once history is empty the button is hidden, and it stays hidden until
                // MyWebViewClient shows it again on the next navigation.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    iv_back.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's background each time the fragment is shown again, because
        // initData and initView only run during setup.
        if (!hidden && getBaseActivity() != null && getBaseActivity() instanceof MainActivity) {
            ((MainActivity) getBaseActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }


    }

    //Web视图

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation creates a page to return to, so the back button is shown before the
            // host is checked.
            iv_back.setVisibility(View.VISIBLE);
            // All three branches load the URL in this same WebView and return true, so no link is
            // passed on to another app or browser, whatever its host.
            if ("www.store.example".equals(Uri.parse(url).getHost())) {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(false)");
                view.loadUrl(url);
                return true;
            } else if ("www.store-intl.example".equals(Uri.parse(url).getHost()))   //另外一个网址的域名
            {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(false)");
                view.loadUrl(url);
                return true;
            } else {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(true)");
                view.loadUrl(url);
                return true;   //返回true,代表事件已处理,事件流到此终止

            }
        }

    }
}
