/*
 * Shows the stored user profile (avatar, sex, nickname, birthday, height and weight), lets the
 * user edit it through child editor activities, then saves it to the server. initData loads the
 * shared UserUpBean, initView fills the views from it, and initListener wires the clicks and locks
 * the fields. Each row opens an editor through callMeForBack with its own request code, and
 * onActivityResult writes the returned value back into the bean and the view. The edit button
 * toggles edit mode. Finishing edit mode first uploads a newly picked avatar if there is one, then
 * posts the profile; on success it stores the bean and closes.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.SaveInfoRequestBean;
import com.dordedex.luson.breo.util.NumberConver;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import timber.log.Timber;

@Deprecated
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalInfoActivity";
    private Button btnEdit;
    private LinearLayout ll_height;
    private LinearLayout ll_weight;
    private LinearLayout ll_birthday;
    private CircleImageView iv_avatar;
    private TextView tv_birthday;
    /**
     * True between the first and second press of the edit button. onBackPressed asks for
     * confirmation while it is set, and both save failure callbacks set it back to true.
     */
    boolean editMode = false;
    /**
     * Request codes passed to callMeForBack and matched in onActivityResult. They must stay
     * distinct so that each result reaches the right field.
     */
    public static final int CHANGE_BIRTHDAY_REQUEST_CODE = 0;
    public static final int CHANGE_HEIGHT_REQUEST_CODE = 1;
    public static final int CHANGE_WEIGHT_REQUEST_CODE = 2;
    public static final int CHANGE_AVATAR_REQUEST_CODE = 3;
    /**
     * Profile being shown and edited. Every editor result and the save request read and write this
     * one object, and it is written back through UserUtil only after a successful save.
     */
    private UserUpBean userUpBean;
    private ImageView ivSex;
    private TextView tv_nickname;
    private TextView tv_height;
    private TextView tv_weight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initData() {
        // Read once here. initView checks for a null result and leaves the views unfilled in that
        // case.
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    @Override
    protected void initView() {
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_height = (LinearLayout) findViewById(R.id.ll_height);
        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        if (userUpBean != null) {
            // Clears any leftover local avatar path. The edit button's save uploads an image only
            // when this path is non-empty, so only an image picked on this screen is uploaded.
            userUpBean.setLocalHeadImg(null);
            Timber.d("initView: " + getExternalCacheDir().getAbsolutePath());
            // The server gives a relative path, so it is prefixed with the server base before
            // loading.
            if (!TextUtils.isEmpty(userUpBean.getHeadimg())) {
                String url = "http://app-server.example:8080/front" + userUpBean.getHeadimg();
                setIvAvatar(url);
            }
            if (!TextUtils.isEmpty(userUpBean.getSex())) {
                // Sex is stored as a string. "0" shows the man icon; any other value, and an empty
                // one, shows the woman icon.
                if ("0".equals(userUpBean.getSex())) {
                    ivSex.setImageResource(R.mipmap.man_icon);
                } else {
                    ivSex.setImageResource(R.mipmap.woman_icon);
                }
            } else {
                ivSex.setImageResource(R.mipmap.woman_icon);
            }
            tv_nickname.setText(userUpBean.getNickname());
            tv_birthday.setText(userUpBean.getBirthday());
            // An English locale shows the _us fields, which onActivityResult derives with the inch
            // and pound factors; every other locale shows the metric fields.
            if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                tv_weight.setText(userUpBean.getWeight_us());
                tv_height.setText(userUpBean.getHeight_us());
            } else {
                tv_weight.setText(userUpBean.getWeight());
                tv_height.setText(userUpBean.getHeight());
            }
        }
    }

    @Override
    protected void initListener() {
        iv_avatar.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_height.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        // Starts with every editable view disabled, so the rows respond only after the edit button
        // turns edit mode on.
        changeMode(false);
    }

    /**
     * Enables or disables each view the user taps to edit. The edit button is left out so it can
     * always toggle.
     */
    private void changeMode(boolean changeMode) {
        iv_avatar.setEnabled(changeMode);
        ll_birthday.setEnabled(changeMode);
        ll_height.setEnabled(changeMode);
        ll_weight.setEnabled(changeMode);
        ivSex.setEnabled(changeMode);
        tv_nickname.setEnabled(changeMode);
        tv_height.setEnabled(changeMode);
        tv_weight.setEnabled(changeMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied; a cancelled editor leaves the bean and the views
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_BIRTHDAY_REQUEST_CODE:
                    String birthday = data.getStringExtra("birthday.key");
                    userUpBean.setBirthday(birthday);
                    tv_birthday.setText(userUpBean.getBirthday());
                    break;
                case CHANGE_HEIGHT_REQUEST_CODE:
                    // The editor returns a whole number in the current locale's unit, and the
                    // other unit is derived and truncated by the int cast. In English, 70 in gives
                    // 70 / 0.3937 = 177.8, stored as 177 cm; otherwise 170 cm gives 66.9, stored
                    // as 66 in.
                    int height = data.getIntExtra("height.key", ChangeHeightActivity.DEFALT_NUMBER);

                    if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                        userUpBean.setHeight_us(height + "");
                        userUpBean.setHeight((int) (height / 0.3937) + "");
                        tv_height.setText(userUpBean.getHeight_us());
                    } else {
                        userUpBean.setHeight(height + "");
                        userUpBean.setHeight_us((int) (height * 0.3937) + "");
                        tv_height.setText(userUpBean.getHeight());
                    }
                    break;
                case CHANGE_WEIGHT_REQUEST_CODE:
                    // Same scheme as height with 2.2046. In English, 150 lb gives 68.04, stored as
                    // 68 kg; otherwise 68 kg gives 149.9, stored as 149 lb.
                    int weight = data.getIntExtra("weight.key", ChangeWeightActivity.DEFALT_NUMBER);

                    if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                        userUpBean.setWeight_us(weight + "");
                        userUpBean.setWeight((int) (weight / 2.2046) + "");
                        tv_weight.setText(userUpBean.getWeight_us());
                    } else {
                        userUpBean.setWeight(weight + "");
                        userUpBean.setWeight_us((int) (weight * 2.2046) + "");
                        tv_weight.setText(userUpBean.getWeight());
                    }
                    break;
                case CHANGE_AVATAR_REQUEST_CODE:
                    // The avatar editor also returns the nickname and sex, so all three are
                    // applied together. Sex defaults to 0 (man) when it is missing.
                    String localHeadImg = data.getStringExtra("avatar.key");
                    final String nickName = data.getStringExtra("nickName.key");
                    int sex = data.getIntExtra("sex.key", 0);
                    // Keeping the local path in the bean is what makes the later save upload the
                    // image before posting the profile.
                    userUpBean.setLocalHeadImg(localHeadImg);
                    userUpBean.setNickname(nickName);
                    userUpBean.setSex(sex + "");
                    tv_nickname.setText(nickName);
                    if (sex == 0) {
                        ivSex.setImageResource(R.mipmap.man_icon);
                    } else {
                        ivSex.setImageResource(R.mipmap.woman_icon);
                    }
                    if (!TextUtils.isEmpty(localHeadImg)) {
                        // Wraps the local path in the file scheme so the image loader reads it
                        // from disk.
                        String url = ImageDownloader.Scheme.FILE.wrap(localHeadImg);
                        setIvAvatar(url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving while in edit mode asks first, because the edits are unsaved. Outside edit mode
        // the default back handling runs.
        if (editMode) {
            new AlertDialog(this).builder()
                    .setMsg(getString(R.string.sure_back_change))
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the superclass directly so that this override, and its dialog,
                            // is not entered again.
                            PersonalInfoActivity.super.onBackPressed();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Each row opens its editor with the current value, and the result comes back through
            // onActivityResult under the matching request code.
            case R.id.iv_avatar:
                bundle = new Bundle();
                bundle.putString("avatar.key", userUpBean.getHeadimg());
                bundle.putString("nickName.key", userUpBean.getNickname());
                // The sex string is converted to int with 0 as the fallback, the same default
                // onActivityResult uses when reading it back.
                bundle.putInt("sex.key", NumberConver.convertToInt(userUpBean.getSex(), 0));
                callMeForBack(ChangeAvatarActivity.class, bundle, CHANGE_AVATAR_REQUEST_CODE);
                break;
            case R.id.ll_birthday:
                bundle = new Bundle();
                bundle.putString("birthday.key", userUpBean.getBirthday());
                callMeForBack(ChangeBirthdayActivity.class, bundle, CHANGE_BIRTHDAY_REQUEST_CODE);
                break;
            case R.id.ll_height:
                bundle = new Bundle();
                // Passes the metric height, with the editor's default number as the fallback.
                bundle.putInt("height.key", NumberConver.convertToInt(userUpBean.getHeight(), ChangeHeightActivity.DEFALT_NUMBER));
                callMeForBack(ChangeHeightActivity.class, bundle, CHANGE_HEIGHT_REQUEST_CODE);
                break;
            case R.id.ll_weight:
                bundle = new Bundle();
                bundle.putInt("weight.key", NumberConver.convertToInt(userUpBean.getWeight(), ChangeWeightActivity.DEFALT_NUMBER));
                callMeForBack(ChangeWeightActivity.class, bundle, CHANGE_WEIGHT_REQUEST_CODE);
                break;
            case R.id.btnEdit:
                // The first press turns edit mode on and relabels the button; the second press
                // saves.
                if (!editMode) {
                    btnEdit.setText(getResources().getString(R.string.btn_finish));
                    editMode = true;
                } else {
                    // Stays disabled until a callback re-enables it, so a second save cannot start
                    // while one is pending.
                    btnEdit.setEnabled(false);
                    if (TextUtils.isEmpty(userUpBean.getLocalHeadImg())) {
                        //没有修改头像信息
                        postRequest();
                    } else {
                        //修改了头像
                        uploadhead(new File(userUpBean.getLocalHeadImg()));
                    }
                    // editMode drops before any reply arrives, so the views lock while the save
                    // runs. A failed save turns edit mode back on.
                    editMode = false;
                }
                // Runs after either branch, so the fields unlock on entering edit mode and lock
                // once a save starts.
                changeMode(editMode);
                break;
        }
    }

    /**
     * 保存其它信息
     */
    private void postRequest() {
        // Copies the bean into the request. The _us values get ".0" appended, so a stored "66" is
        // sent as "66.0".
        SaveInfoRequestBean requestBean = new SaveInfoRequestBean();
        requestBean.setBirthday(userUpBean.getBirthday());
        requestBean.setHeadimg(userUpBean.getHeadimg());
        requestBean.setHeight(userUpBean.getHeight());
        requestBean.setHeight_us(userUpBean.getHeight_us() + ".0");
        requestBean.setWeight(userUpBean.getWeight());
        requestBean.setWeight_us(userUpBean.getWeight_us() + ".0");
        requestBean.setNickname(userUpBean.getNickname());
        requestBean.setSex(userUpBean.getSex());

        // Sends the profile as a request body. The callback either restores edit mode for another
        // try or stores the bean and closes.
        AppARequest.postRequest(this, "/app/friend/saveInfo", requestBean, AppARequest.RequestType.BODY,
                new CallBack<String>(new TypeReference<String>() {
                }) {
                    @Override
                    public void onFailed(int errorCode, String msg) {
                        ToastUtils.showError(PersonalInfoActivity.this, msg, Toast.LENGTH_SHORT);
                        Timber.e("onFailed: " + msg);
                        btnEdit.setEnabled(true);
                        editMode = true;
                        changeMode(editMode);
                    }

                    @Override
                    public void onSuccess(String result, int code, String msg) {
                        // Saves the bean locally so that later reads get the new values, then
                        // returns RESULT_OK to the caller and closes.
                        UserUtil.getInstance().setUserUpBean(PersonalInfoActivity.this, userUpBean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userUpBean.key", userUpBean);
                        Timber.e("onSucess: " + msg);
                        setResult(RESULT_OK);
                        finish();
                        btnEdit.setEnabled(true);
                    }
                });
    }

    /**
     * 修改头像请求
     *
     * @param file 头像文件
     */
    private void uploadhead(File file) {
        // Uploads the avatar file first. The profile save is started from the upload's success
        // callback, so the new image path is included in it.
        AppARequest.postRequest(this, "/app/uploadhead", file, AppARequest.RequestType.FILE,
                new CallBack<String>(new TypeReference<String>() {
                }) {
                    @Override
                    public void onFailed(int errorCode, String msg) {
                        // A failed upload skips the profile save entirely and puts the screen back
                        // into edit mode.
                        ToastUtils.showFailed(PersonalInfoActivity.this, getString(R.string.saveHeadFailed), Toast.LENGTH_SHORT);
                        Timber.e("onFailed: " + msg);
                        btnEdit.setEnabled(true);
                        editMode = true;
                        changeMode(editMode);
                    }

                    @Override
                    public void onSuccess(String result, int code, String msg) {
                        ToastUtils.showSuccess(PersonalInfoActivity.this, getString(R.string.saveHeadSuccess), Toast.LENGTH_SHORT);
                        Timber.e("onSuccess: " + msg);
                        // The server's message is taken as the new avatar path and copied into the
                        // bean before postRequest reads it.
                        userUpBean.setHeadimg(msg);
                        postRequest();
                    }
                });
    }

    /**
     * Loads either a server URL or a file-scheme URL into the avatar view.
     */
    private void setIvAvatar(String url) {
        // When loading completes, the view is cleared, given a transparent inner border of the
        // avatar border width, and then set to the loaded bitmap.
        ImageLoader.getInstance().displayImage(url, iv_avatar, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                ((CircleImageView) view).setImageBitmap(null);
                ((CircleImageView) view).setInnerBorderColorResource(R.color.transparent);
                ((CircleImageView) view).setInnerBorderWidth((int) getResources().getDimension(R.dimen.avatarBoderWidth));
                ((CircleImageView) view).setImageBitmap(loadedImage);
            }
        });
    }
}
