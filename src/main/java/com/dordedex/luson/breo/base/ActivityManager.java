/*
 * A single shared registry of open screens, keyed by tag, that can finish them one at a time, all
 * at once, or as a recorded batch. addActivity and remove keep the map in step with screen
 * lifetimes. finish, finishAll and endWaitFor only ask screens to finish, so their entries leave
 * the map later, through remove. Only getInstance is synchronized; every other method reads and
 * writes the shared state without a lock.
 */
package com.dordedex.luson.breo.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the live screens by their tag (BreoApplication adds each one on create and removes it on
 * destroy). After startWaitFor, the screens added with waitFor true are recorded, and endWaitFor
 * finishes those recorded so far: the entry screens call it right after opening MainActivity, so
 * Back from Main does not lead back to them. Recording goes on after endWaitFor, so a later login
 * closes the screens of the earlier session.
 */
public class ActivityManager {

    private static ActivityManager instance;

    /**
     * LinkedHashMap keeps insertion order, so finishAll finishes the oldest screen first.
     */
    private final Map<String, BaseActivity> activities = new LinkedHashMap<>();
    /**
     * Tags in the order they were recorded; endWaitFor finishes them in that order.
     */
    private final List<String> waitingTags = new ArrayList<>();
    /**
     * Set by startWaitFor and reset only by clear, so endWaitFor leaves recording switched on.
     */
    private boolean waiting;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Forgets every screen and stops recording; no screen is finished.
     */
    public void clear() {
        activities.clear();
        waitingTags.clear();
        waiting = false;
    }

    public void startWaitFor() {
        waiting = true;
    }

    /**
     * Finishes the screens recorded since startWaitFor or the last endWaitFor.
     */
    public void endWaitFor() {
        // The tags are copied and the list cleared before any screen is finished. A remove() that
        // touches waitingTags during the loop cannot disturb the iteration, and screens recorded
        // afterwards start a new batch.
        List<String> tags = new ArrayList<>(waitingTags);
        waitingTags.clear();
        for (String tag : tags) {
            finish(tag);
        }
    }

    public void addActivity(BaseActivity activity, boolean waitFor) {
        activities.put(activity.getActivityTag(), activity);
        // A screen added before startWaitFor, or with waitFor false, is never recorded, so
        // endWaitFor never closes it.
        if (waiting && waitFor) {
            waitingTags.add(activity.getActivityTag());
        }
    }

    public void remove(String tag) {
        activities.remove(tag);
        waitingTags.remove(tag);
    }

    /**
     * Finishes the screen with this tag; an unknown or null tag does nothing.
     */
    public void finish(String tag) {
        BaseActivity activity = activities.get(tag);
        // A screen that is already closing is skipped, so finishing the same tag twice does
        // nothing the second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAll() {
        // The loop runs over a copy of the values, so a remove() reached while finishing cannot
        // change the collection being iterated.
        for (BaseActivity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
