/*
 * Shows a number wheel set to the height passed in and returns the chosen value under HEIGHT_KEY.
 * initData reads the starting height, falling back to 100, and initView sets the wheel's start
 * value and range by the locale's language. Confirm returns the wheel's current value as it is;
 * cancel closes without a result.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.widget.wheel.OtherNumberWheelMain;

public class ChangeHeightActivity extends BaseActivity implements View.OnClickListener {

    public static final String HEIGHT_KEY = "height.key";
    /**
     * Used both when the intent has no extras and when the extras lack HEIGHT_KEY.
     */
    public static final int DEFALT_NUMBER = 100;

    private Button btnCancel;
    private Button btnConfirm;
    private int height = DEFALT_NUMBER;

    private OtherNumberWheelMain otherNumberWheelMain;

    private void saveInfo() {
        // The wheel's value is returned without any scaling, whatever the locale.
        height = otherNumberWheelMain.getValue();
        Intent intent = new Intent();
        intent.putExtra(HEIGHT_KEY, height);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_height;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            height = extras.getInt(HEIGHT_KEY, DEFALT_NUMBER);
        }
    }

    @Override
    protected void initView() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        View wheelView = findViewById(R.id.wheelView);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        otherNumberWheelMain = new OtherNumberWheelMain(wheelView);
        // For an English locale the start value is scaled by 0.3937 and the range runs from 39 to
        // 118, the rounded bounds; a height of 170 starts at round(66.93) = 67. Other locales use
        // the height as it is, from 100 to 299.
        String language = getResources().getConfiguration().locale.getLanguage();
        if ("en".equalsIgnoreCase(language)) {
            otherNumberWheelMain.initValue((int) Math.round(height * 0.3937), getString(R.string.cm),
                    (int) Math.round(39.37), (int) Math.round(117.7163));
        } else {
            otherNumberWheelMain.initValue(height, getString(R.string.cm), 100, 299);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnConfirm:
                saveInfo();
                break;
        }
    }
}
