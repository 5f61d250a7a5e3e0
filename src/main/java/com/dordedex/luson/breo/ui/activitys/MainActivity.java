/*
 * Hosts four tab screens (machine, shop, group, personal) as fragments stacked in one container
 * and switches between them by hiding and showing, never replacing. initFragment builds
 * fragmentList in fragmentClasses order, so a list index is a tab index. The radio group listener
 * maps each button to that index and calls showFragment. Back handling depends on the current tab
 * and on the device fragment that MachineContentFragment records through
 * setCurrentFragmentReference. The tab label string ids are written into the saved state and
 * reapplied on restore.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.fragments.group.GroupFragment;
import com.dordedex.luson.breo.ui.fragments.machine.DreamFragment;
import com.dordedex.luson.breo.ui.fragments.machine.MachineContentFragment;
import com.dordedex.luson.breo.ui.fragments.machine.NewNeckFragment;
import com.dordedex.luson.breo.ui.fragments.machine.WOWOFragment;
import com.dordedex.luson.breo.ui.fragments.machine.idream5s.iDream5SFragment;
import com.dordedex.luson.breo.ui.fragments.shop.ShopFragment;
import com.dordedex.luson.breo.ui.fragments.wo.WoFragment;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.ChangeColorIconTextView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Argument key under which each newly created tab fragment receives its position in
     * fragmentClasses.
     */
    public static final String FRAGMENT_INDEX_KEY = "fragmentIndex.key";
    /**
     * Saved-state key for radioButtonIds, read back in onRestoreInstanceState.
     */
    public static final String RADIO_BUTTON_IDS_BKEY = "radio_button_ids.bkey";
    private static final String TAG = "MainActivity";
    /**
     * Bluetooth enable request code
     */
    public static final int REQUEST_ENABLE_BT = 11;

    /**
     * hello message code 4e ff ff ff ff ff 01 08 00 00 00 00 00 00 00 00 fb 4e
     */
    private final byte[] HELLO = { 0x4e, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x01, 0x08,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xfb, 0x4e };
    private FragmentManager manager;
    /**
     * Bluetooth Controller
     */
    private BluetoothAdapter mAdapter;
    private String machine_state = "STATE_MACHINE";
    private RadioGroup rgMainMenu;
    private RadioButton rbMachine;
    /**
     * String resource ids of the four tab labels, not view ids, in the same order as
     * fragmentClasses.
     */
    private int[] radioButtonIds = { R.string.text_tabMachine, R.string.text_tabShop, R.string.text_tabGroup,
            R.string.text_tabWo };
    /**
     * Order defines the tab indices: 0 is the machine tab, which onBackPressed and
     * setCurrentFragmentReference rely on. It must match the switch in initListeners.
     */
    private Class[] fragmentClasses = { MachineContentFragment.class, ShopFragment.class, GroupFragment.class,
            WoFragment.class };
    private List<ChangeColorIconTextView> tabs;
    /**
     * Index of the visible tab; onBackPressed treats 0 as the machine tab.
     */
    private int currentIndex = 0;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private FrameLayout frameLayout;
    private RelativeLayout ui;
    private UserUpBean userUpBean;

    /**
     * Sets fragmentManager, which showFragment and the other lookups need, so this must run before
     * any of them. Fragments the manager already holds under their simple class name, such as
     * after recreation, are reused as they are. Only the missing ones are created, given their
     * index argument and added to the container, and the method ends by showing tab 0.
     */
    private void initFragment() {
        currentIndex = 0;
        // Clearing keeps a repeated call from appending a second set and shifting every index.
        fragmentList.clear();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            for (int i = 0; i < fragmentClasses.length; i++) {
                // The tag is the simple class name. The same tag is used when adding, and by every
                // later findFragmentByTag here, so two tab classes must not share a simple name.
                BaseFragment instantiate = (BaseFragment) fragmentManager.findFragmentByTag(fragmentClasses[i].getSimpleName());
                Bundle bundle = new Bundle();
                bundle.putInt(FRAGMENT_INDEX_KEY, i);
                if (instantiate != null) {
                    fragmentList.add(instantiate);
                } else {
                    instantiate = (BaseFragment) fragmentClasses[i].newInstance();
                    instantiate.setArguments(bundle);
                    fragmentList.add(instantiate);
                    // get(i) is the fragment just added only because both branches append exactly
                    // one entry per step.
                    transaction.add(R.id.container, fragmentList.get(i), fragmentList.get(i).getClass().getSimpleName());
                }
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This commit is scheduled, not executed at once, so a lookup by tag right after it can
        // return null. showFragment falls back to the list entry for that reason.
        transaction.commitAllowingStateLoss();
        showFragment(currentIndex);
    }

    /**
     * On confirm, the Bluetooth service is stopped and the "com.dordedex.ble.close" action is
     * broadcast. One back stack entry is then popped to leave the device fragment. Cancel does
     * nothing further.
     */
    private void showDisConnectDialog() {
        new AlertDialog(this).builder()
                .setTitle(getString(R.string.alert_title_disconnect))
                .setMsg(getString(R.string.alert_msg_disconnect))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothTool.bluetoothService.stop();
                sendBroadcast(new Intent("com.dordedex.ble.close"));
                getSupportFragmentManager().popBackStack();
            }
        }).show();
    }

    private void showExitDialog() {
        new AlertDialog(this).builder()
                .setMsg(getString(R.string.alert_title_exit))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is finished before the application's exit is called.
                        finish();
                        getBreoApplication().exit();
                    }
                })
                .show();
    }

    /**
     * Shows the fragment at showIndex and hides every other one in a single transaction. The
     * instance found by tag is preferred, and the list entry is used when the lookup finds
     * nothing. Only the shown fragment gets callFragment(false). An index outside 0..size-1 hides
     * all of them.
     */
    private void showFragment(int showIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseFragment fragment = fragmentList.get(i);
            BaseFragment realFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
            if (i == showIndex) {
                if (realFragment != null) {
                    transaction.show(realFragment);
                    realFragment.callFragment(false);
                } else {
                    transaction.show(fragment);
                    fragment.callFragment(false);
                }
            } else {
                if (realFragment != null) {
                    transaction.hide(realFragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // A plain commit throws IllegalStateException if it runs after the state has been saved,
        // unlike the commit in initFragment.
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Runtime permissions exist only from API 23. Every permission the manifest requests is
        // passed through getPermissionsToRequest before being asked for.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions.clone();
                List<String> permissionList = Arrays.asList(permissions);
                requestPermissionList(getPermissionsToRequest(permissionList));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    @Override
    protected void initViews() {
        ui = findViewById(R.id.ui_main);
        frameLayout = findViewById(R.id.container);
        rgMainMenu = findViewById(R.id.rgMain_menu);
        rbMachine = findViewById(R.id.rbMachine);
        // From API 19 the root view is padded by the status bar height so its content starts below
        // the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ui.setPadding(0, tintManager.getConfig().getStatusBarHeight(), 0, 0);
        }
        initFragment();
    }

    @Override
    protected void initListeners() {
        rgMainMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed leaves currentIndex unchanged, so the current tab is simply
                // shown again.
                switch (checkedId) {
                case R.id.rbMachine:
                    currentIndex = 0;
                    break;
                case R.id.rbShop:
                    currentIndex = 1;
                    break;
                case R.id.rbGroup:
                    currentIndex = 2;
                    break;
                case R.id.rbWo:
                    currentIndex = 3;
                    break;
                default:
                    break;
                }
                showFragment(currentIndex);
            }
        });
        // setChecked fires the listener only when it changes the checked state; tab 0 was already
        // shown by initFragment.
        rbMachine.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // On the machine tab, a current WOWO, NewNeck, Dream or iDream5S fragment makes Back ask
        // to disconnect. Otherwise Back pops the back stack, and asks to exit only when nothing
        // was popped. On any other tab Back always asks to exit.
        MachineContentFragment machineContentFragment = (MachineContentFragment) fragmentManager
                .findFragmentByTag(MachineContentFragment.class.getSimpleName());
        BaseFragment currentFragmentReference = machineContentFragment.getCurrentFragmentReference();
        if (currentIndex == 0) {
            if (currentFragmentReference != null
                    && (currentFragmentReference instanceof WOWOFragment
                            || currentFragmentReference instanceof NewNeckFragment
                            || currentFragmentReference instanceof DreamFragment
                            || currentFragmentReference instanceof iDream5SFragment)) {
                showDisConnectDialog();
            } else if (getSupportFragmentManager().popBackStackImmediate()) {

            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Labels are reapplied only when the saved array exists and the group has exactly four
        // children, so ids[0] to ids[3] stay in range.
        int[] ids = savedInstanceState.getIntArray(RADIO_BUTTON_IDS_BKEY);
        if (ids != null && rgMainMenu != null && rgMainMenu.getChildCount() == 4) {
            ((RadioButton) rgMainMenu.getChildAt(0)).setText(ids[0]);
            ((RadioButton) rgMainMenu.getChildAt(1)).setText(ids[1]);
            ((RadioButton) rgMainMenu.getChildAt(2)).setText(ids[2]);
            ((RadioButton) rgMainMenu.getChildAt(3)).setText(ids[3]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved array is always the fixed radioButtonIds, not labels read from the buttons.
        outState.putIntArray(RADIO_BUTTON_IDS_BKEY, radioButtonIds);
        super.onSaveInstanceState(outState);
    }

    public void setBackground(int resID) {
        ui.setBackgroundResource(resID);
    }

    public void setBackgroundColor(int resID) {
        // The argument is used directly as a color value; it is not resolved as a resource.
        ui.setBackgroundColor(resID);
    }

    public void setBottomMenuVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        rgMainMenu.setVisibility(visibility);
    }

    /**
     * Records the device fragment that onBackPressed checks. The tagged MachineContentFragment is
     * preferred, and list entry 0 is used while the tag lookup still finds nothing. Before
     * initFragment has filled the list, the call does nothing.
     */
    public void setCurrentFragmentReference(BaseFragment currentFragmentReference) {
        if (fragmentList != null && fragmentList.size() > 0) {
            MachineContentFragment machineContentFragment = (MachineContentFragment) fragmentManager
                    .findFragmentByTag(MachineContentFragment.class.getSimpleName());
            if (machineContentFragment == null) {
                machineContentFragment = (MachineContentFragment) fragmentList.get(0);
            }
            machineContentFragment.setCurrentFragmentReference(currentFragmentReference);
        }
    }

}
