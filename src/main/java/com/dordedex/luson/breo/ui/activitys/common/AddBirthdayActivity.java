/*
 * Second sign-up step: it takes the UserUpBean passed from the avatar screen and shows its head
 * image, nickname and sex icon. A date wheel, running from 1900 to the current year, starts on
 * today's date. Tapping Next stores the chosen date in the bean and passes it to AddHeightActivity
 * under the same bundle key.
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
import com.dordedex.luson.breo.widget.wheel.DateWheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

/**
 * 用于添加生日界面
 * 1.从addAvatarActivity通过bundle传递过来的userUpBean获取用户信息，
 * 添加生日信息之后，通过bundle传递给添加高度界面
 */
public class AddBirthdayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddBirthdayActivity";
    private CircleImageView iv_avatar;
    private TextView tvNickName;
    private Button btnNext;
    private DateWheelMain dateWheelMain;
    UserUpBean userUpBean;
    private ImageView ivSex;

    /**
     * 保存生日到uerUpBean，并跳转到添加高度界面
     */
    private void saveDataAndGo() {
        // If no bean arrived, a new empty one is made, so only the birthday and the later steps'
        // values are passed on.
        if (userUpBean == null) {
            userUpBean = new UserUpBean();
            Timber.e("saveDataAndGo: 为空！");
        }
        userUpBean.setBirthday(dateWheelMain.getTime());

        Bundle bundle = new Bundle();
        bundle.putSerializable(AddAvatarctivity.USER_UP_BEAN_KEY, userUpBean);
        callMe(AddHeightActivity.class, bundle);
    }

    /**
     * 将添加到头像加载到布局，穿进来的是本地图片路径
     *
     * @param imagePath
     */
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
        return R.layout.activity_add_birthday;
    }

    @Override
    protected void getIntentData() {
        // This is the only place userUpBean is set; with no extras or no entry under the key, it
        // stays null, initView skips the header, and saveDataAndGo makes a new bean.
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

        View view = findViewById(R.id.llWheelViewParent);
        btnNext.setOnClickListener(this);

        dateWheelMain = new DateWheelMain(view);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendar.getTime());
        // Calendar.MONTH is zero-based, so for example March gives 2; initDateTimePicker receives
        // the month in that form.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.setTime(new Date());
        dateWheelMain.setSTART_YEAR(1900);
        // The last selectable year is the current year, so the wheel covers 1900 up to today's
        // year.
        dateWheelMain.setEND_YEAR(calendar.get(Calendar.YEAR));
        dateWheelMain.initDateTimePicker(year, month, day);

        // Reading the bean here relies on getIntentData having already set it.
        if (userUpBean != null) {
            if (!TextUtils.isEmpty(userUpBean.getLocalHeadImg())) {
                setIvAvatar(userUpBean.getLocalHeadImg());
            }
            tvNickName.setText(userUpBean.getNickname());
            // Only "0" shows the male icon; "1", null or any other value shows the female icon.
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
