/*
 * Shows a one-button alert with a fixed title and message as a full activity. It reuses a shared
 * alert layout, hides the second button and divider, and sizes the panel to 85 percent of the
 * screen width. Confirming opens the login screen and finishes this activity. Logout on the
 * application object is called from onDestroy, so it runs whenever this activity is destroyed, by
 * whatever path.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.ui.activitys.common.LoginActivity;

/**
 * 描述：注销对话框
 */

public class LogoutDialogActivity extends BaseActivity implements View.OnClickListener {

    private Display display;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnPos;
    private ImageView imgLine;
    private Button btnNeg;

    @Override
    protected int getLayoutId() {
        return R.layout.view_alertdialog;
    }

    @Override
    protected void initData() {
        //获取Window管理器
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //获取手机屏幕尺寸
        display = windowManager.getDefaultDisplay();
    }

    @Override
    protected void initView() {
        lLayoutBg = (LinearLayout) findViewById(R.id.lLayout_bg);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtMsg = (TextView) findViewById(R.id.txt_msg);
        btnPos = (Button) findViewById(R.id.btn_pos);
        imgLine = (ImageView) findViewById(R.id.img_line);
        btnNeg = (Button) findViewById(R.id.btn_neg);

        // Hiding the divider and negative button leaves the shared layout with a single confirm
        // button.
        imgLine.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        txtTitle.setText(R.string.alert_title_lost);
        txtMsg.setText(R.string.login_on_the_other_device);
        btnPos.setText(R.string.ok);

        //定义窗体布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        lLayoutBg.setLayoutParams(params);
    }

    @Override
    protected void initListener() {
        btnPos.setOnClickListener(this);
    }

    /**
     * An empty body swallows the back key, so the confirm button is the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_pos:
                // finish after starting login removes this dialog, and its destruction then
                // triggers the logout in onDestroy.
                callMe(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destruction of this activity, not only after the button press.
        getBreoApplication().logout();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
