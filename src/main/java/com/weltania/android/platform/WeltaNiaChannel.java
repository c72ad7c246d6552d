/*
 * The base of a store channel. The SDK sets it up with the application, keeps `activity` on the
 * current activity and calls the abstract requests; the channel answers through the result
 * methods, which reach the game's BREventListener.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * Shared state and result plumbing for store channels. Subclasses implement the abstract requests
 * and report back through the protected success and failure methods. Those methods wrap the
 * outcome in a WeltaNiaState and call eventListener, which must therefore be set before any result
 * arrives.
 */
public abstract class WeltaNiaChannel {

    /**
     * One OkHttpClient for every channel in the process, so they share its connections and
     * threads; subclasses reach it through getOkHttp.
     */
    private static final OkHttpClient OK_HTTP = new OkHttpClient();

    /**
     * Protected so subclasses can use the current activity directly. BRApplication keeps it on the
     * activity last created or resumed.
     */
    protected Activity activity;
    private Application application;
    /**
     * Copy-on-write, so the lifecycle loops in BRApplication and Fire can iterate while a listener
     * is being added.
     */
    private final List<BRLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private BREventListener eventListener;
    /**
     * The latest request. pay and upRole store it so the later result callback hands back the same
     * object; a new request before the result replaces it.
     */
    private WeltaNiaPay pay;
    private WeltaNiaRole role;
    /**
     * setUp sets these to the package name and an empty md5; a subclass can replace both through
     * setSdkCode.
     */
    private String sdkPid;
    private String sdkMd5;

    public void setUp(Application application) {
        this.application = application;
        // application must be set before getParams is used, because getParams reads the package
        // manager through it.
        setSdkCode(application.getPackageName(), "");
    }

    protected void setSdkCode(String pid, String md5) {
        sdkPid = pid;
        sdkMd5 = md5;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addOnLifecycleListener(BRLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public List<BRLifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    public BREventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(BREventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The purchase is stored before the payment starts, so a result reported even from inside
     * onPayment still carries this pay.
     */
    public void pay(WeltaNiaPay pay) {
        this.pay = pay;
        onPayment(pay);
    }

    public void upRole(WeltaNiaRole role) {
        this.role = role;
        // The role update goes to onUpRole already marked success; onUpRoleSuccess later returns
        // the stored role.
        onUpRole(new WeltaNiaState(WeltaNiaState.Code.success), role);
    }

    public abstract void onInit(WeltaNiaState weltaNiaState);

    public abstract void onLogin(boolean relogin);

    public abstract void onUpRole(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole);

    public abstract void onPayment(WeltaNiaPay weltaNiaPay);

    public abstract void onLogout(WeltaNiaState weltaNiaState);

    public abstract void onExit();

    public abstract void onFloating(boolean show);

    protected void onInitSuccess() {
        eventListener.onInitFinished(new WeltaNiaState(WeltaNiaState.Code.success));
    }

    /**
     * There is no SDK server in between, so the channel's uid is the token too.
     */
    protected void onLoginSuccess(String uid) {
        eventListener.onLoginFinished(new WeltaNiaState(WeltaNiaState.Code.success), new WeltaNiaUser(uid, uid));
    }

    protected void onLoginFailure(String msg) {
        eventListener.onLoginFinished(new WeltaNiaState(WeltaNiaState.Code.failure, msg), null);
    }

    protected void onUpRoleSuccess() {
        eventListener.onUpRoleFinished(new WeltaNiaState(WeltaNiaState.Code.success), role);
    }

    protected void onPaymentSuccess() {
        eventListener.onPayFinished(new WeltaNiaState(WeltaNiaState.Code.success), pay);
    }

    protected void onPaymentFailure(String msg) {
        eventListener.onPayFinished(new WeltaNiaState(WeltaNiaState.Code.failure, msg), pay);
    }

    protected void onLogoutSuccess() {
        eventListener.onLogoutFinished(new WeltaNiaState(WeltaNiaState.Code.success));
    }

    /**
     * The player chose to leave: the game is closed.
     */
    protected void onExitSuccess() {
        eventListener.onExitFinished(new WeltaNiaState(WeltaNiaState.Code.success));
        // The listener hears the exit first. Then the activity is finished and this process is
        // killed.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void onExitCancel() {
        eventListener.onExitFinished(new WeltaNiaState(WeltaNiaState.Code.cancel));
    }

    /**
     * A channel setting from the manifest's meta-data.
     */
    protected String getParams(String key, String defaultValue) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The first getString tests for null, so both a missing key and a value that is not a
            // string fall back to defaultValue.
            if (metaData != null && metaData.getString(key) != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This happens only if the app's own package cannot be found; the error is logged and
            // defaultValue is returned.
            BRLogger.w(e);
        }
        return defaultValue;
    }

    protected OkHttpClient getOkHttp() {
        return OK_HTTP;
    }
}
