/*
 * Hosts the massage control screen, where four tab views pick which panel fragment fills
 * container_dream_main. Each panel receives its tab view through setTab, so the tab holds the
 * panel's state and keeps it when panels are swapped. A timer label cycles its minute value and
 * writes it through ProtocolTool. The house icon offers to stop the Bluetooth service and leave
 * the screen. While resumed, the fragment listens for EnableButtonEntry events from MiddleWare and
 * locks the tabs and timer briefly after each one. innerHandler is created in initData and used by
 * disableButtons from initView, so initData has to run first.
 */
package com.dordedex.luson.breo.ui.fragments.machine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.luson.breo.MiddleWare.MiddleWare;
import com.dordedex.luson.breo.MiddleWare.entry.EnableButtonEntry;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.protocal.ProtocolTool;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.ApView;
import com.dordedex.luson.breo.widget.HcView;
import com.dordedex.luson.breo.widget.KdView;
import com.dordedex.luson.breo.widget.McView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DreamFragment extends BaseFragment implements View.OnClickListener, MiddleWare.MiddleWareListener<EnableButtonEntry> {
    /**
     * How long the buttons stay disabled after a press, in milliseconds.
     */
    public static final long DISABLE_PRESS_TIME = 500;
    private static final String TAG = "DreamFragment";
    private OnDreamFragmentInteractionListener mListener;
    private View v;

    private HcView tab_hotCompress;
    private ApView tab_airPressure;
    private KdView tab_knead;
    private McView tab_music;
    private TextView tvTimer;

    /**
     * Id of the tab whose panel is shown. onClick compares taps against it, so tapping the current
     * tab again does nothing.
     */
    private int lastCheckedViewId;
    private Handler innerHandler;
    private Runnable enableRunnable;
    /**
     * Disables the timer and all four tabs now and re-enables them after delay ms. The runnable is
     * built once and removed before each new post, so a second call restarts the wait instead of
     * queueing another re-enable. For example, calls at 0 ms and at 300 ms with a 500 ms delay
     * keep the buttons off until 800 ms. A delay of 0 re-enables them on the handler's next pass.
     * innerHandler must be non-null, so this cannot run after onDestroyView.
     */
    private void disableButtons(long delay) {
        if (enableRunnable == null) {
            enableRunnable = new Runnable() {
                @Override
                public void run() {
                    tvTimer.setEnabled(true);
                    tab_hotCompress.setEnabled(true);
                    tab_airPressure.setEnabled(true);
                    tab_knead.setEnabled(true);
                    tab_music.setEnabled(true);

                }
            };
        }
        innerHandler.removeCallbacks(enableRunnable);
        tvTimer.setEnabled(false);
        tab_hotCompress.setEnabled(false);
        tab_airPressure.setEnabled(false);
        tab_knead.setEnabled(false);
        tab_music.setEnabled(false);

        innerHandler.postDelayed(enableRunnable, delay);
    }
    public DreamFragment() {
        // Required empty public constructor
    }


    /**
     * Finds each of the four UE panel fragments in the child fragment manager by its class-name
     * tag and removes all that exist in one transaction. Tags that are not found are skipped, and
     * the transaction is committed even when nothing was removed.
     */
    private void removeAllFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(UEHotCompressFragment.class.getName());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        Fragment fragment1 = fragmentManager.findFragmentByTag(UEKneadFragment.class.getName());
        if (fragment1 != null) {
            transaction.remove(fragment1);
        }
        Fragment fragment2 = fragmentManager.findFragmentByTag(UEAirPressureFragment.class.getName());
        if (fragment2 != null) {
            transaction.remove(fragment2);
        }
        Fragment fragment3 = fragmentManager.findFragmentByTag(UEMusicFragment.class.getName());
        if (fragment3 != null) {
            transaction.remove(fragment3);
        }

        transaction.commit();
    }

    @Override
    public void initData() {
        // Creates the handler used for the button lockout. The MainActivity calls below run only
        // when the host is a MainActivity; they set the screen background, register this fragment
        // as current and hide the bottom menu.
        innerHandler = new Handler();
        if (getBaseActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);
            ((MainActivity) getBaseActivity()).setCurrentFragmentReference(this);
            ((MainActivity) getBaseActivity()).setBottomMenuVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        Timber.d("initEvent: is called");
        ProtocolTool.setDEVICE(69);
        // Views are looked up here, before any listener is attached, because the listeners below
        // use these fields.
        initView();
        // The disconnect dialog is offered only when a listener has been set through setmListener;
        // otherwise the tap does nothing.
        img_house_dream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    showDisConnectDialog();
                }
            }
        });
        tvTimer.setOnClickListener(timerOnClickListener);
        tab_music.setOnClickListener(this);
        tab_hotCompress.setOnClickListener(this);
        tab_airPressure.setOnClickListener(this);
        tab_knead.setOnClickListener(this);
        // Starts with no tab selected, then marks hot compress as the shown panel.
        resetChecked();

        // The hot compress panel opens by default, and lastCheckedViewId says so, so a tap on its
        // tab leaves the panel as it is.
        lastCheckedViewId = R.id.hcView;
        // The returned fragment is cast, so goToFragment must return a HotCompressFragment for
        // this class. setTab gives it the tab whose open flag it reads on resume.
        HotCompressFragment fragment = (HotCompressFragment)
                goToFragment(HotCompressFragment.class, false);
        fragment.setTab(tab_hotCompress);
        tab_hotCompress.setSelected(true);
    }

    /**
     * Cancel closes the dialog and does nothing else. OK stops the Bluetooth service and pops the
     * enclosing fragment manager's back stack, which leaves this screen.
     */
    private void showDisConnectDialog() {
        new AlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothTool.bluetoothService.stop();
                        getFragmentManager().popBackStack();
                    }
                }).show();
    }

    /**
     * Steps the label from 15 to 10 to 5 and back to 15, and sends the new value as the middle
     * element of the payload. For example, text "10" becomes "5" and data {0, 5, 0} is sent. The
     * label must hold an integer, or Integer.valueOf throws. Any other number leaves the text
     * unchanged and still sends {0, 0, 0}.
     */
    private View.OnClickListener timerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] data = {0x00, 0x00, 0x00};
            int time = Integer.valueOf(tvTimer.getText().toString());
            // Cycles the timer through 15 -> 10 -> 5 -> 15 minutes
            if (time == 15) {
                tvTimer.setText(R.string.num_10);
                data[1] = 10;
            } else if (time == 10) {
                tvTimer.setText(R.string.num_5);
                data[1] = 5;
            } else if (time == 5) {
                tvTimer.setText(R.string.num_15);
                data[1] = 15;
            }

            ProtocolTool.blueWrite(2, 255
                    , 86, data);
        }
    };


    private ImageView img_house_dream;

    @Override
    public void initView() {
        img_house_dream = ViewHolder.get(rootView, R.id.image_house_dream);

        tvTimer = ViewHolder.get(rootView, R.id.text_timer_dream);
        tab_hotCompress = ViewHolder.get(rootView, R.id.hcView);
        tab_knead = ViewHolder.get(rootView, R.id.kdView);
        tab_airPressure = ViewHolder.get(rootView, R.id.apView);
        tab_music = ViewHolder.get(rootView, R.id.mcView);
        // The buttons start disabled, and their re-enable is posted with no delay.
        disableButtons(0);
    }

    @Override
    public void onCall(EnableButtonEntry entry) {
        disableButtons(DISABLE_PRESS_TIME);
    }

    @Override
    public void onClick(final View v) {
        if (lastCheckedViewId != v.getId()) {
            lastCheckedViewId = v.getId();
            resetChecked();
            switch (v.getId()) {
                case R.id.hcView:
                    tab_hotCompress.setSelected(true);
                    HotCompressFragment fragment = (HotCompressFragment)
                            goToFragment(HotCompressFragment.class, false);
                    fragment.setTab(tab_hotCompress);
                    break;
                case R.id.kdView:
                    tab_knead.setSelected(true);
                    ((KneadFragment) goToFragment(KneadFragment.class, false)).setTab(tab_knead);
                    break;
                case R.id.apView:
                    tab_airPressure.setSelected(true);
                    AirPressureFragment fragment1 = (AirPressureFragment) goToFragment(AirPressureFragment.class, false);
                    fragment1.setTab(tab_airPressure);
                    break;
                case R.id.mcView:
                    tab_music.setSelected(true);
                    MusicFragment fragment3 = (MusicFragment) goToFragment(MusicFragment.class, false);
                    fragment3.setTab(tab_music);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates to the inherited replaceFragment with the panel container id and returns its
     * result. Callers cast that result to the class they passed in.
     */
    public BaseFragment goToFragment(Class<? extends BaseFragment> className, boolean isAnimate) {
        return replaceFragment(R.id.container_dream_main, className, isAnimate);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending re-enable before the views go away, then clears the handler. After
        // this point disableButtons must not be called.
        innerHandler.removeCallbacksAndMessages(null);
        innerHandler = null;
        super.onDestroyView();
    }

    /**
     * Restores the background when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getBaseActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_idream5);
        }
    }

    private CountDownTimer countDownTimer;

    private Animation anim_W2Y;


    /**
     * Cancels any running countdown and starts a new one for time ms that ticks once a second.
     * Each tick shows the whole minutes left plus one: 9 min 30 s left shows 10, and 30 s left
     * shows 1. When the countdown finishes, the label shows 0.
     */
    private void startTimer(final long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(time, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remain = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                Log.d(TAG, "onTick: " + remain);
                tvTimer.setText(MessageFormat.format("{0}", remain + 1));
            }

            @Override
            public void onFinish() {
                tvTimer.setText(MessageFormat.format("{0}", 0));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The key must match the one used in onResume so that this registration is the one
        // removed. Events stop arriving while the fragment is paused.
        MiddleWare.getInstance().unRegisterListener(EnableButtonEntry.class, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MiddleWare.getInstance().registerListener(EnableButtonEntry.class, getClass().getName(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public OnDreamFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnDreamFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnDreamFragmentInteractionListener {
        void onDreamFragmentInteraction();
    }

    /**
     * Clears the selected state of all four tabs. Callers then select one tab.
     */
    public void resetChecked() {
        tab_hotCompress.setSelected(false);
        tab_knead.setSelected(false);
        tab_airPressure.setSelected(false);
        tab_music.setSelected(false);
    }
}
