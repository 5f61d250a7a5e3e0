/*
 * Third sign-up step: it takes the UserUpBean from the birthday screen, shows the same avatar,
 * nickname and sex header, and offers a number wheel for height. The wheel works in inches when
 * the device language is English and in centimetres otherwise. On Next, both the centimetre and
 * the inch fields of the bean are filled from the single wheel value, and the bean is passed to
 * AddWeightActivity.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.wheel.OtherNumberWheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import timber.log.Timber;

/**
 * 用于添加高度界面
 * 1.从addBirthdayActivity通过bundle传递过来的userUpBean获取用户信息，并重新封装，
 * 在用户填写完高度信息之后，使用bunlde传递给添加体重界面
 */
public class AddHeightActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddHeightActivity";
    private CircleImageView iv_avatar;
    private TextView tvNickName;
    private Button btnNext;
    private OtherNumberWheelMain otherNumberWheelMain;
    private UserUpBean userUpBean;
    private ImageView ivSex;

    private void saveDataAndGo() {
        // If no bean arrived, a new one is made, so earlier screens' values are absent from what
        // is passed on.
        if (userUpBean == null) {
            userUpBean = new UserUpBean();
            Timber.e("saveDataAndGo: 为空！");
        }
        if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
            userUpBean.setHeight_us(otherNumberWheelMain.getValue()+"");
            // An English locale means the wheel value is in inches; centimetres = inches / 0.3937,
            // rounded. For example, 63 gives round(160.02), which is 160.
            userUpBean.setHeight((int)Math.round(otherNumberWheelMain.getValue() / 0.3937)+"");
        } else {
            userUpBean.setHeight(otherNumberWheelMain.getValue()+"");
            // Otherwise the wheel value is in centimetres; inches = cm × 0.3937, rounded. For
            // example, 160 gives round(62.99), which is 63, so both paths round-trip the default.
            userUpBean.setHeight_us((int)Math.round(otherNumberWheelMain.getValue() * 0.3937)+"");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(AddAvatarctivity.USER_UP_BEAN_KEY, userUpBean);
        callMe(AddWeightActivity.class, bundle);
    }

    private void setIvAvatar(String imagePath) {
        ImageLoader.getInstance().displayImage(imagePath, iv_avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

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
    protected int getLayoutId() {
        return R.layout.activity_add_height;
    }

    @Override
    protected void getIntentData() {
        // This is the only setter of userUpBean; missing extras leave it null, which initView and
        // saveDataAndGo both check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userUpBean = (UserUpBean) bundle.getSerializable(AddAvatarctivity.USER_UP_BEAN_KEY);
        }
    }

    @Override
    protected void initView() {
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        btnNext = (Button) findViewById(R.id.btnNext);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        View view = findViewById(R.id.wheelView);
        btnNext.setOnClickListener(this);
        otherNumberWheelMain = new OtherNumberWheelMain(view);

        // The same limits are converted to inches with 2.54 cm per inch: a start of round(62.99) =
        // 63, and a range from round(39.37) = 39 to round(117.72) = 118.
        if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
            otherNumberWheelMain.initValue((int) Math.round(160/2.54), getString(R.string.cm), (int) Math.round(100/2.54),(int) Math.round(299/2.54));
        } else {
            // The centimetre start is 160 within 100 to 299, and the English branch above converts
            // these same three numbers.
            otherNumberWheelMain.initValue(160, getString(R.string.cm), 100,299);
        }

        if (userUpBean != null) {
            if (!TextUtils.isEmpty(userUpBean.getLocalHeadImg())) {
                setIvAvatar(userUpBean.getLocalHeadImg());
            }
            tvNickName.setText(userUpBean.getNickname());
            // Only "0" shows the male icon; any other value, including null, shows the female
            // icon.
            if ("0".equals(userUpBean.getSex())) {
                ivSex.setImageResource(R.mipmap.man_icon);
            } else {
                ivSex.setImageResource(R.mipmap.woman_icon);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                saveDataAndGo();
                break;
        }
    }
}
