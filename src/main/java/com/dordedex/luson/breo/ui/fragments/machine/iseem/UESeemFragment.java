/*
 * A screen fragment that swaps a default or custom style child in a container and runs a music
 * panel. That panel drives either a bound local music service or a device command path. initData
 * binds AssetsMusicService and registers a receiver for music state broadcasts, and initEvent
 * attaches click listeners and shows the default child. onDestroyView undoes the view bindings,
 * the receiver, the EventBus registration and the service binding. onClick dispatches every click:
 * it switches children guarded by isCustomFragment, toggles the music panel, and picks the
 * playback path by isBindAssetMusicService. EventBus song-name events update the song label, and
 * the custom child calls showModifyModeNameLayout to open the rename panel.
 */
package com.dordedex.luson.breo.ui.fragments.machine.iseem;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd.MusicCmd;
import com.dordedex.luson.breo.event.ModifySongNameEvent;
import com.dordedex.luson.breo.service.AssetsMusicService;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.widget.MarqueeTextView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Implements both child listener interfaces, but in this code only the custom child receives this
 * fragment as its listener, through setmLister in onClick.
 */
public class UESeemFragment extends BaseFragment implements View.OnClickListener,SeemCustomFragment.OnSeemCustomFragmentInteractionListener,SeemDefaultFragment.OnSeemDefaultFragmentInteractionListener {
    private final String TAG = "UESeeMFragment";
    /**
     * These fields are filled by ButterKnife in onCreateView and nulled by unbind in
     * onDestroyView. Click handlers and the EventBus callback may touch them only between those
     * two points.
     */
    @BindView(R.id.image_house_seem) ImageView img_house_seem;
    @BindView(R.id.tv_default) TextView tv_default;
    @BindView(R.id.tv_custom) TextView tv_custom;
    @BindView(R.id.title_seem)TextView title_seem;
    @BindView(R.id.rl_music) RelativeLayout rl_music;
    @BindView(R.id.ll_music_show) LinearLayout ll_music_show;
    @BindView(R.id.iv_musicController) ImageView iv_musicController;
    @BindView(R.id.iv_nextSong) ImageView iv_nextSong;
    @BindView(R.id.iv_switchMusic) ImageView iv_switchMusic;
    @BindView(R.id.iv_hide) ImageView iv_hide;
    @BindView(R.id.tv_songName) MarqueeTextView tv_songName;
    @BindView(R.id.tv_musicType) TextView tv_musicType;
    @BindView(R.id.tv_music) TextView tv_music;
    @BindView(R.id.rl_modifyMode) RelativeLayout rl_modifyMode;
    @BindView(R.id.btn_confirm) Button btn_confirm;
    @BindView(R.id.btn_giveUp) Button btn_giveUp;
    @BindView(R.id.edt_modeName) EditText edt_modeName;

    private AssetsMusicService assetsMusicService; // 音乐播放的服务;
    /**
     * This is set true in onServiceConnected, once assetsMusicService is filled.
     */
    private boolean isBindAssetMusicService;  // 判断服务是否绑定

    /**
     * Together these flags track UI state only and are set only by clicks in onClick.
     * isMusicPlaying belongs to the command path and isAssetsMusicPlaying to the service path;
     * neither is read back from the service.
     */
    boolean isMusicLayoutShown = false;  // 音乐控制布局是否展开
    private boolean isMusicPlaying = false;  //手机本地音乐控制播放
    private boolean isAssetsMusicPlaying = false ;  //desk自带内存音乐播放控制
    /**
     * Starts false because initEvent shows the default child. It guards the tab clicks, so
     * clicking the tab already selected does nothing.
     */
    private  boolean isCustomFragment = false;  // 判断是否是Custom样式的Fragment

    Unbinder unbinder;
    /**
     * Created in initAssetsMusic and handed to unbindService in onDestroyView, so initData must
     * have run before the view is destroyed.
     */
    ServiceConnection serviceConnection;

    private OnUESeemFragmentInteractionListener mListener;

    public UESeemFragment() {
        // Required empty public constructor
    }

    /**
     * Every child screen goes into container_seem_main. The returned fragment is the one placed
     * there, and onClick casts it to SeemCustomFragment.
     */
    private BaseFragment goToFragment(Class<? extends BaseFragment> clazz, boolean addToBack) {
        return replaceFragment(R.id.container_seem_main, clazz, addToBack);
    }

    /**
     * Binds with BIND_AUTO_CREATE, which creates the service if needed. The connection callback
     * arrives later, so until then isBindAssetMusicService stays false and music clicks take the
     * command path.
     */
    private void initAssetsMusic() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the service's binder is an AssetMusicBinder. The service
                // reference must be stored before the flag is set and intiData is called.
                AssetsMusicService.AssetMusicBinder musicBinder = (AssetsMusicService.AssetMusicBinder) service;
                assetsMusicService = musicBinder.getService();
                isBindAssetMusicService = true;
                assetsMusicService.intiData();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                assetsMusicService.stopPlay();
            }
        };
        Intent intent = new Intent(getBaseActivity(), AssetsMusicService.class);
        getBaseActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * EventBus calls this for each posted ModifySongNameEvent, but only while the fragment is
     * registered, which is from onCreateView to onDestroyView.
     */
    @Subscribe
    public void getModifySongNameEvent(ModifySongNameEvent event){
        tv_songName.setText(event.getMusicName());
    }
    public OnUESeemFragmentInteractionListener getmListener(){
        return this.mListener;
    }
    @Override
    public void initData() {

        // The activity setup applies only when the host is MainActivity. It sets the iSeem
        // background, records this fragment as the current one, and hides the bottom menu.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_iseem);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
        //加载内存自带音乐
        initAssetsMusic();

        //注册广播，识别当前播放的音乐
       register();
    }

    /**
     * Routes every listed view to onClick. It then shows the default child with no back stack
     * entry, which matches the initial false value of isCustomFragment.
     */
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

        // Default style fragment
        goToFragment(SeemDefaultFragment.class, false);

    }

    @Override
    public void initView() {
        title_seem.setText(R.string.title_ue_iseem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_house_seem:
                // Logs the class of the child now in the container, then pops this fragment's
                // manager back stack.
                Timber.d("当前fragment是：%s",getFragmentManager().findFragmentById(R.id.container_seem_main).getClass().getName());
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_default:
                // Each tab click restyles both tabs, swaps the child and then flips the flag.
                // Because addToBack is false, the swap adds no back stack entry.
                if (isCustomFragment) {
                    selectDefaultStyle();
                    goToFragment(SeemDefaultFragment.class, false);
                    isCustomFragment = false;
                }
                break;
            case R.id.tv_custom:
                if (!isCustomFragment) {
                    selectCustomStyle();
                    // The cast relies on goToFragment returning an instance of the class it was
                    // given.
                    SeemCustomFragment seemCustomFragment = (SeemCustomFragment) goToFragment(SeemCustomFragment.class, false);
                    seemCustomFragment.setmLister(this);
                    isCustomFragment = true;
                }
                break;
            case R.id.rl_music:
                // The collapsed bar rl_music and the expanded panel ll_music_show are shown one at
                // a time; iv_hide reverses this swap.
                if (!isMusicLayoutShown){
                    ll_music_show.setVisibility(View.VISIBLE);
                    rl_music.setVisibility(View.GONE);
                    isMusicLayoutShown = true;
                }
                break;
            case R.id.iv_hide:

                ll_music_show.setVisibility(View.GONE);
                rl_music.setVisibility(View.VISIBLE);
                isMusicLayoutShown = false;
                break;
            case R.id.iv_musicController:
                // Example: bound and not playing, play() succeeds, so the stop icon appears and
                // the flag becomes true. The next click pauses, shows the start icon and sets the
                // flag to false. If play() throws IOException, the icon and flag stay unchanged.
                if (isBindAssetMusicService) {

                    if (!isAssetsMusicPlaying) {
                        try {
                            // The icon and flag switch to playing only if play() does not throw
                            // IOException.
                            assetsMusicService.play();
                            iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                            isAssetsMusicPlaying = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        assetsMusicService.pause();
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);
                        isAssetsMusicPlaying = false;
                    }
                } else {
                    // Command path: music command 1, with detail 2 when starting and detail 1 when
                    // stopping. The flag and icon flip right away, with no result to wait for.
                    MusicCmd musicCmd = new MusicCmd();
                    musicCmd.set_music_command = 1;
                    if (!isMusicPlaying) {
                        musicCmd.set_detail_by_command = 2;
                        isMusicPlaying = true;
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);

                    } else {
                        musicCmd.set_detail_by_command = 1;
                        isMusicPlaying = false;
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_start);

                    }

                }
                break;
            case R.id.iv_nextSong:
                // When bound, next song calls playNew(1) and marks playback as running with the
                // stop icon, even if the previous state was paused.
                if (isBindAssetMusicService) {
                    try {
                        assetsMusicService.playNew(1);
                        iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                        isAssetsMusicPlaying = true;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without the service, the next-song command (command 4, detail 0) is built
                    // only while isMusicPlaying is true.
                    if (isMusicPlaying) {
                        MusicCmd musicCmd = new MusicCmd();
                        musicCmd.set_music_command = 4;
                        musicCmd.set_detail_by_command = 0;
                    iv_musicController.setImageResource(R.mipmap.seem_ic_music_stop);
                    }
                }
                break;
            // Confirm and give-up do the same thing here: each hides the rename panel.
            case R.id.btn_confirm:
                //隐藏当前布局
                rl_modifyMode.setVisibility(View.GONE);
                break;
            case R.id.btn_giveUp:
                //放弃修改这个隐藏布局

                rl_modifyMode.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binding and EventBus registration happen once per view creation and are undone once per view
     * destruction. This pairing matters because EventBus throws if the same subscriber registers
     * twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_seem, container,false);
        unbinder = ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Tears down what initData and onCreateView set up. unbindService gets the same connection
        // that was passed to bindService in initAssetsMusic.
        super.onDestroyView();
        unbinder.unbind();
        getContext().unregisterReceiver(musicInfoReceiver);
        EventBus.getDefault().unregister(this);
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs on both hide and show, and each time resets the MainActivity background. getActivity is
     * null-checked because the fragment can be detached.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity()!=null&&getActivity()instanceof MainActivity){
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_iseem);
        }
    }

    /**
     * Callback for the host. It is set through setmListener and cleared in onDetach.
     */
    public interface OnUESeemFragmentInteractionListener {
        void onUESeemFragmentInteraction();
    }
    public void setmListener(OnUESeemFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

        /**
         * 接收歌曲信息
         */
        BroadcastReceiver musicInfoReceiver = new BroadcastReceiver() {
            // Copies the extras into a MusicExtra, using defaults when an extra is absent: id 0,
            // playing false, duration 3000, position 1000. The result is only logged.
            @Override
            public void onReceive(Context context, Intent intent) {
                MusicExtra me = new MusicExtra();
                me.id = intent.getLongExtra("id", 0);
                me.artistName = intent.getStringExtra("artist");
                me.album = intent.getStringExtra("album");
                me.track = intent.getStringExtra("track");
                me.playing = intent.getBooleanExtra("playing", false);
                me.duration = intent.getLongExtra("duration", 3000);
                me.position = intent.getLongExtra("position", 1000);
                Log.i("音乐信息", me.toString());
            }
        };

    /**
     * 注册音乐播放状态的广播
     */
    public void register() {
        // The receiver is registered on the fragment's context for these three actions and
        // unregistered in onDestroyView, so it must be registered exactly once per view lifetime.
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.android.music.playstatechanged");//play status changed
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.playbackcomplete");
        getContext().registerReceiver(musicInfoReceiver, iF);
    }

    /**
     * Holds the track data from one broadcast. toString prints every field and produces the text
     * the receiver logs.
     */
    public static class MusicExtra{
        public long id;
        public String artistName;
        public String album;
        public String track;
        public boolean playing; //是否正在播放
        public  long duration; //歌曲总时长
        public long position;

        @Override
        public String toString() {
            return "MusicExtra [id=" + id + ", artistName=" + artistName
                    + ", album=" + album + ", track=" + track + ", playing=" + playing +
                    ", duration=" + duration + ", position=" + position +
                    "]";
        }
    }

    /**
     * 设置Custom选中样式
     */
    public void selectCustomStyle() {
        // Each style method sets both tabs, so the result never depends on the previous state. The
        // selected tab gets yellow text and its selected drawable, and the other gets white text
        // and its normal drawable.
        tv_default.setTextColor(getResources().getColor(R.color.white));
        tv_default.setBackground(getResources().getDrawable(R.drawable.bg_iseem_default_normal));
        tv_custom.setTextColor(getResources().getColor(R.color.yellow));
        tv_custom.setBackground(getResources().getDrawable(R.drawable.bg_iseem_custom_selected));
    }

    /**
     * 设置Default选中样式
     */
    public void selectDefaultStyle() {
        tv_default.setTextColor(getResources().getColor(R.color.yellow));
        tv_default.setBackground(getResources().getDrawable(R.drawable.bg_iseem_default_selected));
        tv_custom.setTextColor(getResources().getColor(R.color.white));
        tv_custom.setBackground(getResources().getDrawable(R.drawable.bg_iseem_custom_normal));
    }

    /**
     * The key sent by the custom child for the mode being renamed. It is kept until the next
     * showModifyModeNameLayout call replaces it.
     */
    private String currentKey;
    /**
     * Puts the current name in the edit field and shows the rename panel; the confirm and give-up
     * buttons hide the panel again.
     */
    @Override
    public void showModifyModeNameLayout( String modeName,int starNum ,String currentKey) {
        edt_modeName.setText(modeName);
        rl_modifyMode.setVisibility(View.VISIBLE);
        this.currentKey = currentKey;

    }


}
