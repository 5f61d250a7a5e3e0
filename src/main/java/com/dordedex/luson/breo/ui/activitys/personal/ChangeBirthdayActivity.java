/*
 * Shows date wheels set to the birthday passed in and returns the chosen date under BIRTHDAY_KEY.
 * initData takes the birthday string from the extras; initView parses it as yyyy-MM-dd and starts
 * the wheels there, with years from 1900 to the current year. Confirm returns
 * DateWheelMain.getTime(), and cancel closes without a result.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.widget.wheel.DateWheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 *@Description 修改生日界面
 */
public class ChangeBirthdayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChangeBirthdayActivity.class.getSimpleName();
    public static final String BIRTHDAY_KEY = "birthday.key";

    private Button btnCancel;
    private Button btnConfirm;
    private String birthday;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private DateWheelMain dateWheelMain;

    /**
     * 保存出生日期
     */
    private void saveInfo() {
        // The returned string is whatever DateWheelMain.getTime formats, read at the moment
        // confirm is pressed.
        birthday = dateWheelMain.getTime();
        Intent intent = new Intent();
        intent.putExtra(BIRTHDAY_KEY, birthday);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_birthday;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Missing extras leave birthday null, and initView then starts the wheels on today.
            birthday = extras.getString(BIRTHDAY_KEY);
        }
    }

    @Override
    protected void initView() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        View timePickerView = findViewById(R.id.llWheelViewParent);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        dateWheelMain = new DateWheelMain(timePickerView);
        Calendar instance = Calendar.getInstance();
        Date date = null;
        try {
            // A null or badly formatted birthday throws here, and the catch falls back to the
            // current date.
            date = dateFormat.parse(birthday);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        instance.setTime(date);
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a birthday of 1990-03-15 gives year 1990, month 2 and
        // day 15 to initDateTimePicker.
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for today's year, so this must come after year, month and
        // day have been read from the birthday.
        instance.setTime(new Date());
        //滚动年份起始
        dateWheelMain.setSTART_YEAR(1900);
        //滚动年份结束
        dateWheelMain.setEND_YEAR(instance.get(Calendar.YEAR));
        dateWheelMain.initDateTimePicker(year, month, day);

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
