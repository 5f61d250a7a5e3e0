/*
 * Entry screen with two choices: the login button opens LoginActivity and the register button
 * opens RegisterActivity, both through BaseActivity.callMe. Back does not leave directly; it shows
 * a confirmation dialog whose OK button calls the application's exit, while the cancel listener
 * does nothing itself.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.view.View;
import android.widget.Button;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

public class LoginRegActivity extends BaseActivity implements View.OnClickListener {

    private Button btStartLogin;
    private Button btStartReg;

    private void showExitDialog() {
        // Same exit confirmation as LoginActivity; the application exits only through the positive
        // button.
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
        return R.layout.activity_login_reg;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 设置控件
        btStartLogin = (Button) findViewById(R.id.btStartLogin);
        btStartReg = (Button) findViewById(R.id.btStartReg);

        // 设置点击按钮
        btStartLogin.setOnClickListener(this);
        btStartReg.setOnClickListener(this);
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
        // Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.btStartLogin:
                callMe(LoginActivity.class);
                break;
            case R.id.btStartReg:
                callMe(RegisterActivity.class);
                break;
            default:
                break;
        }
    }
}
