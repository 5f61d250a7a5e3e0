/*
 * Shows the about screen and fills its version label with a fixed text; the data, listener and
 * click methods do nothing.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.view.View;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    TextView versionNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        versionNameView = (TextView) findViewById(R.id.versionName);
        // The version shown is this literal, so changing it means editing this string.
        versionNameView.setText("1.2.1");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

}
