/*
 * Holds process-wide state in static fields that other classes reach through static accessors: the
 * context that SharedPreferenceUtility uses, the activity in front, an app token and the
 * app-launch flag. onCreate resets all of them and registers this object for activity lifecycle
 * callbacks. Only the created and resumed callbacks update currentActivity; the rest do nothing.
 * The fields keep their defaults until onCreate runs.
 */
package com.velsarel.discoverwisconsin.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class DiscoverWisconsinApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set to the Application in onCreate. setCurrentContext can replace it, and every later
     * SharedPreferenceUtility call then uses the new context.
     */
    private static Context currentContext;
    private static Activity currentActivity;
    private static String appToken = "";
    /**
     * True once at each start of the app, so the app-launch event is sent once a launch.
     */
    private static boolean applaunch;

    @Override
    public void onCreate() {
        super.onCreate();
        currentContext = this;
        currentActivity = null;
        appToken = "";
        applaunch = true;
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void setCurrentContext(Context context) {
        currentContext = context;
    }

    /**
     * The activity in front: the last one created or resumed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getAppToken() {
        return appToken;
    }

    public static void setAppToken(String token) {
        appToken = token;
    }

    public static boolean isApplaunch() {
        return applaunch;
    }

    public static void setApplaunch(boolean launch) {
        applaunch = launch;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recording on create as well as on resume exposes a new activity while it is still being
        // set up, before its first resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
