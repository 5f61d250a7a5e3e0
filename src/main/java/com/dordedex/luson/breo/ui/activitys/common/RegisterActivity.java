/*
 * Handles the first registration step: the user picks a country, enters a phone number, asks for
 * an SMS code and submits it, and then moves to RealRegisterActivity in register mode. Asking for
 * a code first posts the number to checkId. Only the user-not-exist error leads, through a
 * confirmation dialog, to SMSSDK.getVerificationCode, while any other reply just re-enables the
 * button. SMSSDK results reach an EventHandler that forwards each one as a Message to a static
 * Handler holding the activity weakly, so they are handled on the looper of the thread that ran
 * initData. A 60-second timer is created before each code request but started only when SMSSDK
 * reports the request succeeded. onDestroy cancels the timer and unregisters the SMS event
 * handlers.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.NetConfig;
import com.dordedex.luson.breo.network.bean.request.CheckIdRequestBean;
import com.dordedex.luson.breo.util.NetworkUtils;
import com.dordedex.luson.breo.util.RegexValidateUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as Message.what by the forwarding EventHandler. handleMessage ignores any other value.
     */
    public static final int WHAT_SMSSDKK_HANDLER = 0;// 短信验证码handler

    /**
     * The country picker's result comes back in onActivityResult under this code.
     */
    public static final int COUNTRY_NUMBER_REQUEST_CODE = 0;// 选择的国家的请求码
    private static final int ACCESS_TERMS_REQUEST_CODE = 1;// 协议的请求码

    private static final String TAG = "RegisterActivity";

    private TextView mTvCountry;// 国家
    private TextView mTvCountryCode;// 国家号
    private EditText mEtPhone;// 手机号
    private TextView mTvVerifyCode;// 获取验证码
    private EditText mEtVerifyCode;// 验证码
    private Button btnNext;// 下一步
    private CheckBox mRb_agree;// 同意服务条款
    private TextView mTv_agree;// 服务条款

    /**
     * Created in initData, and must exist before SMSSDK events arrive, because afterEvent
     * dereferences it.
     */
    private SMSSKDHandler smssdkHandler;// 短信验证码handler
    private EventHandler eventHandler;// EventHandler
    /**
     * Null except between getVerifyCode and the timer's onFinish, which is why every use checks
     * for null first.
     */
    private CountDownTimer countDownTimer;// 倒计时

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initViews() {
        mTvCountry = (TextView) findViewById(R.id.tvCountry);
        mTvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        mTvVerifyCode = (TextView) findViewById(R.id.tvVerifyCode);
        mEtVerifyCode = (EditText) findViewById(R.id.etNickname);
        mRb_agree = (CheckBox) findViewById(R.id.rb_agree);
        mTv_agree = (TextView) findViewById(R.id.tv_agree);
        btnNext = (Button) findViewById(R.id.btnNext);

        mTvCountry.setOnClickListener(this);
        mTvVerifyCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        mTv_agree.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        smssdkHandler = new SMSSKDHandler(this);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The event goes in arg1, the result in arg2 and the payload in obj. handleMessage
                // unpacks them in the same order.
                smssdkHandler.obtainMessage(WHAT_SMSSDKK_HANDLER, event, result, data).sendToTarget();// 发handler
            }
        };

        // 注册一个事件回调，用于处理SMSSDK接口请求的结果
        SMSSDK.registerEventHandler(eventHandler);

        // 判断系统语言，来调整同意条款的字号
        String language = getResources().getConfiguration().locale.getLanguage();
        // For an English locale only, the terms text is shrunk to 12 sp. Every other language
        // keeps the layout size.
        if ("en".equalsIgnoreCase(language)) {
            mTv_agree.setTextSize(12);
        }
    }

    // 选择国家和阅读条款的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored, so the previous country and the checkbox state stay as
        // they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == COUNTRY_NUMBER_REQUEST_CODE) {// 选择国家的请求码
                // These keys are read from the result intent of the country picker.
                String countryName = data.getStringExtra("countryName.key");
                String countryCode = data.getStringExtra("countryCode.key");
                mTvCountry.setText(countryName);
                mTvCountryCode.setText(countryCode);
            } else if (requestCode == ACCESS_TERMS_REQUEST_CODE) {// 协议的请求码
                // Coming back with RESULT_OK from the terms screen ticks the agreement checkbox.
                if (mRb_agree != null) {
                    mRb_agree.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountry:// 国家
                // The picker is not opened here. The list comes back through SMSSKDHandler, which
                // then opens ChooseCountryActivity.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    SMSSDK.getSupportedCountries();
                } else {
                    ToastUtils.showFailed(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tvVerifyCode:// 获取验证码
                final String phoneNumber = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showInfo(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT);
                    return;
                }
                // The empty check runs first, so a blank field gets its own message instead of the
                // format message.
                if (!RegexValidateUtil.checkMobileNumber(phoneNumber)) {
                    ToastUtils.showInfo(this, getString(R.string.correct_phone_number), Toast.LENGTH_SHORT);
                    return;
                }

                // Disabling blocks repeated taps while checkId is pending. Cancel, other errors
                // and success re-enable it. After a confirmed dialog it stays off until the
                // timer's onFinish runs, either at the end of the countdown or when the code
                // request fails.
                mTvVerifyCode.setEnabled(false);
                CheckIdRequestBean requestBean = new CheckIdRequestBean();
                requestBean.setUserName(phoneNumber);
                AppARequest.postRequest(RegisterActivity.this, "/app/register/checkId", requestBean, AppARequest.RequestType.AUTH, new CallBack<String>(new TypeReference<String>() {
                }) {
                    @Override
                    public void onFailed(int errorCode, String errorInfo) {
                        // Only this error code moves registration forward. The dialog shows the
                        // displayed country code and the number to confirm.
                        if (errorCode == NetConfig.ErrorCode.ERROR_CODE_USER_NOT_EXIST.getCode()) {// 用户不存在
                            final AlertDialog alertDialog = new AlertDialog(RegisterActivity.this).builder();
                            alertDialog.setTitle(getString(R.string.ensure_phone_number)).setMsg(getString(R.string.send_msg_to_phone, mTvCountryCode.getText().toString(), phoneNumber)).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTvVerifyCode.setEnabled(true);
                                }
                            }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The button stays disabled here. getVerifyCode creates the
                                    // countdown that later re-enables it.
                                    getVerifyCode();
                                }
                            }).show();
                        } else {// 其他错误
                            ToastUtils.showError(RegisterActivity.this, errorInfo, Toast.LENGTH_SHORT);
                            mTvVerifyCode.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(String data, int errorCode, String errorInfo) {
                        mTvVerifyCode.setEnabled(true);
                    }
                });
                break;
            case R.id.btnNext:// 下一步
                // verifyRegister only submits the code. Moving on to the password screen happens
                // in SMSSKDHandler when the check succeeds.
                if (mRb_agree.isChecked()) {
                    verifyRegister();
                } else {
                    ToastUtils.showInfo(this, getString(R.string.unreceived_terms_of_service), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_agree:// 条款
                // 跳转服务条款页面
                callMeForBack(ExceptionsActivity.class, ACCESS_TERMS_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    // 发送短信验证码
    private void getVerifyCode() {
        // The timer is created but not started: SMSSKDHandler starts it once the code request
        // succeeds. It ticks every 1000 ms. For example, at 42,500 ms left, toSeconds gives 42 and
        // the label reads "42" followed by the seconds string.
        countDownTimer = new CountDownTimer(60000, 1000) {// 60秒，一秒一次
            @Override
            public void onTick(long millisUntilFinished) {
                mTvVerifyCode.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + getResources().getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                // SMSSKDHandler also calls this directly after cancel, to reset the button early.
                mTvVerifyCode.setEnabled(true);
                mTvVerifyCode.setText(R.string.btn_verify_code);
                countDownTimer.cancel();
                // Nulling the field makes the handler's null checks skip a timer that has already
                // finished.
                countDownTimer = null;
            }
        };
        String country = mTvCountryCode.getText().toString();
        String phone = mEtPhone.getText().toString();
        // substring(1) drops the first character of the displayed code, for example "+44" becomes
        // "44". The text must be at least one character long, or substring throws.
        SMSSDK.getVerificationCode(country.substring(1, country.length()), phone);// 获取验证码
    }

    /**
     * 验证短信验证码
     */
    private void verifyRegister() {
        String country = mTvCountryCode.getText().toString();
        String phone = mEtPhone.getText().toString();
        String code = mEtVerifyCode.getText().toString();
        // Uses the same country-code trimming as getVerifyCode. The result of the check arrives in
        // SMSSKDHandler as EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode(country.substring(1, country.length()), phone, code);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // After this, no more SMS events are forwarded to this screen. It runs before
        // super.onDestroy.
        SMSSDK.unregisterAllEventHandler();// 注销EventHandler
        super.onDestroy();
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity, only the
     * WeakReference below.
     */
    private static class SMSSKDHandler extends Handler {
        WeakReference<RegisterActivity> activityRef;

        public SMSSKDHandler(RegisterActivity registerActivity) {
            this.activityRef = new WeakReference<RegisterActivity>(registerActivity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            RegisterActivity registerActivity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (registerActivity == null) {
                return;
            }
            if (msg.what == WHAT_SMSSDKK_HANDLER) {
                if (result == SMSSDK.RESULT_COMPLETE) {// 请求成功
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 验证验证码成功
                        // Cancelling and then calling onFinish stops the countdown, restores the
                        // button text and nulls the timer.
                        if (registerActivity.countDownTimer != null) {
                            registerActivity.countDownTimer.cancel();
                            registerActivity.countDownTimer.onFinish();
                        }

                        // 跳转到设置密码页面，RealRegisterActivity
                        Bundle bundle = new Bundle();
                        bundle.putInt(RealRegisterActivity.INPUT_PASSWORD_KEY, RealRegisterActivity.REGISTER_PASSWORD_TYPE);// 注册密码
                        bundle.putString(RealRegisterActivity.PHONE_NUMBER_KEY, registerActivity.mEtPhone.getText().toString());// 手机号
                        // Passes register mode and the typed phone number, which
                        // RealRegisterActivity shows and sends as the user name.
                        registerActivity.callMe(RealRegisterActivity.class, bundle);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
                        // 启动倒计时
                        if (registerActivity.countDownTimer != null) {
                            registerActivity.countDownTimer.start();
                        }
                        ToastUtils.showSuccess(registerActivity, registerActivity.getString(R.string.code_right), Toast.LENGTH_SHORT);
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
                        try {
                            // 获取国家列表
                            ArrayList<HashMap<String, Object>> countryList = (ArrayList<HashMap<String, Object>>) data;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countryListMap.key", countryList);// 国家信息
                            registerActivity.callMeForBack(ChooseCountryActivity.class, bundle, COUNTRY_NUMBER_REQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On failure, data is expected to be a Throwable whose message holds JSON.
                    String errorInfo = ((Throwable) data).getMessage();
                    // 解析失败时显示原始错误信息
                    String detail = errorInfo;

                    try {
                        // optString gives an empty string when there is no "detail" key. When
                        // parsing fails, detail keeps the raw message.
                        detail = new JSONObject(errorInfo).optString("detail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not the parse succeeded, so the error toast always
                        // appears for these three events.
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 验证验证码失败
                            ToastUtils.showError(registerActivity, detail, Toast.LENGTH_SHORT);
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码失败
                            // Resets the button so the user can request a new code right away.
                            if (registerActivity.countDownTimer != null) {
                                registerActivity.countDownTimer.cancel();
                                registerActivity.countDownTimer.onFinish();
                            }
                            ToastUtils.showError(registerActivity, detail, Toast.LENGTH_SHORT);
                        } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 获取国家列表失败
                            ToastUtils.showError(registerActivity, detail, Toast.LENGTH_SHORT);
                        }
                    }

                    ((Throwable) data).printStackTrace();
                }
            }
        }
    }
}
