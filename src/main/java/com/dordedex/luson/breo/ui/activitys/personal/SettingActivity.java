/*
 * Routes two clicks: About opens AboutActivity, and logout clears the session through the
 * application before the login screen replaces this one.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.view.View;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.ui.activitys.common.LoginActivity;

/**
 * Settings, opened from the Wo tab: the About page and logging out. Logging out clears the user,
 * the IM session and the stored friends (BreoApplication.logout, which also closes MainActivity)
 * and opens the login screen.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvAbout).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAbout:
                callMe(AboutActivity.class);
                break;
            case R.id.btnLogout:
                // Logout runs before the login screen opens, and finish keeps Back from returning
                // to these settings.
                getBreoApplication().logout();
                callMe(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }
}
