/*
 * Shows a scrollable message with one agree button. Pressing it sets RESULT_OK and leaves through
 * onBackPressed, so the caller sees OK only when the button was used. Leaving with the back key
 * gives Android's default canceled result.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;

public class ExceptionsActivity extends BaseActivity implements View.OnClickListener {
    private Button btnAgree;
    private TextView tvMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exceptions;
    }

    @Override
    protected void initViews() {
        btnAgree = (Button) findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(this);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        // Lets the TextView scroll text that is longer than its height.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAgree:
                setResult(RESULT_OK);
                onBackPressed();
                break;
        }
    }
}
