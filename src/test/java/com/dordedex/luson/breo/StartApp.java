/*
 * Starts the app on the Robolectric host and prints what it shows. It resolves the manifest's
 * launcher activity and builds it with the launch intent. It advances looper time past the splash,
 * then builds whichever activity the splash started, if any. For each screen it prints the texts
 * of the visible views.
 */
package com.dordedex.luson.breo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordedex.luson.breo.host.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the Robolectric host, not a test (the name keeps it out of the test run):
 * the backend stand-in starts, the launcher intent from the manifest opens the splash as Android
 * would, and after the splash's 3 s the screen that opens is shown with the texts it holds.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The backend is started before the first activity, so the splash's network calls reach
        // it.
        BackendServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the package manager's answer, not from a hard-coded name, so a
        // change to the launcher in the manifest is followed.
        Class<?> first = Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(first.asSubclass(Activity.class), launch).setup().get();
        show(activity);
        // 3500 ms covers the splash's 3 s delay with room to spare.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If the splash started nothing, only the splash is printed.
        if (next != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(cls, next).setup().get());
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " is up");
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE is skipped together with its
     * whole subtree. Every TextView subclass with text, such as a Button, is printed.
     */
    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
