/*
 * Drives the forgotten-password flow: the user picks a country, enters a phone number and asks for
 * an SMS code. The number is first posted to "/app/register/checkId", and only a failure carrying
 * the user-exists code leads, after a confirmation dialog, to requesting the code through SMSSDK.
 * SMSSDK reports each outcome to the EventHandler registered in initEvent, which forwards it as a
 * Message to SMSSKDHandler. That handler starts the 60-second resend timer, opens the country
 * picker, or, once the submitted code is accepted, opens RealRegisterActivity in forget-password
 * mode. countDownTimer is shared by getVerifyCode, the handler and onDestroy, so it must be built
 * before the code-sent event arrives.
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

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Intent extra key under which a caller passes an account name to prefill the phone field;
     * LoginActivity puts the trimmed phone text here.
     */
    public static final String USERNAME_KEY = "userName_key";

    /**
     * Message.what value that SMSSKDHandler checks before reading arg1, arg2 and obj as the SMSSDK
     * event, result and data.
     */
    public static final int WHAT_SMSSDKK_HANDLER = 0;
    /**
     * Request code that onActivityResult matches for the ChooseCountryActivity result; sharing the
     * value 0 with WHAT_SMSSDKK_HANDLER has no effect because the two are compared in separate
     * places.
     */
    public static final int COUNTRY_NUMBER_REQUEST_CODE = 0;

    /**
     * Created anew in getVerifyCode and started by the handler only after SMSSDK confirms the code
     * was sent; it is cancelled and nulled in its own onFinish and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private EventHandler eventHandler;
    /**
     * Kept as a field so the anonymous EventHandler can post to it; it holds the activity only
     * through a weak reference.
     */
    private SMSSKDHandler smssdkHandler;

    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private TextView mTvCountry;
    private TextView mTvCountryCode;
    private Button btnNext;
    private TextView tvVerifyCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        mTvCountry = (TextView) findViewById(R.id.tvCountry);
        mTvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvVerifyCode = (TextView) findViewById(R.id.tvVerifyCode);
        // In this layout the verification-code field is found under the view id etNickname.
        mEtVerifyCode = (EditText) findViewById(R.id.etNickname);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        btnNext = (Button) findViewById(R.id.btnNext);

        // 设置按钮点击事件
        OnBtnClickListener listener = new OnBtnClickListener();
        mTvCountry.setOnClickListener(listener);
        tvVerifyCode.setOnClickListener(listener);
        btnNext.setOnClickListener(listener);

        // 设置当前账号
        String userName = getIntent().getStringExtra(USERNAME_KEY);
        // The field is prefilled only when a non-empty name was passed; otherwise it keeps the
        // layout's text.
        if (!TextUtils.isEmpty(userName)) {
            mEtPhone.setText(userName);
            mEtPhone.requestFocus();
        }
    }

    /**
     * 按钮点击事件监听
     */
    private class OnBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCountry:
                    // The country list comes from SMSSDK over the network, so without a connection
                    // a toast is shown and no event will follow.
                    if (NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
                        // 获取国家列表
                        SMSSDK.getSupportedCountries();
                    } else {
                        ToastUtils.showFailed(ForgetPasswordActivity.this,
                                getString(R.string.network_not_available),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.tvVerifyCode:
                    // 点击验证码，先判断手机号码
                    String phone = mEtPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showInfo(ForgetPasswordActivity.this,
                                getString(R.string.enter_phone_number),
                                Toast.LENGTH_SHORT);
                        return;
                    }

                    // 正则匹配
                    if (!RegexValidateUtil.checkMobileNumber(phone)) {
                        ToastUtils.showInfo(ForgetPasswordActivity.this,
                                getString(R.string.correct_phone_number),
                                Toast.LENGTH_SHORT);
                        return;
                    }

                    // Disabled to block repeat taps while checkId is in flight. Every callback
                    // path except the confirm button re-enables it; after confirming, it stays
                    // disabled until the countdown's onFinish runs.
                    tvVerifyCode.setEnabled(false);
                    CheckIdRequestBean requestBean = new CheckIdRequestBean();
                    requestBean.setUserName(phone);
                    AppARequest.postRequest(ForgetPasswordActivity.this,
                            "/app/register/checkId",
                            requestBean,
                            AppARequest.RequestType.AUTH,
                            new CallBack<String>(new TypeReference<String>() {
                            }) {
                                @Override
                                public void onFailed(int code, String msg) {
                                    // For recovery the account must already exist, so the server's
                                    // user-exists failure is the path that goes on. The dialog
                                    // shows the current country-code label and the typed number
                                    // and asks the user to confirm before a code is sent.
                                    if (code == NetConfig.ErrorCode.ERROR_CODE_USER_EXIST.getCode()) {
                                        new AlertDialog(ForgetPasswordActivity.this)
                                                .builder()
                                                .setTitle(getString(R.string.ensure_phone_number))
                                                .setMsg(getString(R.string.send_msg_to_phone,
                                                        mTvCountryCode.getText().toString(),
                                                        phone))
                                                .setNegativeButton(getString(R.string.cancel),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                tvVerifyCode.setEnabled(true);
                                                            }
                                                        })
                                                .setPositiveButton(getString(R.string.ok),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                getVerifyCode();
                                                            }
                                                        })
                                                .show();
                                    } else {
                                        ToastUtils.showError(ForgetPasswordActivity.this,
                                                msg,
                                                Toast.LENGTH_SHORT);
                                        tvVerifyCode.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onSuccess(String bean, int code, String msg) {
                                    tvVerifyCode.setEnabled(true);
                                }
                            });
                    break;
                case R.id.btnNext:
                    verifyRegister();
                    break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // 60 000 ms in total with 1 000 ms ticks. The timer is only built here; SMSSKDHandler
        // starts it once the code-sent event arrives.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left followed by the seconds string; for example, 42 500
                // ms left gives "42" plus that suffix.
                tvVerifyCode.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + getResources().getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                tvVerifyCode.setEnabled(true);
                tvVerifyCode.setText(R.string.btn_verify_code);
                countDownTimer.cancel();
                countDownTimer = null;
            }
        };

        //获取手机号码和国家代码
        String country = mTvCountryCode.getText().toString();
        String phone = mEtPhone.getText().toString();
        // substring(1) drops the first character of the shown code, so "+86" becomes "86"; the
        // label is therefore expected to start with a one-character prefix.
        SMSSDK.getVerificationCode(country.substring(1, country.length()), phone);//国家码，手机号
    }

    private void verifyRegister() {
        String country = mTvCountryCode.getText().toString();
        String phone = mEtPhone.getText().toString();
        String code = mEtVerifyCode.getText().toString();
        // Strips the prefix the same way as getVerifyCode; the outcome arrives as
        // EVENT_SUBMIT_VERIFICATION_CODE in SMSSKDHandler.
        SMSSDK.submitVerificationCode(country.substring(1, country.length()), phone, code);
    }

    @Override
    protected void initEvent() {
        // 定义Handler消息
        smssdkHandler = new SMSSKDHandler(this);
        // 接收短信注册结果回调事件
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 消息结果
                Message msg = smssdkHandler.obtainMessage(WHAT_SMSSDKK_HANDLER, event, result, data);
                // 将消息放到targetHandler中，在handleMessage方法中处理
                msg.sendToTarget();
            }
        };
        // Paired with unregisterAllEventHandler in onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 处理短信验证SDK的请求结果
     */
    private static class SMSSKDHandler extends Handler {
        WeakReference<ForgetPasswordActivity> activityRef;

        public SMSSKDHandler(ForgetPasswordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            ForgetPasswordActivity activity = activityRef.get();
            if (activity == null)
                return;

            // 执行结果处理
            if (msg.what == WHAT_SMSSDKK_HANDLER) {//handler消息
                // RESULT_COMPLETE is dispatched by event type; any other result treats obj as a
                // Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {//判断结果类型是否为正确类型
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码
                        // Stops the resend countdown and restores the button before leaving this
                        // screen.
                        if (activity.countDownTimer != null) {
                            activity.countDownTimer.cancel();
                            activity.countDownTimer.onFinish();
                        }
                        Bundle bundle = new Bundle();
                        // RealRegisterActivity receives FORGET_PASSWORD_TYPE and the phone number,
                        // so it opens in forget-password mode for that number.
                        bundle.putInt(RealRegisterActivity.INPUT_PASSWORD_KEY, RealRegisterActivity.FORGET_PASSWORD_TYPE);
                        bundle.putString(RealRegisterActivity.PHONE_NUMBER_KEY, activity.mEtPhone.getText().toString());
                        activity.callMe(RealRegisterActivity.class, bundle);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码
                        // The 60-second countdown starts only after SMSSDK confirms that the code
                        // was sent.
                        activity.countDownTimer.start();
                        ToastUtils.showSuccess(activity, activity.getString(R.string.code_right), Toast.LENGTH_SHORT);
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        try {
                            // Unchecked cast of the SDK data; any exception here is only printed,
                            // and the picker then does not open.
                            ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) data;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countryListMap.key", arrayList);
                            activity.callMeForBack(ChooseCountryActivity.class, bundle, COUNTRY_NUMBER_REQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {//错误等在此处理
                    // The error message may be JSON with a "detail" field. If parsing fails, des
                    // keeps the raw message; if the object has no "detail", optString yields an
                    // empty string. The finally block shows the toast either way.
                    String message = ((Throwable) data).getMessage();
                    // 解析失败时显示原始错误信息
                    String des = message;
                    try {
                        JSONObject object = new JSONObject(message);
                        des = object.optString("detail");//错误描述
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            ToastUtils.showError(activity, des, Toast.LENGTH_SHORT);
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            // On a failed send, onFinish re-enables the button at once, because
                            // the countdown was never started.
                            if (activity.countDownTimer != null) {
                                activity.countDownTimer.onFinish();
                            }
                            ToastUtils.showError(activity, des, Toast.LENGTH_SHORT);
                        } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                            ToastUtils.showError(activity, des, Toast.LENGTH_SHORT);
                        }
                    }
                    ((Throwable) data).printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is used, so cancelling the picker leaves the country and code unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COUNTRY_NUMBER_REQUEST_CODE:
                    // The returned code text is what getVerifyCode and verifyRegister later strip
                    // the first character from.
                    String country = data.getStringExtra("countryName.key");
                    String countryNobber = data.getStringExtra("countryCode.key");
                    mTvCountry.setText(country);
                    mTvCountryCode.setText(countryNobber);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removes every registered SMSSDK event handler, not only the one this activity added.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }
}
