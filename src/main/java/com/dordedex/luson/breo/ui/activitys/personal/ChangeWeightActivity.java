/*
 * Shows a number wheel set to the weight passed in and returns the chosen value under WEIGHT_KEY.
 * initData reads the starting weight, falling back to 40, and initView sets the wheel's start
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

public class ChangeWeightActivity extends BaseActivity implements View.OnClickListener {

    public static final String WEIGHT_KEY = "weight.key";
    /**
     * Used both when the intent has no extras and when the extras lack WEIGHT_KEY.
     */
    public static final int DEFALT_NUMBER = 40;

    private Button btnCancel;
    private Button btnConfirm;
    private int weight = DEFALT_NUMBER;

    private OtherNumberWheelMain otherNumberWheelMain;

    private void saveInfo() {
        // The wheel's value is returned without any scaling, whatever the locale.
        weight = otherNumberWheelMain.getValue();
        Intent intent = new Intent();
        intent.putExtra(WEIGHT_KEY, weight);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_weight;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            weight = extras.getInt(WEIGHT_KEY, DEFALT_NUMBER);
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
        // For an English locale the start value is scaled by 2.2046 and the range runs from 88 to
        // 328, the rounded bounds; a weight of 70 starts at round(154.32) = 154. Other locales use
        // the weight as it is, from 40 to 149.
        String language = getResources().getConfiguration().locale.getLanguage();
        if ("en".equalsIgnoreCase(language)) {
            otherNumberWheelMain.initValue((int) Math.round(weight * 2.2046), getString(R.string.kg),
                    (int) Math.round(88.184), (int) Math.round(328.4854));
        } else {
            otherNumberWheelMain.initValue(weight, getString(R.string.kg), 40, 149);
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
