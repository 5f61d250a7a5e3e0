/*
 * Takes a phone number from the launching intent's extras, shows it, and on the next button checks
 * the two password fields before posting either a registration or a forgotten-password request,
 * chosen by the mode extra. Both modes send the displayed phone number as the user name, with the
 * first password. On success the response fields are copied into a UserUpBean that UserUtil
 * stores, then the avatar screen follows registration and the login screen follows a reset.
 * initView shows phoneNumber, so it relies on initIntentData having filled it first. A failure
 * only shows and logs the server message and leaves the screen as it is.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.ForgetPwdRequestBean;
import com.dordedex.luson.breo.network.bean.request.RegisterRequestBean;
import com.dordedex.luson.breo.network.bean.response.RegisterResponseBean;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;

import timber.log.Timber;

/*
真正的注册
 */

public class RealRegisterActivity extends BaseActivity implements View.OnClickListener {
    public static final int REGISTER_PASSWORD_TYPE = 0;// 注册时输入的密码的意图
    public static final int FORGET_PASSWORD_TYPE = 1;// 忘记密码时输入的密码的意图
    /**
     * Callers such as RegisterActivity put the mode and number under these keys. When the mode key
     * is absent, the mode falls back to REGISTER_PASSWORD_TYPE.
     */
    public static final String INPUT_PASSWORD_KEY = "inputPassword.key";// 意图中输入密码类型的键
    public static final String PHONE_NUMBER_KEY = "phoneNumber.key";// 意图中手机号的键

    private static final String TAG = "RegisterActivity";
    /**
     * Only 0 and 1 lead to a request. Any other value passes validation and then does nothing.
     */
    private int passwordType = REGISTER_PASSWORD_TYPE;// 进入的意图
    private TextView tvPhone;// 输入的手机号
    private EditText etPasswordCommitFirst;// 第一次输入的密码
    private EditText etPasswordCommitSecond;// 第二次输入的密码
    private Button btnNext;// 下一步
    private String phoneNumber;// 手机号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_register;
    }

    @Override
    protected void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras at all, both fields keep their defaults and phoneNumber stays null,
            // so the phone view shows nothing.
            passwordType = extras.getInt(INPUT_PASSWORD_KEY, REGISTER_PASSWORD_TYPE);
            phoneNumber = extras.getString(PHONE_NUMBER_KEY);
        }
    }

    @Override
    protected void initView() {
        btnNext = (Button) findViewById(R.id.btnNext);
        // The phone view is looked up by the etPhone id but treated as a TextView. The user name
        // sent later is read back from this view, not from the phoneNumber field.
        tvPhone = (TextView) findViewById(R.id.etPhone);
        etPasswordCommitFirst = (EditText) findViewById(R.id.etPasswordCommitFirst);
        etPasswordCommitSecond = (EditText) findViewById(R.id.etPasswordCommitSecond);

        tvPhone.setText(phoneNumber);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:// 下一步
                String userName = tvPhone.getText().toString();
                String password = etPasswordCommitFirst.getText().toString();
                String passwordAgain = etPasswordCommitSecond.getText().toString();
                // Only emptiness is checked, with no length or format rule. For example, "" and
                // "abc" give the enter_password toast, while "abc" and "abd" give the
                // twice_is_not_same toast.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordAgain)) {
                    if (password.equals(passwordAgain)) {// 两次输入密码一样
                        if (passwordType == REGISTER_PASSWORD_TYPE) {// 注册密码
                            final RegisterRequestBean registerRequestBean = new RegisterRequestBean();
                            registerRequestBean.setUserName(userName);
                            registerRequestBean.setPassword(password);
                            // The platform is always sent as the fixed string "21".
                            registerRequestBean.setRegisterPlatform("21");
                            // The anonymous TypeReference subclass keeps the generic type, so the
                            // reply can be parsed into a RegisterResponseBean.
                            AppARequest.postRequest(RealRegisterActivity.this, "/app/register/registerOtherPlatform", registerRequestBean, AppARequest.RequestType.AUTH, new CallBack<RegisterResponseBean>(new TypeReference<RegisterResponseBean>() {
                            }) {
                                @Override
                                public void onFailed(int errorCode, String errorInfo) {
                                    ToastUtils.showError(RealRegisterActivity.this, errorInfo, Toast.LENGTH_SHORT);
                                    Timber.e("onFailed: " + errorInfo);
                                }

                                @Override
                                public void onSuccess(RegisterResponseBean data, int errorCode, String errorInfo) {
                                    Timber.e("onSuccess: " + data);
                                    UserUpBean userBean = new UserUpBean();
                                    // Concatenating with "" turns whatever type getId returns into
                                    // the string the bean takes.
                                    userBean.setId("" + data.getId());
                                    userBean.setUserName(data.getUsername());
                                    userBean.setPassword(data.getPassword());
                                    userBean.setAccessToken(data.getCcess_token());
                                    userBean.setBirthday(data.getBirthday());
                                    userBean.setSex(data.getSex());
                                    userBean.setHeight(data.getHeight());
                                    userBean.setWeight(data.getWeight());
                                    userBean.setNickname(data.getNickname());
                                    userBean.setHeadimg(data.getHeadimg());
                                    userBean.setSubtoken(data.getSubtoken());
                                    // The user is stored before the next screen starts. This
                                    // activity is not finished, so pressing back returns here.
                                    UserUtil.getInstance().setUserUpBean(RealRegisterActivity.this, userBean);
                                    Intent intent = new Intent(RealRegisterActivity.this, AddAvatarctivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else if (passwordType == FORGET_PASSWORD_TYPE) {// 忘记密码
                            // The reset request carries only the user name and the new password,
                            // with no platform field.
                            final ForgetPwdRequestBean forgetPwdRequestBean = new ForgetPwdRequestBean();
                            forgetPwdRequestBean.setUserName(userName);
                            forgetPwdRequestBean.setPassword(password);
                            AppARequest.postRequest(RealRegisterActivity.this, "/app/updatePassword/forgetPwd", forgetPwdRequestBean, AppARequest.RequestType.AUTH, new CallBack<RegisterResponseBean>(new TypeReference<RegisterResponseBean>() {
                            }) {
                                @Override
                                public void onFailed(int errorCode, String errorInfo) {
                                    ToastUtils.showError(RealRegisterActivity.this, errorInfo, Toast.LENGTH_SHORT);
                                    Timber.e("onFailed: " + errorInfo);
                                }

                                @Override
                                public void onSuccess(RegisterResponseBean data, int errorCode, String errorInfo) {
                                    Timber.e("onSuccess: " + data);
                                    UserUpBean userBean = new UserUpBean();
                                    // The same copying as in registration, built from the reset
                                    // reply.
                                    userBean.setId("" + data.getId());
                                    userBean.setUserName(data.getUsername());
                                    userBean.setPassword(data.getPassword());
                                    userBean.setAccessToken(data.getCcess_token());
                                    userBean.setBirthday(data.getBirthday());
                                    userBean.setSex(data.getSex());
                                    userBean.setHeight(data.getHeight());
                                    userBean.setWeight(data.getWeight());
                                    userBean.setNickname(data.getNickname());
                                    userBean.setHeadimg(data.getHeadimg());
                                    UserUtil.getInstance().setUserUpBean(RealRegisterActivity.this, userBean);
                                    // After a reset, the app goes to the login screen instead of
                                    // the avatar screen.
                                    Intent intent = new Intent(RealRegisterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {// 两次输入密码不同
                        ToastUtils.showInfo(this, getString(R.string.twice_is_not_same), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showInfo(this, getString(R.string.enter_password), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }
}
