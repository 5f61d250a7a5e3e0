/*
 * Sets up the app process: it records whether storage writes are allowed, tracks activities
 * through lifecycle callbacks, and initializes the SMS SDK, RongCloud (main process only),
 * preferences, Timber logging and the shared ImageLoader. A locale change broadcast shuts the
 * whole app down through exit(). Activities extending BaseActivity are added to the app's
 * ActivityManager when created and removed when destroyed. The MainActivity tag is kept so that
 * logout() can finish that activity after signing out of RongCloud, deleting friends, clearing
 * caches and clearing the stored user.
 */
package com.dordedex.luson.breo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import cn.smssdk.SMSSDK;

import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.rongcloud.RongCloudEvent;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.provider.ContactNotificationMessageProvider;
import com.dordedex.luson.breo.ui.provider.RealTimeLocationMessageProvider;
import com.dordedex.luson.breo.util.FileUtils;
import com.dordedex.luson.breo.util.SharedPreferencesUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.util.log.ReleaseReportingTree;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.rong.imkit.RongIM;

import timber.log.Timber;

public class BreoApplication extends Application {
    /**
     * Keys for values the app stores; they are only declared here.
     */
    public static final String PHONE_NUMBER_KEY = "phoneNumber.key";
    public static final String USER_UP_BEAN_KEY = "userUpBean.key";
    public static final String UI_CONFIG_BEAN_KEY = "uiConfigBean.key";
    public static final String DEVICE_SET_KEY = "deviceSet.key";
    public static final String SEEM_CUSTOM_MODE1_KEY = "seemCustomMode1.key";
    public static final String SEEM_CUSTOM_MODE2_KEY = "seemCustomMode2.key";
    public static final String SEEM_CUSTOM_MODE3_KEY = "seemCustomMode3.key";

    public static final int REQUEST_CODE_BLUETOOTH_ON = 11;

    public static final String APP_ROOT_DIR = "/breo";
    public static final String LOG_DERECTORY_APTH = APP_ROOT_DIR + "/log";
    public static final String CRASH_ROOT_DIR = APP_ROOT_DIR + "/crash";
    /**
     * Static and written by every onCreate, so it reflects the permission state at process start,
     * not later grants.
     */
    public static boolean SD_WRITE_PERMISSION = false;

    private BroadcastReceiver localChangeReceiver;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private boolean isRongCloudConnect = false;
    private String mainActivityTag;

    /**
     * Finds the running process whose pid equals this one's and returns its name, or null if none
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Worker threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3). The disk cache is capped at
     * 52,428,800 bytes under MD5 file names, and LIFO order loads the most recently requested
     * images first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        config.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.avatar_default) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.avatar_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.avatar_default)  //设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型
                .cacheOnDisk(true)//设置下载的图片是否缓存在sd卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .build());//建立
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //保存运行过的Activty
        com.dordedex.luson.breo.base.ActivityManager.getInstance().clear();
        com.dordedex.luson.breo.base.ActivityManager.getInstance().startWaitFor();
        //检查SD权限
        if (Build.VERSION.SDK_INT > 22) {
            SD_WRITE_PERMISSION = getApplicationContext().checkSelfPermission(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? false : true;
        } else {
            SD_WRITE_PERMISSION = true;
        }
        // Unregisters any earlier callbacks first, so only one set of lifecycle callbacks is
        // registered.
        if (mActivityLifecycleCallbacks != null) {
            unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mActivityLifecycleCallbacks = createActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        SMSSDK.initSDK(this, "", "");
        // RongCloud is set up before preferences, logging and image loading are created, so its
        // init code cannot rely on them.
        initRongCloud();

        sharedPreferencesUtils = new SharedPreferencesUtils(this, "breo.shared");


        if (SD_WRITE_PERMISSION) {
        }

        Timber.plant(new ReleaseReportingTree());
        //初始化ImageLoader
        BreoApplication.initImageLoader(this);
        setLocalChangeReceiver();
    }

    public SharedPreferencesUtils getSharedPreferencesUtils() {
        return sharedPreferencesUtils;
    }

    /**
     * RongCloud
     */
    private void initRongCloud() {
        // Initializes only in the process whose name equals the package name, so other processes
        // of the app skip RongCloud setup.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongCloudEvent.init(this);
            DemoContext.init(this);
            // A failed template registration is printed and ignored; initialization itself has
            // already finished.
            try {
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setLocalChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // Any locale change ends the whole process through exit().
        localChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    Timber.d("");
                    exit();
                }
            }
        };
        registerReceiver(localChangeReceiver, intentFilter);
    }

    /**
     * Deletes the files in both the internal and external cache directories.
     */
    public void clearCache() {
        //清除缓存文件
        FileUtils.deleteFilesByDirectory(getCacheDir());
        FileUtils.deleteFilesByDirectory(getExternalCacheDir());
    }

    public Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks() {

        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only BaseActivity subclasses are tracked. The MainActivity tag is saved here so
                // logout() can later finish it by tag.
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    com.dordedex.luson.breo.base.ActivityManager.getInstance().addActivity(baseActivity, true);
                    if (baseActivity instanceof MainActivity) {
                        mainActivityTag = baseActivity.getActivityTag();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the activity by its tag, keeping the manager's list in step with the
                // activities that still exist.
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    com.dordedex.luson.breo.base.ActivityManager.getInstance().remove(baseActivity.getActivityTag());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        };
    }

    /**
     * The flag is not set anywhere in this class; it holds whatever was last passed to
     * setRongCloudConnect.
     */
    public boolean isRongCloudConnect() {
        return isRongCloudConnect;
    }

    public void setRongCloudConnect(boolean rongCloudConnect) {
        isRongCloudConnect = rongCloudConnect;
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the process, so no code after this
     * call runs.
     */
    public void exit() {
        com.dordedex.luson.breo.base.ActivityManager.getInstance().finishAll();
        System.exit(0);
    }

    public void logout() {
        // Only ExceptionInInitializerError is caught here; any other error from the RongCloud
        // logout stops the rest of logout().
        try {
            RongIM.getInstance().logout();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        DemoContext.getInstance().delAllFriends();

        clearCache();

        // If MainActivity was never created in this process, the tag is still null when it is
        // passed here.
        com.dordedex.luson.breo.base.ActivityManager.getInstance().finish(getMainActivityTag());
        // Clearing the stored user comes last, after the main screen has been finished.
        UserUtil.getInstance().setUserUpBean(this, null);
    }

    public String getMainActivityTag() {
        return mainActivityTag;
    }
}
