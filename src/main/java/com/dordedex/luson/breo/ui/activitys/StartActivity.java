/*
 * Splash screen that moves on after 3000 ms, to MainActivity when a stored user is found and to
 * IntroductionActivity otherwise. Meanwhile it fetches an advertisement and shows its image, and
 * tapping the image opens AdvertisementActivity instead. Each onResume restarts the timer. For a
 * stored user it also connects RongYun, and once the connection succeeds the timer is reset to
 * whatever remains of the 3000 ms since initData. onPause cancels the timer, and Back is ignored.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.ActivityManager;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.response.AdvertisementResponBean;
import com.dordedex.luson.breo.ui.activitys.common.IntroductionActivity;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds for the initial timer and the budget from which the post-connect delay is
     * derived.
     */
    private long STAY_ACTVITY_TIME_LEHGTH = 3000;
    private RelativeLayout rlAdvertisement;
    private ImageView ivAdvertisement;
    private Handler handler;
    private TextView tvSkip;
    /**
     * Set once in initData and not reset on resume, so time spent paused or away counts against
     * the remaining delay.
     */
    private long lastTime;
    /**
     * Set once the screen leaves, by the timer or an ad tap, so a late RongYun success does not
     * start another timer.
     */
    private boolean isJumpOther = false;
    private boolean isRongYunInit = false;
    private CountDownTimer countDownTimer;
    private UserUpBean userUpBean;
    private boolean needSkip = false;
    private AdvertisementResponBean advertisement;

    /**
     * On failure nothing happens, advertisement stays null, and taps on the image are ignored.
     */
    private void getAdvertisement() {
        AppARequest.postRequest(this, "/app/advertisement", null, AppARequest.RequestType.AUTH, new CallBack<AdvertisementResponBean>(
                new TypeReference<AdvertisementResponBean>() {
                }) {
            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onSuccess(AdvertisementResponBean response, int code, String message) {
                advertisement = response;
                serAdImg(response);
            }
        });
    }

    /**
     * Loading, empty-address and failure states all show a transparent placeholder, and the image
     * is cached in memory and on disk.
     */
    private void serAdImg(AdvertisementResponBean response) {
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true).cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(response.getAddress(), ivAdvertisement, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Replaces any pending timer with one lasting leftTime. The interval equals the duration, so
     * only onFinish matters. A leftTime of zero or less finishes at once, which happens when more
     * than 3000 ms have passed.
     */
    private void startMainActivity(long leftTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(leftTime, leftTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isJumpOther = true;
                if (userUpBean != null) {
                    callMe(MainActivity.class);
                } else {
                    callMe(IntroductionActivity.class);
                }
                ActivityManager.getInstance().endWaitFor();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        rlAdvertisement = findViewById(R.id.rlAdvertisement);
        ivAdvertisement = findViewById(R.id.ivAdvertisement);
        lastTime = System.currentTimeMillis();
        getAdvertisement();
    }

    @Override
    protected void initListeners() {
        ivAdvertisement.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdvertisement:
                // A tap on the ad opens it in full; its Back leads on as the timer would.
                if (advertisement != null) {
                    // Cancelling stops the pending jump, and isJumpOther keeps a late connect
                    // success from scheduling a new one.
                    countDownTimer.cancel();
                    isJumpOther = true;
                    Bundle bundle = new Bundle();
                    // The ad type must be a decimal integer string, otherwise parseInt throws
                    // NumberFormatException.
                    bundle.putInt(AdvertisementActivity.AD_TYPE_KEY, Integer.parseInt(advertisement.getType()));
                    bundle.putString(AdvertisementActivity.AD_ADDR_KEY, advertisement.getAddress());
                    callMe(AdvertisementActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // onResume starts the timer again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMainActivity(STAY_ACTVITY_TIME_LEHGTH);
        // onFinish reads userUpBean when it fires, so the value read here decides the destination.
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
        if (userUpBean != null) {
            BreoUtil.connectRongYun(this, userUpBean.getSubtoken(), new BreoUtil.ConneckRongYunListener() {
                @Override
                public void onSuccess() {
                    isRongYunInit = true;
                    if (!isJumpOther) {
                        long sleepTime;
                        long nowTime = System.currentTimeMillis();
                        // Example: a connect success arriving 1200 ms after initData gives 3000 -
                        // 1200 = 1800 ms left.
                        sleepTime = STAY_ACTVITY_TIME_LEHGTH - (nowTime - lastTime);
                        sleepTime = needSkip ? 0 : sleepTime;
                        startMainActivity(sleepTime);
                    }
                }
            });
        }
    }
}
