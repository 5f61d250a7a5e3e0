/*
 * Shows a startup advertisement whose kind and source come from the launching intent's extras: a
 * picture, a video or a web page. initData reads the stored user record and the extras, and
 * initView looks up the three display views and the back icon. initListener then makes one view
 * visible and starts loading into it, using the type from initData and the views from initView.
 * Leaving by the back key opens the main screen when a user record exists and the introduction
 * screen otherwise.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.ActivityManager;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.common.IntroductionActivity;
import com.dordedex.luson.breo.util.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import timber.log.Timber;

/**
 * 描述：开机广告页
 **/

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys under which the launching intent must store the source address string and one of the
     * type constants below.
     */
    public static final String AD_ADDR_KEY = "adAddr.key";
    public static final String AD_TYPE_KEY = "adType.key";
    /**
     * Neither setType nor showAd matches AD_TYPE_NONE or any unknown value, so in that case all
     * three views keep their layout visibility and nothing is loaded.
     */
    public static final int  AD_TYPE_NONE = 0;
    public static final int  AD_TYPE_PICTURE = 1;
    public static final int  AD_TYPE_VIDEO = 2;
    public static final int  AD_TYPE_WEB = 3;


    private WebView wbAdvertisement;
    private ImageView ivAdvertisement;
    private VideoView vvAdvertisement;
    private WebSettings webSettings;
    private UserUpBean userUpBean;
    private ImageView ivBack;

    int adType;
    String adAddr;

    /**
     * For a known type exactly one of the three views is VISIBLE and the other two are GONE, so
     * they take no space.
     */
    private void setType(int adType) {
        if (adType == AD_TYPE_PICTURE) {
            ivAdvertisement.setVisibility(View.VISIBLE);
            wbAdvertisement.setVisibility(View.GONE);
            vvAdvertisement.setVisibility(View.GONE);
        }else if (adType == AD_TYPE_VIDEO) {
            ivAdvertisement.setVisibility(View.GONE);
            vvAdvertisement.setVisibility(View.VISIBLE);
            wbAdvertisement.setVisibility(View.GONE);
        }else if (adType == AD_TYPE_WEB) {
            ivAdvertisement.setVisibility(View.GONE);
            vvAdvertisement.setVisibility(View.GONE);
            wbAdvertisement.setVisibility(View.VISIBLE);
        }
    }

    private void showAd() {
        if (adType == AD_TYPE_PICTURE) {
            // Transparent placeholders are shown while loading, for an empty address and on
            // failure, so nothing visible appears until the image arrives. The result is cached in
            // memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.transparent)
                    .showImageForEmptyUri(R.color.transparent)
                    .showImageOnFail(R.color.transparent)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true)
                    .cacheInMemory(true).build();
            ImageLoader.getInstance().displayImage(adAddr,
                    ivAdvertisement, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // Puts the decoded bitmap on the same view the loader was given.
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(loadedImage);
                        }
                    });

        }else if (adType == AD_TYPE_VIDEO) {
            // The address is parsed as a URI and playback starts at once; nothing here reacts to
            // playback finishing.
            vvAdvertisement.setVideoURI(Uri.parse(adAddr));
            vvAdvertisement.start();

        }else if (adType == AD_TYPE_WEB) {
            webSettings = wbAdvertisement.getSettings();
            // JavaScript and DOM storage are switched on so pages that rely on scripts and local
            // storage can render; the client set below decides how links are followed.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            wbAdvertisement.setWebViewClient(new MyWebViewClient());
            wbAdvertisement.loadUrl(adAddr);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void initData() {
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
       // getExtras returns null when the intent has no extras, and the next line then throws; a
       // missing type key reads as 0, which is AD_TYPE_NONE.
       Bundle b = getIntent().getExtras();
        adType = b.getInt(AD_TYPE_KEY);
        adAddr = b.getString(AD_ADDR_KEY);
    }

    @Override
    protected void initView() {
        wbAdvertisement = (WebView) findViewById(R.id.wbAdvertisement);
        ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);
        vvAdvertisement = (VideoView) findViewById(R.id.vvAdvertisement);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        // Runs here because it needs adType from initData and the views found in initView.
        setType(adType);
        showAd();

    }
    /**
     * Every branch loads the clicked URL in this same WebView and returns true, so links never
     * leave the page view; the two host checks differ from the fallback only in the message they
     * log.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The back icon is revealed once the user follows a link from the ad page.
            ivBack.setVisibility(View.VISIBLE);
            String host = Uri.parse(url).getHost();
            if ("www.shop.example".equals(host)) {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(false)");
                view.loadUrl(url);
                return true;
            }
            if ("www.portal.example".equals(host)) {
                Timber.e("MyWebViewClient: shouldOverrideUrlLoading(false)");
                view.loadUrl(url);
                return true;
            }
            Timber.e("MyWebViewClient: shouldOverrideUrlLoading(true)");
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * A non-null stored user record picks the main screen, otherwise the introduction screen;
     * endWaitFor on the activity manager runs after the next screen has been requested.
     */
    public void exitAd() {
        if (userUpBean != null) {
            callMe(MainActivity.class);
        } else {
            callMe(IntroductionActivity.class);
        }
        ActivityManager.getInstance().endWaitFor();

    }

    @Override
    public void onBackPressed() {
    	// Back goes through exitAd instead of just closing, so a following screen is always
    	// opened.
    	exitAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                exitAd();
                break;
            default:
                break;



        }
    }
}
