/*
 * Common screen behaviour: a lifecycle template driven from onCreate, and a per-instance tag that
 * serves as the ActivityManager key. It also gives shortcuts to start other screens with optional
 * extras, a title setter, and a two-step runtime permission helper. That helper first filters out
 * granted permissions, then requests the rest under one fixed request code.
 */
package com.dordedex.luson.breo.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate asks getLayoutId() first, so a subclass may request window
 * features there, then sets the content view, tints the translucent status bar from API 19 and
 * runs the init hooks in this order: initHandler, getIntentData, initIntentData, initViews,
 * initData, initView, initListeners, initListener, initEvent. Every hook is an empty default, so a
 * subclass overrides only the ones it needs.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Every request from requestPermissionList comes back to onRequestPermissionsResult with this
     * code, 100.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * One counter shared by all subclasses, raised once per construction. If two screens were
     * built before, a new screen gets its full class name followed by "#3".
     */
    private static int activityCount;

    /**
     * Key of this instance in ActivityManager. It is set at construction, because the application's
     * lifecycle callbacks read it while super.onCreate runs.
     */
    private final String activityTag = getClass().getName() + "#" + (++activityCount);

    /**
     * Set from API 19 only; below that it stays null.
     */
    protected SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older phones keep an opaque status
        // bar and no tint manager.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            // This only switches the tint view on; the colour is left to subclasses through
            // tintManager.
            tintManager.setStatusBarTintEnabled(true);
        }

        // The hooks run after setContentView, so findViewById already works inside each of them.
        initHandler();
        getIntentData();
        initIntentData();
        initViews();
        initData();
        initView();
        initListeners();
        initListener();
        initEvent();
    }

    /**
     * The content layout; 0 sets none. The default defers to getLayoutResId().
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initHandler() {
    }

    protected void getIntentData() {
    }

    protected void initIntentData() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void initEvent() {
    }

    public BreoApplication getBreoApplication() {
        // The cast holds only while the manifest's application class is BreoApplication; any other
        // class throws ClassCastException here.
        return (BreoApplication) getApplication();
    }

    /**
     * Unique per instance: the class name and a running number.
     */
    public String getActivityTag() {
        return activityTag;
    }

    /**
     * Starts cls; this screen stays open.
     */
    public void callMe(Class<?> cls) {
        callMe(cls, null);
    }

    public void callMe(Class<?> cls, Bundle extras) {
        // An explicit intent naming cls, started from this screen's context.
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Starts cls for a result delivered to onActivityResult with requestCode.
     */
    public void callMeForBack(Class<?> cls, int requestCode) {
        callMeForBack(cls, null, requestCode);
    }

    public void callMeForBack(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The result reaches this screen's onActivityResult. A negative requestCode makes this
        // behave like a plain start with no result.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows title in the layout's tv_title view; a layout without one is left as it is.
     */
    public void setTvTitle(String title) {
        // findViewById searches the current content view, so it returns null when the layout has
        // no tv_title or no content was set.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Returns those of permissions that are not granted yet.
     */
    protected List<String> getPermissionsToRequest(List<String> permissions) {
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            // Example: for [CAMERA, FINE_LOCATION] with only CAMERA granted, the result is
            // [FINE_LOCATION]. The output is meant to be passed straight to requestPermissionList.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(permission);
            }
        }
        return toRequest;
    }

    /**
     * Asks the user for permissions at once; an empty list asks nothing.
     */
    protected void requestPermissionList(List<String> permissions) {
        if (!permissions.isEmpty()) {
            // toArray with an empty array lets the list allocate an array of exactly its own size.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }
}
