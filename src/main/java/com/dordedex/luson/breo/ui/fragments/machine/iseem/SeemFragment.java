/*
 * Runs the iSeem device screen. It hosts a default or custom mode child fragment, shows the
 * device's running time on a round progress bar from BLE broadcasts, lets the user rename and rate
 * a stored custom mode, and controls two music sources. When isLocalMusic is set, play/pause and
 * next go to the device as MusicCmd broadcasts; otherwise they go to AssetsMusicService, which
 * initData binds. onCreateView registers with EventBus, initEvent registers the BLE receiver and
 * loads the default child, and onDestroyView undoes those registrations. The boolean fields carry
 * the UI mode between clicks, EventBus events and the two receivers.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.base.PackageMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.MusicCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.RunMessCmd;
import com.dordedex.luson.breo.event.LossAudioFocusEvent;
import com.dordedex.luson.breo.event.ModifyModeNameEvent;
import com.dordedex.luson.breo.event.ModifySongNameEvent;
import com.dordedex.luson.breo.event.SeemFirstStartDeviceEvent;
import com.dordedex.luson.breo.event.SetBaseTimeEvent;
import com.dordedex.luson.breo.network.bean.seem.CustomMode;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.service.AssetsMusicService;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.widget.MarqueeTextView;
import com.dordedex.luson.breo.widget.RatingBar;
import com.dordedex.luson.breo.widget.RoundProgressBar;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for every bound control and as the listener for both child mode
 * fragments, so child fragments open the rename panel through showModifyModeNameLayout.
 */
public class SeemFragment extends BaseFragment implements View.OnClickListener, MiddleWare.MiddleWareListener,
        SeemCustomFragment.OnSeemCustomFragmentInteractionListener,
        SeemDefaultFragment.OnSeemDefaultFragmentInteractionListener {
    private static final String TAG = "SeemFragment";
    /**
     * Null until onServiceConnected runs after the asynchronous bind in initAssetsMusic; the
     * built-in music branches of onClick call it.
     */
    private AssetsMusicService assetsMusicService;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.btn_giveUp)
    Button btn_giveUp;
    /**
     * Shared preferences key of the custom mode being renamed; showModifyModeNameLayout sets it
     * and the confirm button reads and writes under it.
     */
    private String currentKey;
    Unbinder unbinder;
    BleReceiver bleReceiver;
    @BindView(R.id.edt_modeName)
    EditText edt_modeName;
    ServiceConnection serviceConnection;
    AnimatorSet showMusicAnimatorSet, hideMusicAnimatorSet;
    @BindView(R.id.image_house_seem)
    ImageView img_house_seem;
    /**
     * Set once by SeemFirstStartDeviceEvent; until then doCase may change the bar's maximum but
     * never its progress.
     */
    private boolean isStartDevice;
    @BindView(R.id.iv_hide)
    ImageView iv_hide;
    @BindView(R.id.iv_musicController)
    ImageView iv_musicController;
    @BindView(R.id.iv_nextSong)
    ImageView iv_nextSong;
    @BindView(R.id.iv_switchMusic)
    ImageView iv_switchMusic;
    @BindView(R.id.ll_music_show)
    LinearLayout ll_music_show;
    private AudioManager mAudioManger;
    private OnSeemFragmentInteractionListener mListener;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.rl_modifyMode)
    RelativeLayout rl_modifyMode;
    @BindView(R.id.rl_music)
    RelativeLayout rl_music;
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    private String songName;
    @BindView(R.id.title_seem)
    TextView title_seem;
    @BindView(R.id.tv_custom)
    TextView tv_custom;
    @BindView(R.id.tv_default)
    TextView tv_default;
    @BindView(R.id.tv_music)
    TextView tv_music;
    @BindView(R.id.tv_musicType)
    TextView tv_musicType;
    @BindView(R.id.tv_songName)
    MarqueeTextView tv_songName;
    private int starNum = 0; //用户给定的评分
    boolean isMusicPanelShown = false; //用于判断音乐播放界面是否已经显示
    /**
     * Mirrors the play/pause icon; changed by music clicks, audio focus loss and musicReceiver.
     */
    private boolean isMusicPlaying = false;
    /**
     * Tracks which child fragment is shown, so tapping the already active tab does not replace the
     * fragment again.
     */
    private boolean isCustomFragment = false;
    /**
     * When true, music commands go to the device by broadcast and musicReceiver updates the panel;
     * when false the bound asset service plays.
     */
    private boolean isLocalMusic = false;
    private boolean isRegisterMusicChange = false;

    /**
     * Maximum of the progress bar; doCase resets it to 10 for modes other than 4, and
     * SetBaseTimeEvent can set any other value.
     */
    private int baseTime = 10;

    /**
     * Only RunMessCmd packets from an iSeem device move the bar. Example: massage_mode 2 with time
     * 7 sets the maximum to 10 and, once started, shows 7 of 10. Mode 4 keeps the last maximum, so
     * after a SetBaseTimeEvent of 30 a time of 25 shows 25 of 30.
     */
    private void doCase(PackageMsg packageMsg) {
        if (ProtocolTool.DEVICE_ISEEM == packageMsg.pDeviceType) {
            // isAssignableFrom is true for BaseIseemCmdMsg itself and any subclass, so the
            // instanceof test below does the real narrowing.
            if (BaseIseemCmdMsg.class.isAssignableFrom(packageMsg.getClass())) {
                if (packageMsg instanceof RunMessCmd) {
                    RunMessCmd msg = (RunMessCmd) packageMsg;
                    if (msg.massage_mode != 4) {
                        baseTime = 10;
                        roundProgressBar.setMax(baseTime);
                        if (isStartDevice) {
                            roundProgressBar.setProgress(msg.time);
                        }
                    } else {
                        if (isStartDevice)
                            roundProgressBar.setProgress(msg.time);
                    }
                }

            }
        }
    }

    /**
     * Swaps the child fragment in the container_seem_main area; the custom tab casts the returned
     * instance to attach this fragment as its listener.
     */
    private BaseFragment goToFragment(Class<? extends BaseFragment> cls, boolean addToBackStack) {
        return replaceFragment(R.id.container_seem_main, cls, addToBackStack);
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. The service reference, its data setup and its
     * audio scan happen only in the callback, after bindService returns.
     */
    private void initAssetsMusic() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AssetsMusicService.AssetMusicBinder assetMusicBinder = (AssetsMusicService.AssetMusicBinder) iBinder;
                assetsMusicService = assetMusicBinder.getService();
                assetsMusicService.intiData();
                assetsMusicService.scanAllAudioFiles();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Android calls this when the service connection is lost unexpectedly, not on the
                // unbindService in onDestroyView.
                assetsMusicService.stopPlay();

            }
        };
        Intent intent = new Intent(getBaseActivity(), AssetsMusicService.class);
        getBaseActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerBleBroadcastReceiver() {
        bleReceiver = new BleReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // BleReceiver acts only on data-available and GATT-disconnected; the RSSI action is
        // received but matches none of its branches.
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_DATA_RSSI");
        intentFilter.addAction("com.example.bluetooth.le.WRITE_SUCCESSFUL");
        intentFilter.addAction("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED");
        // Runs from initEvent with each new view; paired with unregisterReceiver in onDestroyView.
        getBaseActivity().registerReceiver(bleReceiver, intentFilter);
    }

    /**
     * Sends the command to the device as a broadcast, not through a direct BLE call; the command
     * travels as the sendData.key extra.
     */
    private void sendMsg(BaseIseemCmdMsg baseIseemCmdMsg) {
        Intent sendIntent = new Intent("com.dordedex.ble.sendData");
        sendIntent.putExtra("sendData.key", baseIseemCmdMsg);
        getBaseActivity().sendBroadcast(sendIntent);
    }

    /**
     * Cannot be dismissed by touching outside; its only button pops the back stack and leaves this
     * screen.
     */
    private void showAlertLost(String title, String msg, boolean z) {
        new AlertDialog(getBaseActivity()).builder().setTitle(title).setMsg(msg).setCancelOnTouch(false).setNegativeButton(getString(R.string.btYes), new View.OnClickListener() {
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        }).show();
    }

    /**
     * Cancel just closes the dialog; OK broadcasts the close action before popping the back stack,
     * so the link is torn down as the screen is left.
     */
    private void showDisConnectDialog() {
        new AlertDialog(getActivity())
                .builder()
                .setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().sendBroadcast(new Intent("com.dordedex.ble.close"));
                        getFragmentManager().popBackStack();
                    }
                })
                .show();
    }

    /**
     * Only resets the flag and icon; the player is not paused from here.
     */
    @Subscribe
    public void getLossAudioFocusEvent(LossAudioFocusEvent event) {
        isMusicPlaying = false;
        iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
    }

    @Subscribe
    public void getModifySongNameEvent(ModifySongNameEvent modifySongNameEvent) {
        tv_songName.setText(modifySongNameEvent.getMusicName());
    }

    @Subscribe
    public void getSeemFirstStartDeviceEvent(SeemFirstStartDeviceEvent seemFirstStartDeviceEvent) {
        isStartDevice = true;
    }

    /**
     * Changes only the maximum, not the progress, and the next RunMessCmd with a mode other than 4
     * puts the maximum back to 10.
     */
    @Subscribe
    public void getSetBaseTimeEvent(SetBaseTimeEvent setBaseTimeEvent) {
        baseTime = setBaseTimeEvent.getTime();
        roundProgressBar.setMax(baseTime);

    }

    public OnSeemFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * 隐藏音乐面板
     */
    public void hideMusicAnimation() {
        ObjectAnimator showRlObjectAnimator = ObjectAnimator.ofFloat(rl_music, "alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_music_show,
                "alpha", 1, 0);
        // getWidth is the measured width, so the slide distance is 0 if the panel has not been
        // laid out yet.
        ObjectAnimator hideObjectAnimator_sp = ObjectAnimator.ofFloat(ll_music_show, "translationX", 0, ll_music_show.getWidth());

        hideMusicAnimatorSet = new AnimatorSet();
        hideMusicAnimatorSet.playTogether(showRlObjectAnimator, animator, hideObjectAnimator_sp);
        hideMusicAnimatorSet.setDuration(500);
        hideMusicAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // rl_music is still GONE from the show animation while its alpha rises, so it
                // reappears only here, at full alpha.
                rl_music.setVisibility(View.VISIBLE);
                ll_music_show.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        hideMusicAnimatorSet.start();
    }

    @Override
    public void initData() {
        if (getBaseActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setBackground(R.mipmap.backg_iseem);
                ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
                ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
            }
        }
        initAssetsMusic();
        mAudioManger = (AudioManager) (getContext().getSystemService(Context.AUDIO_SERVICE));
    }

    @Override
    public void initEvent() {
        tv_default.setOnClickListener(this);
        tv_custom.setOnClickListener(this);
        img_house_seem.setOnClickListener(this);
        rl_music.setOnClickListener(this);
        iv_musicController.setOnClickListener(this);
        iv_nextSong.setOnClickListener(this);
        iv_switchMusic.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_giveUp.setOnClickListener(this);
        rl_modifyMode.setOnClickListener(this);//用于屏蔽修改模式名称的界面
        // The bar starts full at 10 of 10, matching baseTime's initial value.
        roundProgressBar.setMax(10);
        roundProgressBar.setProgress(10);
        roundProgressBar.startFlicker();

        // starNum changes on every star tap but is stored only when the rename is confirmed.
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                starNum = RatingCount;
            }
        });
        registerBleBroadcastReceiver();
        /**
         * 加载默认模式
         */
        goToFragment(SeemDefaultFragment.class, false);
    }

    @Override
    public void initView() {

        title_seem.setText(R.string.title_seem);
    }

    @Override
    public void onCall(Object o) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // An empty or whitespace-only name is rejected with a toast and the panel stays
                // open.
                if ("".equals(edt_modeName.getText().toString().trim())) {
                    Toast.makeText(getBaseActivity(), "请输入模式名", Toast.LENGTH_SHORT).show();
                } else {
                    // Reuses the stored CustomMode for currentKey when there is one, so only the
                    // star count and name are overwritten; with no stored object a new CustomMode
                    // is filled in.
                    Object modeObject = getBaseActivity().getBreoApplication().getSharedPreferencesUtils().getObject(currentKey, CustomMode.class);
                    CustomMode customMode;
                    if (modeObject == null) {
                        customMode = new CustomMode();
                    } else {
                        customMode = (CustomMode) modeObject;
                    }
                    customMode.setStarNum(starNum);
                    customMode.setMode_name(edt_modeName.getText().toString().trim());
                    // Listeners hear about the new name only if the write succeeds; on failure a
                    // toast is shown.
                    if (getBaseActivity().getBreoApplication().getSharedPreferencesUtils().setObject(currentKey, customMode)) {
                        EventBus.getDefault().post(new ModifyModeNameEvent(currentKey, edt_modeName.getText().toString()));
                    } else {
                        Toast.makeText(getBaseActivity(), "修改模式名失败", Toast.LENGTH_SHORT).show();
                    }
                    // The panel closes whether the save succeeded or failed.
                    rl_modifyMode.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_giveUp:
                rl_modifyMode.setVisibility(View.GONE);
                break;
            case R.id.iv_hide:
                hideMusicAnimation();
                isMusicPanelShown = false;
                break;
            case R.id.rl_modifyMode:
                rl_modifyMode.setVisibility(View.GONE);
                break;
            case R.id.image_house_seem:
                // The disconnect dialog opens only while a listener is set; onDetach clears it.
                if (mListener != null) {
                    showDisConnectDialog();
                }
                break;
            case R.id.rl_music:
                // The flag keeps repeated taps from restarting the show animation while the panel
                // is already open.
                if (!isMusicPanelShown) {
                    showMusicAnimation();
                    isMusicPanelShown = true;
                }
                break;
            case R.id.tv_default:
                // Replaces the child only when leaving the custom tab, then updates the tab styles
                // and the flag together.
                if (isCustomFragment) {
                    selectDefaultStyle();
                    goToFragment(SeemDefaultFragment.class, false);
                    isCustomFragment = false;
                }
                break;
            case R.id.tv_custom:
                if (!isCustomFragment) {
                    selectCustomStyle();
                    // The cast assumes goToFragment returns an instance of the class it was asked
                    // for; the listener must be set before the user can open the rename panel from
                    // it.
                    SeemCustomFragment seemCustomFragment = (SeemCustomFragment) goToFragment(SeemCustomFragment.class, false);
                    seemCustomFragment.setmLister(this);
                    isCustomFragment = true;
                }
                break;
            case R.id.iv_musicController:
                if (isLocalMusic) {//当前是音乐盒数据
                    MusicCmd musicCmd = new MusicCmd();
                    // Command 1 is play/pause; per the inline notes, detail 2 plays and 1 pauses.
                    // The icon flips at once, before any reply from the device.
                    musicCmd.set_music_command = 1;
                    if (!isMusicPlaying) {
                        musicCmd.set_detail_by_command = 2;//播放
                        isMusicPlaying = true;
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                    } else {
                        musicCmd.set_detail_by_command = 1;//暂停
                        isMusicPlaying = false;
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                    }
                    sendMsg(musicCmd);
                } else {//当前是内置音乐
                    if (!isMusicPlaying) {
                        // An IOException from play() is only logged; the icon and flag switch to
                        // playing only when play() returns.
                        try {
                            // Here play() runs first, so a thrown IOException leaves both flag and
                            // icon unchanged.
                            assetsMusicService.play();
                            iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                            isMusicPlaying = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Pausing the asset service is not wrapped in a try block; only play and
                        // playNew declare IOException here.
                        assetsMusicService.pause();
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                        isMusicPlaying = false;
                    }
                }
                break;
            case R.id.iv_nextSong://下一首
                // On the device, next song is command 4 with detail 0. For built-in music,
                // playNew(1) runs and the panel is marked as playing.
                if (isLocalMusic) {
                    MusicCmd musicCmd1 = new MusicCmd();
                    musicCmd1.set_music_command = 4;
                    musicCmd1.set_detail_by_command = 0;
                    sendMsg(musicCmd1);
                } else {
                    try {
                        assetsMusicService.playNew(1);
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                        isMusicPlaying = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_switchMusic:
                if (!isLocalMusic) {
                    // Switching to the device pauses built-in playback and shows songName, the
                    // last track musicReceiver saw.
                    isLocalMusic = true;
                    tv_music.setText(getString(R.string.local_music));
                    tv_musicType.setText(getString(R.string.local_music));
                    assetsMusicService.pause();
                    tv_songName.setText(songName);
                    // musicReceiver is registered at most once per view, on the first switch to the
                    // music box. onDestroyView unregisters it only when this flag is set, and clears
                    // the flag.
                    if (!isRegisterMusicChange) {
                        register();
                        isRegisterMusicChange = true;
                    }
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                } else {//当前是音乐盒数据
                    // Switching back to built-in music shows the service's current track name in
                    // the stopped state.
                    isLocalMusic = false;
                    tv_music.setText(getString(R.string.inner_music));
                    tv_musicType.setText(getString(R.string.inner_music));
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                    isMusicPlaying = false;
                    tv_songName.setText(assetsMusicService.getCurrentMusicName());
                }
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Each EventBus registration made here is undone in onDestroyView; EventBus throws if the same
     * subscriber registers twice.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_seem, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes each registration made for this view: view bindings, EventBus, the BLE receiver, the
     * music receiver if present and the service binding. It then cancels any music animation still
     * running.
     */
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        getBaseActivity().unregisterReceiver(bleReceiver);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag guards this call.
        if (isRegisterMusicChange) {
            getContext().unregisterReceiver(musicReceiver);
            isRegisterMusicChange = false;
        }
        // Pairs with the bindService call in initAssetsMusic.
        getActivity().unbindService(serviceConnection);
        if (showMusicAnimatorSet != null) {
            if (showMusicAnimatorSet.isRunning()) {
                showMusicAnimatorSet.cancel();
            }
        }
        if (hideMusicAnimatorSet != null) {
            if (hideMusicAnimatorSet.isRunning()) {
                hideMusicAnimatorSet.cancel();
            }
        }
    }

    public void onDetach() {
        super.onDetach();
        // With the listener cleared, the house icon no longer opens the disconnect dialog.
        this.mListener = null;
    }

    /**
     * Reapplies the iSeem background on both hide and show when hosted by MainActivity.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setBackground(R.mipmap.backg_iseem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the class name as the key, matching the registration in onResume, so the listener
        // is active only while resumed.
        MiddleWare.getInstance().unRegisterListener(EnableButtonEntry.class, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MiddleWare.getInstance().registerListener(EnableButtonEntry.class, getClass().getName(), this);
    }

    /**
     * Listens for the com.android.music play state, metadata and playback-complete broadcasts; the
     * device switch calls this once per view.
     */
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.music.playstatechanged");
        intentFilter.addAction("com.android.music.metachanged");
        intentFilter.addAction("com.android.music.playbackcomplete");
        getContext().registerReceiver(musicReceiver, intentFilter);
    }

    /**
     * 选中自定义模式
     */
    public void selectCustomStyle() {
        tv_default.setTextColor(getResources().getColor(R.color.white));
        tv_default.setBackground(getResources().getDrawable(R.drawable.bg_iseem_default_normal));
        tv_custom.setTextColor(getResources().getColor(R.color.yellow));
        tv_custom.setBackground(getResources().getDrawable(R.drawable.bg_iseem_custom_selected));

    }

    /**
     * 选中默认模式
     */
    public void selectDefaultStyle() {
        tv_default.setTextColor(getResources().getColor(R.color.yellow));
        tv_default.setBackground(getResources().getDrawable(R.drawable.bg_iseem_default_selected));
        tv_custom.setTextColor(getResources().getColor(R.color.white));
        tv_custom.setBackground(getResources().getDrawable(R.drawable.bg_iseem_custom_normal));
    }

    /**
     * Must be set for the house icon to respond; onDetach clears it.
     */
    public void setmListener(OnSeemFragmentInteractionListener onSeemFragmentInteractionListener) {
        this.mListener = onSeemFragmentInteractionListener;
    }

    @Override
    public void showModifyModeNameLayout(String mode_name, int starNum, String key) {
        edt_modeName.setText(mode_name);
        this.starNum = starNum;
        ratingBar.setStar(starNum);
        rl_modifyMode.setVisibility(View.VISIBLE);
        currentKey = key;
    }

    /**
     * 显示音乐面板
     */
    public void showMusicAnimation() {
        ObjectAnimator hideRlObjectAnimator = ObjectAnimator.ofFloat(rl_music, "alpha", 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_music_show,
                "alpha", 0, 1);
        ObjectAnimator showObjectAnimator_sp = ObjectAnimator.ofFloat(ll_music_show, "translationX", ll_music_show.getWidth(), 0);
        showMusicAnimatorSet = new AnimatorSet();
        showMusicAnimatorSet.playTogether(hideRlObjectAnimator, animator, showObjectAnimator_sp);
        showMusicAnimatorSet.setDuration(500);
        showMusicAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel must be visible when the animation starts, or the slide and fade would
                // run unseen.
                ll_music_show.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rl_music.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        showMusicAnimatorSet.start();
    }

    public interface OnSeemFragmentInteractionListener {
        void onSeemFragmentInteraction();
    }

    private class BleReceiver extends BroadcastReceiver {
        BleReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra is read for every action but used only in the data-available branch.
            PackageMsg message = (PackageMsg) intent.getSerializableExtra("com.baselib.bluetooth.le.EXTRA_DATA");
            if ("com.baselib.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                doCase(message);
            } else if ("com.baselib.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A lost GATT connection shows the dialog whose button leaves this screen.
                Resources resources = getResources();
                showAlertLost(resources.getString(R.string.alert_title_lost), resources.getString(R.string.alert_msg_lost), false);
            } else if ("com.example.bluetooth.le.WRITE_SUCCESSFUL".equals(action)) {
            }
        }
    }

    //广播接收器
    BroadcastReceiver musicReceiver = new BroadcastReceiver() {

        public void onReceive(Context arg0, Intent intent) {

            UESeemFragment.MusicExtra musicExtra = new UESeemFragment.MusicExtra();

            musicExtra.id = intent.getLongExtra("id", 0);
            musicExtra.artistName = intent.getStringExtra("artist");
            musicExtra.album = intent.getStringExtra("album");
            musicExtra.track = intent.getStringExtra("track");
            musicExtra.playing = intent.getBooleanExtra("playing", false);
            musicExtra.duration = intent.getLongExtra("duration", 3000);
            musicExtra.position = intent.getLongExtra("position", 1000);
            Log.i("音乐信息", musicExtra.toString());
            // Broadcasts are logged in both modes but change the panel only in device mode.
            if (isLocalMusic) {
                if (musicExtra.playing) {
                    // A playing report counts only if AudioManager says music is active; otherwise
                    // the icon and flag stay as they were.
                    if (mAudioManger.isMusicActive()) {
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                        isMusicPlaying = musicExtra.playing;
                    }
                } else {
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                    isMusicPlaying = musicExtra.playing;
                }
                // The title is the artist and track joined by a space, for example artist A and
                // track B give "A B". It is saved in songName for the next switch to device mode.
                if (musicExtra.track != null) {
                    tv_songName.setText(musicExtra.artistName + " " + musicExtra.track);
                    songName = musicExtra.artistName + " " + musicExtra.track;
                }
            }
        }
    };

}
