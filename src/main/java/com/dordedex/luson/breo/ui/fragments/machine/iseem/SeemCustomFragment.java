/*
 * Lets the user build and run up to three custom device modes. Each mode is a frequency (1 high, 2
 * middle, 3 low), a temperature of 42 to 47, a pressure from the vertical seek bar and a time of 3
 * to 20 minutes. Each mode is stored as a CustomMode object in shared preferences under its own
 * key. It is loaded into the widgets when its tab is chosen and reset to defaults if it was never
 * started. Four selection flags must all be true before edits are written back, and while the
 * chosen mode is marked working every edit is also broadcast to the device as a SetDiyModeCmd.
 * Name edits go out through the listener interface and come in as a ModifyModeNameEvent on
 * EventBus.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.SetDiyModeCmd;
import com.dordedex.luson.breo.event.ModifyModeNameEvent;
import com.dordedex.luson.breo.event.SeemFirstStartDeviceEvent;
import com.dordedex.luson.breo.event.SetBaseTimeEvent;
import com.dordedex.luson.breo.network.bean.seem.CustomMode;
import com.dordedex.luson.breo.widget.SeemCheckButtonGroup;
import com.dordedex.luson.breo.widget.SeemCheckButtonView;
import com.dordedex.luson.breo.widget.SeemCustomButtonGroup;
import com.dordedex.luson.breo.widget.SeemCustomButtonView;
import com.dordedex.luson.breo.widget.TimeClockView;
import com.dordedex.luson.breo.widget.VerticalSeekBar;
import com.dordedex.luson.breo.widget.wheel.NumericWheelAdapter;
import com.dordedex.luson.breo.widget.wheel.OnItemSelectedListener;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Widget fields are bound by ButterKnife in onCreateView and unbound in onDestroyView, so
 * initData, initEvent and every handler here must only run while the view is bound.
 */
public class SeemCustomFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Mode numbers 1 to 3 select the preference key in getCustomModeKey, the working flag in
     * isCurrentModeWorking and the tab label in getCurrentScbModeName; any other value yields an
     * empty key, an empty name and a non-working state.
     */
    private static final int CUSTOM_MODE1 = 1;
    private static final int CUSTOM_MODE2 = 2;
    private static final int CUSTOM_MODE3 = 3;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    @BindView(R.id.vsb_pressure)
    VerticalSeekBar vsb_pressure;
    @BindView(R.id.tmpWheel)
    WheelView tmpWheel;
    @BindView(R.id.timeWheel)
    WheelView timeWheel;
    @BindView(R.id.scb_temp)
    SeemCustomButtonView scb_temp;
    @BindView(R.id.scb_group)
    SeemCustomButtonGroup scb_group;
    @BindView(R.id.scb_pressure)
    SeemCustomButtonView scb_pressure;
    @BindView(R.id.scb_time)
    SeemCustomButtonView scb_time;
    @BindView(R.id.scb_freq)
    SeemCustomButtonView scb_freq;
    @BindView(R.id.scb_mode1)
    SeemCheckButtonView scb_mode1;
    @BindView(R.id.scb_mode2)
    SeemCheckButtonView scb_mode2;
    @BindView(R.id.scb_mode3)
    SeemCheckButtonView scb_mode3;
    @BindView(R.id.scb_modeGroup)
    SeemCheckButtonGroup scb_modeGroup;
    @BindView(R.id.scb_freqGroup)
    SeemCheckButtonGroup scb_freqGroup;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.iv_face)
    ImageView iv_face;
    @BindView(R.id.iv_faceTmp)
    ImageView iv_faceTmp;
    @BindView(R.id.ll_navigator)
    LinearLayout ll_navigator;
    @BindView(R.id.tcView)
    TimeClockView tcView;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.ll_customFreq)
    LinearLayout ll_customFreq;
    @BindView(R.id.ll_customTime)
    LinearLayout ll_customTime;
    @BindView(R.id.ll_customTmp)
    LinearLayout ll_customTmp;
    @BindView(R.id.ll_customPressure)
    LinearLayout ll_customPressure;

    /**
     * Working flags live only in memory and this class never writes them to the stored CustomMode,
     * so a new fragment instance starts with all three false; switchStyle keeps at most one of
     * them true.
     */
    private boolean isMode1work;
    private boolean isMode2work;
    private boolean isMode3work;
    /**
     * These four flags gate saving: enableSaveData needs all four, and judgeOpenDevice reports the
     * first missing one. Loading a started mode sets all four, and resetCustomModeUI clears them.
     */
    private boolean isSelectTemperature;//是否选择了温度
    private boolean isSelectAirStrength;//是否选择了气压值
    private boolean isSelectAirWaveForm;//是否选择了频率
    private boolean isSelectTime;//是否点击时间

    /**
     * The default of 2 matches the second tab that initEvent marks selected.
     */
    private int currentCustomMode = CUSTOM_MODE2;//默认选中第二个自定义模式
    /**
     * Holds -1 until the frequency group reports a choice, then 1, 2 or 3; saveFreqToMode and
     * saveModeDataToLocal store this value as the air waveform.
     */
    private int currentFreq = -1;//当前频率

    /**
     * Indexed by the temperature wheel position, so index 0 (42 degrees) shows the first picture
     * and index 5 (47) the last; the array must stay the same length as temperatures.
     */
    private int[] tmpPictures = {R.mipmap.seem_pic_tmp42, R.mipmap.seem_pic_tmp43, R.mipmap.seem_pic_tmp44,
            R.mipmap.seem_pic_tmp45, R.mipmap.seem_pic_tmp46, R.mipmap.seem_pic_tmp47};
    /**
     * Filled by initArrayList with the same ranges as the two wheel adapters (42..47 and 3..20),
     * so a wheel index becomes a value with get, and a stored value becomes an index with indexOf.
     */
    private ArrayList<Integer> temperatures = new ArrayList<>();
    private ArrayList<Integer> times = new ArrayList<>();

    private OnSeemCustomFragmentInteractionListener mLister;
    /**
     * Cleared by updateCustomModeUI just before it checks a frequency button, so the frequency
     * listener does not save or send for that change; the listener sets it back to true after each
     * call.
     */
    private boolean isFreqChangeFromUser = true;

    /**
     * 读应用保存在本地的模式数据
     *
     * @return 模式数据
     */
    private CustomMode getCustomMode() {
        // Reads the object for the mode held in the currentCustomMode field, not for any mode
        // passed in; callers treat a null result as a mode that was never stored.
        return getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject(getCustomModeKey(currentCustomMode), CustomMode.class);
    }

    /**
     * The same literal keys are repeated in intiModeName and getModifyModeNameEvent, so a changed
     * key must be changed in all three places.
     */
    private String getCustomModeKey(int currentCustomMode) {
        String modeKey = "";
        switch (currentCustomMode) {
            case CUSTOM_MODE1:
                modeKey = "seemCustomMode1.key";
                break;
            case CUSTOM_MODE2:
                modeKey = "seemCustomMode2.key";
                break;
            case CUSTOM_MODE3:
                modeKey = "seemCustomMode3.key";
                break;
        }
        return modeKey;
    }

    /**
     * Must run before any mode is loaded, since updateCustomModeUI and the wheel listeners convert
     * between values and wheel positions through these lists.
     */
    private void initArrayList() {
        for (int i = 42; i <= 47; i++) {
            temperatures.add(i);
        }

        for (int i = 3; i <= 20; i++) {
            times.add(i);
        }
    }

    /**
     * 初始化模式数据
     */
    private void initModeData() {
        // Loads the current mode into the widgets, then restores all three tab labels from their
        // stored names, not just the current one.
        requestLocalModeData(currentCustomMode);
        intiModeName();
    }

    /**
     * 初始化纵向seekBar的监听事件
     */
    private void initVerticalSeekBar() {
        //默认为0
        vsb_pressure.setProgress(0);
        // fromUser is not checked, so any progress change, including setProgress while loading or
        // resetting a mode, marks pressure as chosen and updates the hint.
        vsb_pressure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isSelectAirStrength = true;
                scb_pressure.setHint(vsb_pressure.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens on release rather than on each progress step, so one drag writes
                // preferences and sends the command once. Saving needs all four choices and an
                // already stored mode; sending needs the current mode to be working.
                if (enableSaveData()) {
                    savePressureToMode();
                }
                if (isCurrentModeWorking()) {
                    sendSetDiyModeMsg();
                }
            }
        });
    }

    /**
     * 初始化wheel
     */
    private void initWheel() {
        //wheel上的温度
        tmpWheel.setAdapter(new NumericWheelAdapter(42, 47));
        // Non-cyclic wheel over 42..47, so its index stays 0..5, the same positions as
        // temperatures and tmpPictures; index 2 means 44 degrees.
        tmpWheel.setCyclic(false);
        tmpWheel.setLabel("");
        tmpWheel.setCurrentItem(0);
        tmpWheel.setAppendTxt("");
        tmpWheel.setOnItemSelectedListener(tmpWheelListener);

        //wheel上的时间
        timeWheel.setAdapter(new NumericWheelAdapter(3, 20));
        // Non-cyclic wheel over 3..20 minutes, so its indexes 0..17 match times; index 7 means 10
        // minutes.
        timeWheel.setCyclic(false);
        timeWheel.setLabel("");
        timeWheel.setCurrentItem(0);
        timeWheel.setAppendTxt("");
        timeWheel.setOnItemSelectedListener(timeWheelListener);
    }

    /**
     * Built in initWheelChangeListener; initWheel passes these fields to the wheels, so they must
     * be created first or the wheels would receive null.
     */
    OnItemSelectedListener tmpWheelListener;

    OnItemSelectedListener timeWheelListener;

    /**
     * Both listeners follow one path: update the preview, save the changed value if all four
     * choices are made, then resend if the mode is working. The chosen flag is set in
     * onWheelScrolled, not in onItemSelected.
     */
    private void initWheelChangeListener() {
        tmpWheelListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                //根据wheel当前所选择的温度，显示不同的脸
                setImgFaceTmp(tmpPictures[index]);
                // The hint shows the temperature at the same index as the face picture, so index 3
                // shows 45.
                scb_temp.setHint(temperatures.get(index) + "");
                if (enableSaveData()) {
                    saveTemperatureToMode();
                }
                if (isCurrentModeWorking()) {
                    sendSetDiyModeMsg();
                }
            }

            @Override
            public void onWheelScrolled() {
                isSelectTemperature = true;
            }
        };
        timeWheelListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                // The label reads the adapter item while the hint and clock read times at the
                // index. Both agree because both cover 3..20; index 0 gives "3min" and a clock
                // sweep of 54 degrees.
                tv_timer.setText(wheel.getAdapter().getItem(wheel.getCurrentItem()) + "min");
                scb_time.setHint(times.get(index) + "");
                //根据当前所选的时间设置时钟的显示
                setTimeClockAngle(times.get(index));
                if (enableSaveData()) {
                    saveTimeToMode();
                }
                if (isCurrentModeWorking()) {
                    sendSetDiyModeMsg();
                }
            }

            @Override
            public void onWheelScrolled() {
                isSelectTime = true;
            }
        };
    }

    /**
     * 初始化可编辑模式名称的按钮
     */
    private void intiModeName() {
        // Each tab reads its own key directly, so labels of modes that are not selected are
        // restored too; a null object or an empty name keeps the button's existing text.
        CustomMode customMode1 = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject("seemCustomMode1.key", CustomMode.class);
        if (customMode1 != null && !"".equals(customMode1.getMode_name())) {
            scb_mode1.setText(customMode1.getMode_name());
        }
        CustomMode customMode2 = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject("seemCustomMode2.key", CustomMode.class);
        if (customMode2 != null && !"".equals(customMode2.getMode_name())) {
            scb_mode2.setText(customMode2.getMode_name());
        }
        CustomMode customMode3 = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject("seemCustomMode3.key", CustomMode.class);
        if (customMode3 != null && !"".equals(customMode3.getMode_name())) {
            scb_mode3.setText(customMode3.getMode_name());
        }
    }

    /**
     * 重置自定义模式UI
     */
    private void resetCustomModeUI() {
        // With the flags cleared, an unstarted mode must have all four values chosen again before
        // it can be started or saved.
        isSelectAirWaveForm = false;
        isSelectTemperature = false;
        isSelectAirStrength = false;
        isSelectTime = false;
        resetScbGroupStyle();
        scb_freq.setHint(getResources().getString(R.string.seem_off));
        scb_temp.setHint(getResources().getString(R.string.seem_off));
        scb_pressure.setHint(getResources().getString(R.string.seem_off));
        scb_time.setHint(getResources().getString(R.string.seem_off));
        // Puts each control back on its first value: pressure 0, 42 degrees, 3 minutes.
        vsb_pressure.setProgress(0);
        tmpWheel.setCurrentItem(0);
        timeWheel.setCurrentItem(0);
        iv_switch.setImageResource(R.mipmap.seem_ic_start);
        iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
    }

    /**
     * 重置scb_group中各个item的样式
     */
    private void resetScbGroupStyle() {
        // Unchecks whichever frequency button and parameter button are checked, then clears the
        // groups' checked ids.
        scb_freqGroup.setCheckedStateForView(scb_freqGroup.getCheckedRadioButtonId(), false);
        scb_freqGroup.resetCheckId();
        scb_group.setCheckedStateForView(scb_group.getCheckedRadioButtonId(), false);
        scb_group.setCheckedId(-1);
    }

    /**
     * 更新自定义模式UI
     *
     * @param customMode 自定义模式数据
     */
    private void updateCustomModeUI(CustomMode customMode) {
        // Precondition: customMode is not null, because getAir_waveform is called before the later
        // null checks. The flag is cleared before the frequency switch so the frequency listener
        // skips saving and sending for this change.
        isFreqChangeFromUser = false;
        // Codes outside 1..3 leave the frequency hint and buttons as they were.
        switch (customMode.getAir_waveform()) {
            case 1:
                scb_freq.setHint(getResources().getString(R.string.high));
                scb_freqGroup.setCheckedStateForView(R.id.scb_highFreq, true);
                break;
            case 2:
                scb_freq.setHint(getResources().getString(R.string.middle));
                scb_freqGroup.setCheckedStateForView(R.id.scb_middleFreq, true);
                break;
            case 3:
                scb_freq.setHint(getResources().getString(R.string.low));
                scb_freqGroup.setCheckedStateForView(R.id.scb_lowFreq, true);
                break;
        }
        // The stored temperature must be one of 42..47 and the time one of 3..20. Otherwise
        // indexOf returns -1, and times.get(-1) below throws IndexOutOfBoundsException.
        int temperatureIndex = temperatures.indexOf(customMode.getTemperature());
        tmpWheel.setCurrentItem(temperatureIndex);
        scb_temp.setHint(customMode.getTemperature() + "");
        vsb_pressure.setProgress(customMode.getAir_strength());
        scb_pressure.setHint(customMode.getAir_strength() + "");
        int timeIndex = times.indexOf(customMode.getTime());
        timeWheel.setCurrentItem(timeIndex);
        scb_time.setHint(customMode.getTime() + "");
        tv_timer.setText(times.get(timeIndex) + "min");
        setTimeClockAngle(times.get(timeIndex));
        //进入之前已经设置的模式，频率、温度、压力、时间都是确定的
        isSelectAirStrength = true;
        isSelectAirWaveForm = true;
        isSelectTemperature = true;
        isSelectTime = true;
        // Only the selected mode's working flag decides the switch and face images; the name check
        // repeats what intiModeName does for this tab.
        switch (currentCustomMode) {
            case CUSTOM_MODE1:
                if (isMode1work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                }
                if (customMode != null && !"".equals(customMode.getMode_name())) {
                    scb_mode1.setText(customMode.getMode_name());
                }
                break;
            case CUSTOM_MODE2:
                if (isMode2work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                }
                if (customMode != null && !"".equals(customMode.getMode_name())) {
                    scb_mode2.setText(customMode.getMode_name());
                }
                break;
            case CUSTOM_MODE3:
                if (isMode3work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                }
                if (customMode != null && !"".equals(customMode.getMode_name())) {
                    scb_mode3.setText(customMode.getMode_name());
                }
                break;
        }
    }


    /**
     * True only once frequency, temperature, pressure and time have each been chosen or loaded;
     * the per-value save methods run only when this holds.
     */
    public boolean enableSaveData() {
        if (isSelectAirStrength && isSelectAirWaveForm && isSelectTemperature && isSelectTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text on the selected tab, which the edit button passes to the name editor.
     */
    public String getCurrentScbModeName() {
        String modeName = "";
        switch (currentCustomMode) {
            case CUSTOM_MODE1:
                modeName = scb_mode1.getText();
                break;
            case CUSTOM_MODE2:
                modeName = scb_mode2.getText();
                break;
            case CUSTOM_MODE3:
                modeName = scb_mode3.getText();
                break;
        }
        return modeName;
    }

    /**
     * Delivered by EventBus while this fragment is registered. The label to change is picked by
     * the key in the event, but the name is written into the object under the current mode's key,
     * and an empty CustomMode is created if none is stored.
     */
    @Subscribe
    public void getModifyModeNameEvent(ModifyModeNameEvent event) {
        String modekey = event.getKey();
        String modeName = event.getModeName();
        CustomMode customMode = getCustomMode();
        if (customMode == null) {
            customMode = new CustomMode();
        }
        customMode.setMode_name(modeName);
        if ("seemCustomMode1.key".equals(modekey)) {
            scb_mode1.setText(modeName);
        } else if ("seemCustomMode2.key".equals(modekey)) {
            scb_mode2.setText(modeName);
        } else if ("seemCustomMode3.key".equals(modekey)) {
            scb_mode3.setText(modeName);
        }
        getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
    }

    public OnSeemCustomFragmentInteractionListener getmLister() {
        return mLister;
    }

    /**
     * The order matters: listeners are built before initWheel installs them, and the lists are
     * filled before initModeData turns stored values into wheel indexes.
     */
    @Override
    public void initData() {
        initWheelChangeListener();
        initWheel();
        initVerticalSeekBar();
        initArrayList();
        initModeData();
    }

    @Override
    public void initEvent() {
        iv_edit.setOnClickListener(this);
        iv_switch.setOnClickListener(this);

        // Each parameter button opens its own panel and hides the face; comparing with
        // getCheckedRadioButtonId ignores calls for a button that is not the group's checked one.
        scb_group.setOnCheckedChangeListener(new SeemCustomButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(SeemCustomButtonGroup group, @IdRes int checkedId) {
                if (group.getCheckedRadioButtonId() == checkedId) {
                    switch (checkedId) {
                        case R.id.scb_freq:
                            selectedFreqStyle();
                            break;
                        case R.id.scb_temp:
                            selectedTmpStyle();
                            break;
                        case R.id.scb_time:
                            selectedTimeStyle();
                            break;
                        case R.id.scb_pressure:
                            selectedPressureStyle();
                            break;
                    }
                }
            }
        });

        //默认选中模式2
        scb_modeGroup.getChildAt(1).setSelected(true);
        // Switching tabs collapses the open panel and loads the new mode's stored values, or
        // resets the widgets if it was never started. The working flags are left alone, so a
        // running mode shows its stop icon when revisited.
        scb_modeGroup.setOnCheckedChangeListener(new SeemCheckButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(SeemCheckButtonGroup group, @IdRes int checkedId) {
                if (group.getCheckedRadioButtonId() == checkedId) {
                    switch (checkedId) {
                        case R.id.scb_mode1:
                            setNavigatorBackgroud(getResources().getDrawable(R.mipmap.seem_custom_buttom_mode1));
                            currentCustomMode = CUSTOM_MODE1;
                            break;
                        case R.id.scb_mode2:
                            setNavigatorBackgroud(getResources().getDrawable(R.mipmap.seem_custom_buttom_mode2));
                            currentCustomMode = CUSTOM_MODE2;
                            break;
                        case R.id.scb_mode3:
                            setNavigatorBackgroud(getResources().getDrawable(R.mipmap.seem_custom_buttom_mode3));
                            currentCustomMode = CUSTOM_MODE3;
                            break;
                    }
                    selectDefaultStyle();
                    requestLocalModeData(currentCustomMode);
                }
            }
        });

        // Maps the checked button to frequency code 1, 2 or 3 and marks frequency as chosen, even
        // when the check came from loading a mode.
        scb_freqGroup.setOnCheckedChangeListener(new SeemCheckButtonGroup.OnSelectChangeListener() {
            @Override
            public void onSelectedChanged(SeemCheckButtonGroup group, @IdRes int checkedId) {
                if (group.getCheckedRadioButtonId() == checkedId) {
                    switch (checkedId) {
                        case R.id.scb_highFreq:
                            currentFreq = 1;
                            scb_freq.setHint(getResources().getString(R.string.high));
                            break;
                        case R.id.scb_middleFreq:
                            currentFreq = 2;
                            scb_freq.setHint(getResources().getString(R.string.middle));
                            break;
                        case R.id.scb_lowFreq:
                            currentFreq = 3;
                            scb_freq.setHint(getResources().getString(R.string.low));
                            break;
                    }
                    isSelectAirWaveForm = true;
                    // Only changes made while the flag is true save and send; the flag is set back
                    // to true afterwards, so the next change is treated as a user change.
                    if (isFreqChangeFromUser) {
                        if (enableSaveData()) {
                            saveFreqToMode();
                        }
                        if (isCurrentModeWorking()) {
                            sendSetDiyModeMsg();
                        }
                    }
                    isFreqChangeFromUser = true;
                }
            }
        });
    }

    @Override
    public void initView() {
    }

    /**
     * Reads the working flag of the selected mode; sendSetDiyModeMsg turns it into mode_status 1
     * or 0.
     */
    public boolean isCurrentModeWorking() {
        boolean flag = false;
        switch (currentCustomMode) {
            case CUSTOM_MODE1:
                flag = isMode1work;
                break;
            case CUSTOM_MODE2:
                flag = isMode2work;
                break;
            case CUSTOM_MODE3:
                flag = isMode3work;
                break;
        }
        return flag;
    }

    /**
     * Checks temperature, pressure, time, then frequency, and shows a short toast for the first
     * missing one only; it returns true when all four are set.
     */
    public boolean judgeOpenDevice() {
        if (!isSelectTemperature) {
            Toast.makeText(getBaseActivity(), "请选择温度", Toast.LENGTH_SHORT).show();
        } else if (!isSelectAirStrength) {
            Toast.makeText(getBaseActivity(), "请选择气压", Toast.LENGTH_SHORT).show();
        } else if (!isSelectTime) {
            Toast.makeText(getBaseActivity(), "请选择时间", Toast.LENGTH_SHORT).show();
        } else if (!isSelectAirWaveForm) {
            Toast.makeText(getBaseActivity(), "请选择频率", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                // The order is toggle, collapse, save, send, so the command carries the new
                // status. Example: mode 2 is stopped and never started. The first tap sets
                // isMode2work, stores all four values with start true, and sends mode_status 1. A
                // second tap clears the flag and sends mode_status 0 without saving again.
                if (judgeOpenDevice()) {
                    switchStyle();
                    selectDefaultStyle();
                    CustomMode customMode = getCustomMode();
                    // A stored mode that is already started is not rewritten here; its values
                    // change only through the per-value save methods.
                    if (customMode == null || (customMode != null && !customMode.isStart())) {
                        saveModeDataToLocal();
                    }
                    sendSetDiyModeMsg();
                }

                break;
            case R.id.iv_edit:
                // mLister must have been set through setmLister, or this tap throws
                // NullPointerException; the star count is 0 when no mode is stored.
                if (getCustomMode() != null) {
                    mLister.showModifyModeNameLayout(getCurrentScbModeName(), getCustomMode().getStarNum(), getCustomModeKey(currentCustomMode));
                } else {
                    mLister.showModifyModeNameLayout(getCurrentScbModeName(), 0, getCustomModeKey(currentCustomMode));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seem_custom, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; registering the same subscriber twice
        // without it makes EventBus throw.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // After the view is recreated, setmLister must be called again before the edit button is
        // used.
        mLister = null;
    }

    //根据当前选中的自定义模式，读取本地保存的模式数据
    public void requestLocalModeData(int currentCustomMode) {
        // The parameter is not read: getCustomMode uses the currentCustomMode field. A stored mode
        // is loaded only if isStart is true; otherwise the widgets are reset.
        CustomMode customMode = getCustomMode();
        if (customMode != null && customMode.isStart()) {
            updateCustomModeUI(customMode);
        } else {
            resetCustomModeUI();
        }
    }

    /**
     * Each per-value save rewrites the whole stored object with one field changed and does nothing
     * when no mode is stored, so values reach storage only after the mode was first started.
     */
    public void saveFreqToMode() {
        CustomMode customMode = getCustomMode();
        if (customMode != null) {
            customMode.setAir_waveform(currentFreq);
            getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
        }
    }

    /**
     * Captures all four widget values, converting wheel positions through the lists; for example,
     * positions 1 and 7 store 43 degrees and 10 minutes. Setting start true makes later tab
     * switches load these values instead of resetting.
     */
    public void saveModeDataToLocal() {
        CustomMode customMode = getCustomMode();
        if (customMode == null) {
            customMode = new CustomMode();
        }
        customMode.setAir_strength(vsb_pressure.getProgress());
        customMode.setTemperature(temperatures.get(tmpWheel.getCurrentItem()));
        customMode.setAir_waveform(currentFreq);
        customMode.setTime(times.get(timeWheel.getCurrentItem()));
        customMode.setStart(true);
        getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
    }

    public void savePressureToMode() {
        CustomMode customMode = getCustomMode();
        if (customMode != null) {
            customMode.setAir_strength(vsb_pressure.getProgress());
            getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
        }
    }

    public void saveTemperatureToMode() {
        CustomMode customMode = getCustomMode();
        if (customMode != null) {
            customMode.setTemperature(temperatures.get(tmpWheel.getCurrentItem()));
            getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
        }
    }

    public void saveTimeToMode() {
        CustomMode customMode = getCustomMode();
        if (customMode != null) {
            customMode.setTime(times.get(timeWheel.getCurrentItem()));
            getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(getCustomModeKey(currentCustomMode), customMode);
        }
    }

    //重置选中状态
    public void selectDefaultStyle() {
        // Unchecks the open parameter button, hides all four panels and shows the face again.
        scb_group.setCheckedStateForView(scb_group.getCheckedRadioButtonId(), false);
        scb_group.setCheckedId(-1);
        iv_face.setVisibility(View.VISIBLE);
        ll_customFreq.setVisibility(View.GONE);
        ll_customTmp.setVisibility(View.GONE);
        ll_customPressure.setVisibility(View.GONE);
        ll_customTime.setVisibility(View.GONE);
    }

    //选中频率
    public void selectedFreqStyle() {
        iv_face.setVisibility(View.GONE);
        ll_customFreq.setVisibility(View.VISIBLE);
        ll_customTmp.setVisibility(View.GONE);
        ll_customPressure.setVisibility(View.GONE);
        ll_customTime.setVisibility(View.GONE);
    }

    //选中气压
    public void selectedPressureStyle() {
        iv_face.setVisibility(View.GONE);
        ll_customFreq.setVisibility(View.GONE);
        ll_customTmp.setVisibility(View.GONE);
        ll_customPressure.setVisibility(View.VISIBLE);
        ll_customTime.setVisibility(View.GONE);
    }

    //选中时间
    public void selectedTimeStyle() {
        iv_face.setVisibility(View.GONE);
        ll_customFreq.setVisibility(View.GONE);
        ll_customTmp.setVisibility(View.GONE);
        ll_customPressure.setVisibility(View.GONE);
        ll_customTime.setVisibility(View.VISIBLE);
    }

    //选中温度
    public void selectedTmpStyle() {
        iv_face.setVisibility(View.GONE);
        ll_customFreq.setVisibility(View.GONE);
        ll_customTmp.setVisibility(View.VISIBLE);
        ll_customPressure.setVisibility(View.GONE);
        ll_customTime.setVisibility(View.GONE);
    }

    /**
     * Precondition: the current mode must be stored, since the object is used without a null
     * check. Values are narrowed to byte, which keeps 42..47, 3..20 and codes 1..3 unchanged, but
     * a pressure above 127 would wrap.
     */
    public void sendSetDiyModeMsg() {
        SetDiyModeCmd setDiyModeCmd = new SetDiyModeCmd();
        CustomMode selectedCustomMode = getCustomMode();
        setDiyModeCmd.air_strength = (byte) selectedCustomMode.getAir_strength();
        setDiyModeCmd.air_waveform = (byte) selectedCustomMode.getAir_waveform();
        setDiyModeCmd.temperature = (byte) selectedCustomMode.getTemperature();
        setDiyModeCmd.time = (byte) selectedCustomMode.getTime();
        if (isCurrentModeWorking()) {
            setDiyModeCmd.mode_status = 1;
        } else {
            setDiyModeCmd.mode_status = 0;
        }
        // Two EventBus events are posted before the broadcast carries the command under the
        // "sendData.key" extra; SetBaseTimeEvent carries the stored minutes.
        Intent mIntent = new Intent("com.dordedex.ble.sendData");
        mIntent.putExtra("sendData.key", setDiyModeCmd);
        EventBus.getDefault().post(new SeemFirstStartDeviceEvent());
        EventBus.getDefault().post(new SetBaseTimeEvent(selectedCustomMode.getTime()));
        getBaseActivity().sendBroadcast(mIntent);
    }

    public void setImgFaceTmp(int resId) {
        iv_faceTmp.setImageResource(resId);
    }

    public void setNavigatorBackgroud(Drawable drawable) {
        ll_navigator.setBackground(drawable);
    }

    /**
     * Maps minutes onto a full circle, with 20 as the maximum: 3 gives 54 degrees, 10 gives 180
     * and 20 gives 360.
     */
    public void setTimeClockAngle(float time) {
        tcView.setSweepAngle(time / 20F * 360);
    }

    public void setmLister(OnSeemCustomFragmentInteractionListener mLister) {
        this.mLister = mLister;
    }

    /**
     * Starting a mode also clears the other two flags, but only in memory, since the one switch
     * and face image show just the selected mode; stopping changes only the current flag.
     */
    public void switchStyle() {
        switch (currentCustomMode) {
            case CUSTOM_MODE1:
                if (!isMode1work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                    isMode1work = true;
                    isMode2work = false;
                    isMode3work = false;
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                    isMode1work = false;
                }
                break;
            case CUSTOM_MODE2:
                if (!isMode2work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                    isMode2work = true;
                    isMode1work = false;
                    isMode3work = false;
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                    isMode2work = false;
                }
                break;
            case CUSTOM_MODE3:
                if (!isMode3work) {
                    iv_switch.setImageResource(R.mipmap.seem_ic_stop);
                    iv_face.setImageResource(R.mipmap.seem_pic_beauty);
                    isMode3work = true;
                    isMode1work = false;
                    isMode2work = false;
                } else {
                    iv_switch.setImageResource(R.mipmap.seem_ic_start);
                    iv_face.setImageResource(R.mipmap.seem_pic_custom_face);
                    isMode3work = false;
                }
                break;
        }
    }

    /**
     * Supplied through setmLister; it receives the current label, the stored star count and the
     * mode's preference key, which is the form getModifyModeNameEvent compares against.
     */
    public interface OnSeemCustomFragmentInteractionListener {
        void showModifyModeNameLayout(String modeName, int starNum, String selectedModeKey);
    }
}
