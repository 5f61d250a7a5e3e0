/*
 * Drives the music panel of a BLE massage device: taps on previous/next, volume, play and
 * storage-source controls each become a MusicReceTypeCmd, which is broadcast for sending. The
 * McView tab passed in by the parent keeps play and storage state across visits; onResume copies
 * that state back into the controls. The isOnResume flag is raised while the code itself changes
 * the checkable controls, so their listeners update the UI and tab but send nothing. Views are
 * bound in initView, and both initEvent and onResume use those fields, so initView must run first.
 */
package com.dordedex.luson.breo.ui.fragments.machine.idream5s;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MusicReceTypeCmd;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.McView;

import timber.log.Timber;

/**
 * 音乐
 */
public class MusicBleFragment extends BaseFragment {

    private final String TAG = "MusicFragment";
    private RadioGroup rgTfInward;
    private FrameLayout frameLayout;
    private ImageView imageView;
    private AnimationDrawable animPlay;
    private CheckBox cbVoice;
    private ImageButton btLast, btNext;
    private CheckBox cbPlay;
    private LinearLayout llVolume;
    /**
     * Parent tab that stores play state and storage type; setTab must be called before onResume,
     * which reads it.
     */
    private McView tab;
    public void setTab(McView tab) {
        this.tab = tab;
    }
    private ImageButton btIncrease, btDecrease;

    /**
     * True only while code, not the user, is setting cbPlay or the radio group; listeners check it
     * to skip sending a command.
     */
    private boolean isOnResume;

    /**
     * Shared by the previous and next buttons; always sends with mp3_work 1, with set_mp3_cmd 6
     * for btLast and 5 for btNext.
     */
    private View.OnClickListener lastNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MusicReceTypeCmd cmd = new MusicReceTypeCmd();
            cmd.mp3_work = 1;

            switch (v.getId()) {
                case R.id.btLast:
                    cmd.set_mp3_cmd = 6;
                    break;

                case R.id.btNext:
                    cmd.set_mp3_cmd = 5;
                    break;
            }

            // With the TF source selected, the play box is checked under isOnResume, so the play
            // listener starts the animation and marks the tab open without sending a second
            // command.
            RadioButton radioButton = (RadioButton) rgTfInward.findViewById(R.id.rbTf);
            // 选中TF卡时，上一首、下一首的时候自动开启播放
            if (radioButton.isChecked()) {
                isOnResume = true;
                cbPlay.setChecked(true);
                isOnResume = false;

                rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
            }

            // Sent whether or not the TF branch ran, so only the previous/next command goes out.
            sendMsg(cmd);
        }
    };

    /**
     * Shared by both volume buttons: btIncrease sends set_mp3_cmd 7, btDecrease sends 10, each
     * with mp3_work 1.
     */
    private View.OnClickListener volumeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MusicReceTypeCmd cmd = new MusicReceTypeCmd();
            cmd.mp3_work = 1;

            switch (v.getId()) {
                case R.id.btIncrease:
                    cmd.set_mp3_cmd = 7;
                    break;

                case R.id.btDecrease:
                    cmd.set_mp3_cmd = 10;
                    break;
            }

            sendMsg(cmd);
        }
    };

    /**
     * Hands the message to whatever receiver listens for this action, under the extra key
     * sendData.key, instead of writing to the device here.
     */
    private void sendMsg(BaseIdreamCmdMsg msg) {
        Intent intent = new Intent("com.dordedex.ble.sendData");
        intent.putExtra("sendData.key", msg);
        getBaseActivity().sendBroadcast(intent);
    }

    public MusicBleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_music_ble, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raised so that the setChecked and check calls below only sync the UI and do not resend
        // commands the device already has.
        isOnResume = true;
        cbPlay.setChecked(tab.isOpen());
        // Storage type 1 selects the TF button and 2 the built-in one; any other value leaves the
        // group unchanged.
        if(tab.getStorageType() == 1) {
            rgTfInward.check(R.id.rbTf);
        } else if(tab.getStorageType() == 2) {
            rgTfInward.check(R.id.rbInward);
        }
        // Animation follows the restored state, covering the case where setChecked did not change
        // the box and so did not fire its listener.
        if(cbPlay.isChecked()){
            startAnimation();
        }else{
            stopAnimation();
        }
        isOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        rgTfInward.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the selection is cleared; no command is built then.
                if (-1 != checkedId) {
                    RadioButton radio = ViewHolder.get(rootView, checkedId);
                    if (radio.isChecked()) {
                        MusicReceTypeCmd cmd = new MusicReceTypeCmd();
                        cmd.mp3_work = 1;

                        switch (checkedId) {
                            case R.id.rbTf:
                                // TF卡音乐
                                cmd.set_mp3_cmd = 11;
                                // The tab is updated even during onResume, so its stored storage
                                // type always matches the checked button.
                                tab.setStorageType(1);
                                break;

                            case R.id.rbInward:
                                // 内置音乐
                                cmd.set_mp3_cmd = 12;
                                tab.setStorageType(2);
                                break;

                            default:
                                break;
                        }
                        // During onResume the selection is only being restored, so nothing is
                        // sent.
                        if(!isOnResume) {
                            sendMsg(cmd);
                        }
                    }
                }
            }
        });

        // Checking the voice box shows the volume button row and unchecking hides it; no command
        // is sent.
        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Timber.e("cbVoiceWidth:" + cbVoice.getWidth() + "\ncbVoiceHeight:" + cbVoice.getHeight());
                    llVolume.setVisibility(View.VISIBLE);
                } else {
                    llVolume.setVisibility(View.GONE);
                }
            }
        });

        btLast.setOnClickListener(lastNextOnClickListener);

        btNext.setOnClickListener(lastNextOnClickListener);

        // set_mp3_cmd is 1 in both branches; the branches differ only in local UI and tab state.
        cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MusicReceTypeCmd cmd = new MusicReceTypeCmd();
                cmd.set_mp3_cmd = 1;
                // 音乐播放
                if (isChecked) {
                    cmd.mp3_work = 1;

                    startAnimation();
                    tab.setOpen(true);
                    rgTfInward.findViewById(R.id.rbTf).setEnabled(true);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(true);
                } else {
                    cmd.mp3_work = 1;

                    stopAnimation();
                    tab.setOpen(false);
                    // While stopped, both source buttons are disabled, so the storage type cannot
                    // be changed until play is on again.
                    rgTfInward.findViewById(R.id.rbTf).setEnabled(false);
                    rgTfInward.findViewById(R.id.rbInward).setEnabled(false);
                }
                // Skipped when onResume or a previous/next tap set the box, so each user action
                // sends at most one command.
                if(!isOnResume) {
                    sendMsg(cmd);
                }
            }
        });

        btDecrease.setOnClickListener(volumeOnClickListener);

        btIncrease.setOnClickListener(volumeOnClickListener);
    }

    @Override
    public void initView() {
        rgTfInward = ViewHolder.get(rootView, R.id.rgTfInward);
        frameLayout = ViewHolder.get(rootView, R.id.container_wave);
        imageView = ViewHolder.get(rootView, R.id.img_wave);
        cbVoice = ViewHolder.get(rootView, R.id.cbVoice);
        btLast = ViewHolder.get(rootView, R.id.btLast);
        btNext = ViewHolder.get(rootView, R.id.btNext);
        cbPlay = ViewHolder.get(rootView, R.id.cbPlay);
        llVolume = ViewHolder.get(rootView, R.id.llVolume);
        btIncrease = ViewHolder.get(rootView, R.id.btIncrease);
        btDecrease = ViewHolder.get(rootView, R.id.btDecrease);

        // The img_wave background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animPlay = (AnimationDrawable) imageView.getBackground();
    }

    private void startAnimation() {
        // The isRunning check keeps a repeated start from restarting the wave animation from its
        // first frame.
        if (!animPlay.isRunning())
            animPlay.start();
    }

    private void stopAnimation() {
        animPlay.stop();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
