/*
 * Logs a user in by phone and password. onClick checks both fields, and postLogin posts them to
 * "/app/login". On success, the response is copied into a UserUpBean and cached through UserUtil,
 * the phone number is saved to shared preferences, and BreoUtil.connectRongYun is called with the
 * subtoken; its success callback opens MainActivity. The screen also links to registration and
 * password recovery, prefills the last saved number and asks for confirmation before exiting on
 * Back. It scrolls its root layout so the register/forget row stays above the soft keyboard.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.ActivityManager;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.LoginRequestBean;
import com.dordedex.luson.breo.network.bean.response.LoginResponseBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private EditText etPhone;
    private EditText etPassword;
    private Button btForgetPassword;
    private Button btLogin;
    private Button btRegisterAccount;

    private LinearLayout line_regOrForget;
    private RelativeLayout rl_login;
    /**
     * Window y of the register/forget row, captured on the first layout pass that shows the
     * keyboard; 0 means not yet captured. Keeping the first value means a scroll already applied
     * does not shift the baseline.
     */
    private int btnY = 0;

    /**
     * 连接融云
     *
     * @param subtoken 融云的token
     */
    private void connectRongYun(String subtoken) {
        // Only onSuccess is overridden, so MainActivity opens only after the connection succeeds.
        BreoUtil.connectRongYun(this, subtoken, new BreoUtil.ConneckRongYunListener() {
            @Override
            public void onSuccess() {
                callMe(MainActivity.class);
                ActivityManager.getInstance().endWaitFor();
            }
        });
    }

    private void showExitDialog() {
        // Confirming calls the application's exit; the cancel listener itself does nothing.
        new AlertDialog(this).builder()
                .setMsg(getString(R.string.alert_title_exit))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBreoApplication().exit();
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutId() {
        // ADJUST_PAN pans the window instead of resizing it, and addLayoutListener additionally
        // scrolls the root.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 防止键盘遮挡登录按钮
        return R.layout.activity_login;
    }

    /**
     * 当键盘弹出隐藏的时候会 调用此方法。
     *
     * @param root   最外层的layout。
     * @param lastLayout 要上移的控件。
     */
    public void addLayoutListener(final View root, final View lastLayout) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // On each layout pass the visible frame is compared with the root view's
                        // height; a difference above 100 px is taken to mean the keyboard is
                        // showing.
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        root.getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int height = root.getRootView().getHeight();
                        //此处就是键盘的高度
                        int heightDifference = height - r.bottom;
                        Log.i("tag", "最外层的高度" + root.getRootView().getHeight());
                        Log.i("tag", "bottom的高度" + r.bottom);
                        if (heightDifference > 100) {
                            int[] location = new int[2];
                            lastLayout.getLocationInWindow(location);

                            if (btnY == 0) {
                                btnY = location[1];
                            }
                            //键盘弹出的事件处理
                            int scrollHeight = btnY + lastLayout.getHeight() - r.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            //键盘隐藏事件的处理
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 设置控件
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etNickname);
        btForgetPassword = (Button) findViewById(R.id.btForgetPassword);
        btLogin = (Button) findViewById(R.id.btLogin);
        btRegisterAccount = (Button) findViewById(R.id.btRegisterAccount);
        line_regOrForget = (LinearLayout) findViewById(R.id.line_regOrForget);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);

        // Called once from initView; each further call would add another global layout listener.
        addLayoutListener(rl_login, line_regOrForget);
        // 填入之前记录的登录账号
        String phoneNumber = getBreoApplication().getSharedPreferencesUtils().getValue(
                "phoneNumber.key", String.class);

        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhone.setText(phoneNumber);
            etPhone.requestFocus();
        }
        // 设置点击按钮
        btLogin.setOnClickListener(this);
        btRegisterAccount.setOnClickListener(this);
        btForgetPassword.setOnClickListener(this);

    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        switch (view.getId()) {
            case R.id.btLogin: // 登录
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showInfo(LoginActivity.this,
                            getString(R.string.toast_phone),
                            Toast.LENGTH_SHORT);
                    // break instead of return still ends handling, since nothing follows the
                    // switch.
                    break;
                }

                // 判断用户密码是否为空
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showInfo(LoginActivity.this,
                            getString(R.string.toast_passqword),
                            Toast.LENGTH_SHORT);
                    break;
                }
                // 开始登录
                postLogin(phone, password);
                break;
            case R.id.btRegisterAccount: // 注册
                startActivity(new Intent(this, RegisterActivity.class));
                Timber.w("LoginActivity No register page !");
                break;
            case R.id.btForgetPassword: // 忘记密码
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                // Passes the trimmed phone even when it is empty; ForgetPasswordActivity ignores
                // an empty value.
                intent.putExtra(ForgetPasswordActivity.USERNAME_KEY, phone);
                startActivity(intent);
                Timber.w("LoginActivity Nothing to do .");
                break;
            default:
                break;

        }

    }

    /**
     * 对服务器进行登录
     * @param phone 手机号
     * @param password 登录密码
     */
    public void postLogin(String phone, String password) {

        LoginRequestBean requestBean = new LoginRequestBean();
        requestBean.setUserName(phone);
        requestBean.setPassword(password);

        AppARequest.postRequest(this,
                "/app/login",
                requestBean,
                AppARequest.RequestType.AUTH,
                new CallBack<LoginResponseBean>(new TypeReference<LoginResponseBean>() {
                }) {

                    @Override
                    public void onFailed(int code, String msg) {
                        // Shows the server message when there is one, otherwise the generic retry
                        // string.
                        String text = TextUtils.isEmpty(msg) ? getString(R.string.login_failed_retry) : msg;
                        ToastUtils.showError(LoginActivity.this,
                                text,
                                Toast.LENGTH_SHORT);
                        Timber.e("onFailed: " + text);
                    }

                    @Override
                    public void onSuccess(LoginResponseBean bean, int code, String msg) {

                        String height_us = bean.getHeight_us();
                        String weight_us = bean.getWeight_us();

                        Timber.e("onSuccess");
                        UserUpBean upBean = new UserUpBean();
                        // Concatenating with "" gives the string form of the id.
                        upBean.setId(bean.getId() + "");
                        upBean.setUserName(bean.getUsername());
                        upBean.setPassword(bean.getPassword());
                        upBean.setAccessToken(bean.getCcess_token());
                        upBean.setBirthday(bean.getBirthday());
                        upBean.setSex(bean.getSex());
                        upBean.setHeight(bean.getHeight());
                        // The US height and weight are stored as whole-number strings: an empty
                        // value becomes "0", and everything from the first dot is cut, so "70.9"
                        // becomes "70", with no rounding.
                        if(TextUtils.isEmpty(height_us)){
                            upBean.setHeight_us("0");
                        }else{
                            if(height_us.contains(".")){
                                upBean.setHeight_us(height_us.substring(0, height_us.indexOf(".")));
                                Timber.e("英文身高:" + height_us.substring(0, height_us.indexOf(".")));
                            }else{
                                upBean.setHeight_us(height_us);
                            }
                        }
                        upBean.setWeight(bean.getWeight());
                        if(TextUtils.isEmpty(weight_us)){
                            upBean.setWeight_us("0");
                        }else{
                            if(weight_us.contains(".")){
                                upBean.setWeight_us(weight_us.substring(0, weight_us.indexOf(".")));
                                Timber.e("英文体重:" + weight_us.substring(0, weight_us.indexOf(".")));
                            }else{
                                upBean.setWeight_us(weight_us);
                            }
                        }
                        upBean.setNickname(bean.getNickname());
                        upBean.setHeadimg(bean.getHeadimg());
                        upBean.setSubtoken(bean.getSubtoken());
                        // 在本地缓存用户信息
                        UserUtil.getInstance().setUserUpBean(LoginActivity.this, upBean);
                        // 保存用户手机号在本地
                        getBreoApplication().getSharedPreferencesUtils().setValue(
                                "phoneNumber.key",
                                upBean.getUserName());
                        connectRongYun(bean.getSubtoken());

                    }
                });
    }
}
