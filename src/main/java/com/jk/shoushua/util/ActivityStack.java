package com.jk.shoushua.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jk.shoushua.WalletApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities in the order they were created; registered with the Application.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Starts the screen from the top activity (or the application when there is none). The new
     * screen is tracked once it is created, so a finishAll right after this call leaves it open.
     */
    public void start(Class<? extends Activity> cls) {
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null) {
            top.startActivity(new Intent(top, cls));
        } else {
            Intent intent = new Intent(WalletApplication.getAppContext(), cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WalletApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Finishes every tracked activity.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity that is not of the given class.
     */
    public void finishAllExcept(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    public void finishCurrent() {
        backSteps(1);
    }

    /**
     * Finishes the given number of activities from the top.
     */
    public void backSteps(int steps) {
        for (int i = activities.size() - 1; i >= 0 && steps > 0; i--, steps--) {
            activities.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
