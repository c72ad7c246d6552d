/*
 * Sets the channel SDK up when the process starts: creates the store channel, hands it to
 * WeltaNiaApi, and follows the activity lifecycle so that the channel always has the current
 * activity and its lifecycle listeners hear each callback.
 */
package com.weltania.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.platform.WeltaNiaChannel;
import com.weltania.android.platform.XiaoMiChannel;

/**
 * Relays every activity lifecycle callback to each listener the channel holds, so channel code
 * follows all activities without each activity forwarding the callbacks itself.
 */
public class BRApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate before the callbacks are registered, so no callback sees it null.
     */
    private WeltaNiaChannel channel;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is set up and given to WeltaNiaApi before registration. The first activity's
        // callbacks and the API therefore share one ready channel.
        channel = new XiaoMiChannel();
        channel.setUp(this);
        WeltaNiaApi.getInstance().setChannel(channel);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The channel's activity is updated on create and on resume, so channel dialogs and calls
        // use the activity last created or brought forward. It is not cleared on pause or destroy.
        channel.setActivity(activity);
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The list is copy-on-write, so a listener added while this loop runs is not visited by it
        // and raises no ConcurrentModificationException.
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        channel.setActivity(activity);
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityDestroyed(activity);
        }
    }
}
