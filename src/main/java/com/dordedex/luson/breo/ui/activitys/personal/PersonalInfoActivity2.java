/*
 * Edits the stored user profile on one form. The nickname is typed into a text field, sex is
 * picked with two toggles, and birthday, height and weight are set through child editor
 * activities. initData loads the shared UserUpBean and initView fills the form from it. Editor
 * results return through onActivityResult, which writes each value into the bean and the matching
 * text view, while the sex toggles write straight into the bean. The finish button copies the
 * nickname in and posts the whole bean to the server; on success it stores the bean locally and
 * closes.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import timber.log.Timber;

public class PersonalInfoActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalInfoActivity";
    private LinearLayout ll_height;
    private LinearLayout ll_weight;
    private LinearLayout ll_birthday;
    private TextView tvAccountNumber;
    private TextView tv_birthday;
    private Button btnFinish;
    private EditText etNickname;
    /**
     * Request codes shared by callMeForBack and onActivityResult.
     */
    public static final int CHANGE_BIRTHDAY_REQUEST_CODE = 0;
    public static final int CHANGE_HEIGHT_REQUEST_CODE = 1;
    public static final int CHANGE_WEIGHT_REQUEST_CODE = 2;
    private UserUpBean userUpBean;
    private TextView tv_height;
    private TextView tv_weight;
    /**
     * 0 for man, 1 for woman. Only changeSexMode sets it, and it also copies the value into the
     * bean.
     */
    private int sex;
    private ImageView iv_man;
    private ImageView iv_woman;
    private TextView tv_man;
    private TextView tv_woman;
    private LinearLayout ll_man;
    private LinearLayout ll_woman;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info2;
    }

    @Override
    protected void initData() {
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    @Override
    protected void initView() {
        tvAccountNumber = (TextView) findViewById(R.id.tvAccountNumber);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_height = (LinearLayout) findViewById(R.id.ll_height);
        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        etNickname = (EditText) findViewById(R.id.etNickname);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        if (userUpBean != null) {
            // Clears a leftover local avatar path. This form has no avatar editing, and the saved
            // headimg is sent unchanged.
            userUpBean.setLocalHeadImg(null);
            Timber.d("initView: " + getExternalCacheDir().getAbsolutePath());
            // Sex "0" selects man; any other value, or an empty one, selects woman.
            if (!TextUtils.isEmpty(userUpBean.getSex())) {
                if ("0".equals(userUpBean.getSex())) {
                    changeSexMode(true);
                } else {
                    changeSexMode(false);
                }
            } else {
                changeSexMode(false);
            }
            tvAccountNumber.setText(userUpBean.getUserName());
            etNickname.setText(userUpBean.getNickname());
            // Places the cursor after the existing nickname.
            etNickname.setSelection(etNickname.length());
            tv_birthday.setText(userUpBean.getBirthday());
            if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                tv_weight.setText(userUpBean.getWeight_us());
                tv_height.setText(userUpBean.getHeight_us());
            } else {
                tv_weight.setText(userUpBean.getWeight());
                tv_height.setText(userUpBean.getHeight());
            }
        }
    }

    /**
     * Highlights the chosen sex: its icon shows in colour and its label in yellow, while the other
     * side gets the white icon and a white label. It writes "0" or "1" into userUpBean, so the
     * bean must already be loaded.
     */
    public void changeSexMode(boolean isMan) {
        sex = isMan?0:1;
        iv_woman.setImageResource(isMan? R.mipmap.woman_white:R.mipmap.woman_icon);
        tv_woman.setTextColor(isMan?getResources().getColor(R.color.white):getResources().getColor(R.color.yellow));
        iv_man.setImageResource(isMan?R.mipmap.man_icon:R.mipmap.man_white);
        tv_man.setTextColor(isMan?getResources().getColor(R.color.yellow):getResources().getColor(R.color.white));
        if(sex == 0){
            userUpBean.setSex("0");
        }else if(sex == 1){
            userUpBean.setSex("1");
        }
    }

    @Override
    protected void initListener() {
        btnFinish.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_height.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        // The man and woman rows both route to onClick, which switches the selection.
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied; a cancelled editor leaves the bean alone.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_BIRTHDAY_REQUEST_CODE:
                    String birthday = data.getStringExtra("birthday.key");
                    userUpBean.setBirthday(birthday);
                    tv_birthday.setText(userUpBean.getBirthday());
                    break;
                case CHANGE_HEIGHT_REQUEST_CODE:
                    // The value comes back in the locale's unit, and the other unit is truncated
                    // by the cast. In English, 70 in gives 177 cm; otherwise 170 cm gives 66 in.
                    int height = data.getIntExtra("height.key", ChangeHeightActivity.DEFALT_NUMBER);
                    if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                        userUpBean.setHeight_us(height + "");
                        userUpBean.setHeight((int)(height / 0.39370) + "");
                        tv_height.setText(userUpBean.getHeight_us());
                    } else {
                        userUpBean.setHeight(height + "");
                        userUpBean.setHeight_us((int)(height * 0.39370) + "");
                        tv_height.setText(userUpBean.getHeight());
                    }
                    break;
                case CHANGE_WEIGHT_REQUEST_CODE:
                    // Uses 2.2046 per unit. In English, 150 lb gives 68 kg; otherwise 68 kg gives
                    // 149 lb.
                    int weight = data.getIntExtra("weight.key", ChangeWeightActivity.DEFALT_NUMBER);
                    if ("en".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                        userUpBean.setWeight_us(weight + "");
                        userUpBean.setWeight((int)(weight/2.2046) + "");
                        tv_weight.setText(userUpBean.getWeight_us());
                    } else {
                        userUpBean.setWeight(weight + "");
                        userUpBean.setWeight_us((int)(weight*2.2046) + "");
                        tv_weight.setText(userUpBean.getWeight());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_man:
                changeSexMode(true);
                break;
            case R.id.ll_woman:
                changeSexMode(false);
                break;
            case R.id.btnFinish:
                // Stays disabled while the save is pending; the failure callback re-enables it.
                btnFinish.setEnabled(false);
                // The nickname is copied from the field only here, because postRequest reads the
                // bean and not the view.
                userUpBean.setNickname(etNickname.getText().toString());
                postRequest();
                break;
            case R.id.ll_birthday:
                bundle = new Bundle();
                bundle.putString("birthday.key", userUpBean.getBirthday());
                callMeForBack(ChangeBirthdayActivity.class, bundle, CHANGE_BIRTHDAY_REQUEST_CODE);
                break;
            case R.id.ll_height:
                bundle = new Bundle();
                // Opens the editor with the current metric value, with the editor's default number
                // as the fallback.
                bundle.putInt("height.key", NumberConver.convertToInt(userUpBean.getHeight(), ChangeHeightActivity.DEFALT_NUMBER));
                callMeForBack(ChangeHeightActivity.class, bundle, CHANGE_HEIGHT_REQUEST_CODE);
                break;
            case R.id.ll_weight:
                bundle = new Bundle();
                bundle.putInt("weight.key", NumberConver.convertToInt(userUpBean.getWeight(), ChangeWeightActivity.DEFALT_NUMBER));
                callMeForBack(ChangeWeightActivity.class, bundle, CHANGE_WEIGHT_REQUEST_CODE);
                break;
        }
    }


    /**
     * 保存其它信息
     */
    private void postRequest() {
        // Builds the request from the bean. The _us values get ".0" appended, so "149" is sent as
        // "149.0".
        SaveInfoRequestBean requestBean = new SaveInfoRequestBean();
        requestBean.setBirthday(userUpBean.getBirthday());
        requestBean.setHeadimg(userUpBean.getHeadimg());
        requestBean.setHeight(userUpBean.getHeight());
        requestBean.setHeight_us(userUpBean.getHeight_us() + ".0");
        requestBean.setWeight(userUpBean.getWeight());
        requestBean.setWeight_us(userUpBean.getWeight_us() + ".0");
        requestBean.setNickname(userUpBean.getNickname());
        requestBean.setSex(userUpBean.getSex());

        AppARequest.postRequest(this, "/app/friend/saveInfo", requestBean, AppARequest.RequestType.BODY,
                new CallBack<String>(new TypeReference<String>() {
                }) {
                    @Override
                    public void onFailed(int errorCode, String msg) {
                        // A failure only shows the message and re-enables the button; the edited
                        // bean stays in memory for another try.
                        ToastUtils.showError(PersonalInfoActivity2.this, msg, Toast.LENGTH_SHORT);
                        Timber.e("onFailed: " + msg);
                        btnFinish.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String result, int code, String msg) {
                        // Stores the saved bean locally, reports RESULT_OK to the caller and
                        // closes.
                        UserUtil.getInstance().setUserUpBean(PersonalInfoActivity2.this, userUpBean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userUpBean.key", userUpBean);
                        Timber.e("onSucess: " + msg);
                        setResult(RESULT_OK);
                        finish();
                        btnFinish.setEnabled(true);
                    }
                });
    }
}
