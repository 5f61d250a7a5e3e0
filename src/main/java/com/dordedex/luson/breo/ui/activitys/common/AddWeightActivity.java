/*
 * Lets the user pick a weight on a number wheel and then saves the profile and moves on. initData
 * reads a UserUpBean from the intent extras, and initView uses it to fill the avatar, nickname and
 * sex icon and to set up the wheel for the device language. The finish button stores both weight
 * units on the bean and then runs a chain: upload the local avatar file if there is one, post the
 * profile, cache it through UserUtil, connect through BreoUtil.connectRongYun with the bean's
 * subtoken, and open MainActivity. Each step starts only from the previous step's success
 * callback, so a failed upload or save shows a toast and ends the chain there.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.ActivityManager;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.SaveInfoRequestBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.wheel.OtherNumberWheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import timber.log.Timber;

public class AddWeightActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddWeightActivity";

    private CircleImageView iv_avatar;
    private TextView tvNickName;
    private Button btnFinish;
    private ImageView ivSex;
    private OtherNumberWheelMain otherNumberWheelMain;
    /**
     * Profile being built up: read from the extras under "userUpBean.key", shown in the header,
     * given the weights, and then posted and cached. It is null until initData finds extras.
     */
    private UserUpBean userUpBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_weight;
    }

    @Override
    protected void initView() {
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        View wheelView = findViewById(R.id.wheelView);
        btnFinish.setOnClickListener(this);
        otherNumberWheelMain = new OtherNumberWheelMain(wheelView);

        // For an English locale the wheel works in pounds. The three numbers are the metric values
        // 50, 40 and 149 multiplied by 2.2046 and rounded, giving 110, 88 and 328. This is the
        // same factor saveDataAndGo uses to convert back.
        if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
            otherNumberWheelMain.initValue((int) Math.round(110.23), getString(R.string.kg), (int) Math.round(88.184), (int) Math.round(328.4854));
        } else {
            otherNumberWheelMain.initValue(50, getString(R.string.kg), 40, 149);
        }

        // If there were no extras, or initView ran before initData had set the bean, the header
        // keeps its layout defaults.
        if (userUpBean != null) {
            if (!TextUtils.isEmpty(userUpBean.getLocalHeadImg())) {
                setIvAvatar(userUpBean.getLocalHeadImg());
            }
            tvNickName.setText(userUpBean.getNickname());
            // Only "0" selects the man icon. Any other value, including null, shows the woman
            // icon.
            if ("0".equals(userUpBean.getSex())) {
                ivSex.setImageResource(R.mipmap.man_icon);
            } else {
                ivSex.setImageResource(R.mipmap.woman_icon);
            }
        }
    }

    /**
     * Loads the image from the given path into the avatar view through Universal Image Loader.
     * Failure and cancel do nothing, so the layout's placeholder stays.
     */
    private void setIvAvatar(String imgPath) {
        ImageLoader.getInstance().displayImage(imgPath, iv_avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            // Clears the old bitmap first, then gives the circle a transparent inner border sized
            // by avatarBoderWidth before setting the loaded bitmap.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((CircleImageView) view).setImageBitmap(null);
                ((CircleImageView) view).setInnerBorderColorResource(R.color.transparent);
                ((CircleImageView) view).setInnerBorderWidth((int) getResources().getDimension(R.dimen.avatarBoderWidth));
                ((CircleImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    protected void initData() {
        // Extras are null when the activity is started without a bundle. In that case userUpBean
        // stays null and saveDataAndGo creates an empty one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userUpBean = (UserUpBean) bundle.getSerializable("userUpBean.key");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                saveDataAndGo();
                break;
        }
    }

    private void saveDataAndGo() {
        // Falls back to a blank bean so the weight can still be saved, but nickname, sex and the
        // other fields are then sent empty.
        if (userUpBean == null) {
            userUpBean = new UserUpBean();
            Timber.e("saveDataAndGo: 为空！");
        }

        // Must use the same locale test as initView so the wheel value is read in the unit it was
        // shown in. In English, a wheel value of 154 gives weight_us "154" and weight round(154 /
        // 2.2046) = round(69.85) = "70". Otherwise, 70 gives weight "70" and weight_us
        // round(154.32) = "154".
        if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
            userUpBean.setWeight_us("" + otherNumberWheelMain.getValue());
            userUpBean.setWeight("" + (int) Math.round(otherNumberWheelMain.getValue() / 2.2046));
        } else {
            userUpBean.setWeight("" + otherNumberWheelMain.getValue());
            userUpBean.setWeight_us("" + (int) Math.round(otherNumberWheelMain.getValue() * 2.2046));
        }
        uploadhead();
    }

    /**
     * ImageDownloader's FILE scheme crop removes the file scheme prefix from the stored URI to get
     * a plain path. If anything throws, file stays null.
     */
    private void uploadhead() {
        File file = null;
        try {
            file = new File(ImageDownloader.Scheme.FILE.crop(userUpBean.getLocalHeadImg()));
        } catch (Exception e) {

        }

        // Without a readable local avatar the upload is skipped, and the profile is posted with
        // whatever headimg the bean already has.
        if (TextUtils.isEmpty(userUpBean.getLocalHeadImg()) || (file == null) || (!file.exists())) {
            postRequest();
            return;
        }
        // The file is sent as a FILE request. On success the third callback argument is stored as
        // the new headimg before the profile is posted, so the saved profile points at the
        // uploaded image.
        AppARequest.postRequest(AddWeightActivity.this, "/app/uploadhead", file, AppARequest.RequestType.FILE, new CallBack<String>(new TypeReference<String>() {
        }) {
            @Override
            public void onFailed(int stateCode, String message) {
                ToastUtils.showFailed(AddWeightActivity.this, getString(R.string.saveHeadFailed), Toast.LENGTH_SHORT);
                Timber.e("onFailed: %s", message);
            }

            @Override
            public void onSuccess(String data, int stateCode, String string) {
                userUpBean.setHeadimg(string);
                Timber.e("onSuccess: %s", string);
                postRequest();
            }
        });
    }

    /**
     * Copies the bean into the save request. The imperial height and weight get ".0" appended, so
     * "154" is sent as "154.0".
     */
    private void postRequest() {
        SaveInfoRequestBean requestBean = new SaveInfoRequestBean();
        requestBean.setBirthday(userUpBean.getBirthday());
        requestBean.setHeadimg(userUpBean.getHeadimg());
        requestBean.setHeight(userUpBean.getHeight());
        requestBean.setHeight_us(userUpBean.getHeight_us() + ".0");
        requestBean.setWeight(userUpBean.getWeight());
        requestBean.setWeight_us(userUpBean.getWeight_us() + ".0");
        requestBean.setNickname(userUpBean.getNickname());
        requestBean.setSex(userUpBean.getSex());
        AppARequest.postRequest(AddWeightActivity.this, "/app/friend/saveInfo", requestBean, AppARequest
                .RequestType.BODY, new CallBack<String>(new TypeReference<String>() {
        }) {
            @Override
            public void onFailed(int stateCode, String message) {
                ToastUtils.showError(AddWeightActivity.this, message, Toast.LENGTH_SHORT);
                Timber.e("onFailed: %s", message);
            }

            @Override
            public void onSuccess(String data, int stateCode, String string) {
                // The local cache is updated only after the server accepted the save.
                UserUtil.getInstance().setUserUpBean(AddWeightActivity.this, userUpBean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userUpBean.key", userUpBean);
                Timber.e("onSucess: %s", string);
                connectRongYun(userUpBean.getSubtoken());
            }
        });
    }

    /**
     * Only a success listener is passed, so MainActivity is opened and ActivityManager.endWaitFor
     * is called only once the connection succeeds.
     */
    private void connectRongYun(String token) {
        BreoUtil.connectRongYun(this, token, new BreoUtil.ConneckRongYunListener() {
            @Override
            public void onSuccess() {
                callMe(MainActivity.class);
                ActivityManager.getInstance().endWaitFor();
            }
        });
    }
}
