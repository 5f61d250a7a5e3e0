/*
 * Shows the introduction layout with an options menu. When onNextStepClick is invoked, it opens
 * LoginRegActivity and finishes this screen, so Back does not return here. The base-class init
 * hooks are left empty.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;

/**
 * 引导页
 */
public class IntroductionActivity extends BaseActivity {
    private final String TAG ="Screen size:";

    private TextView tvIntroduction;
    private Button btNextStep;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_introduction, menu);
        return true;
    }

    /**
     * Finishing right after the start removes this screen from the back stack.
     */
    public void onNextStepClick(View view) {
        startActivity(new Intent(getApplicationContext(), LoginRegActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
