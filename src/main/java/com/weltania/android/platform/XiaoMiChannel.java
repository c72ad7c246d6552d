/*
 * Connects the WeltaNiaChannel callbacks to the MiCommplatform SDK and reports each outcome back
 * through the superclass's success, failure or cancel methods. Login is a two-step chain: miLogin
 * returns a session, then requestUserInfo posts a signed form to the login validation endpoint,
 * and only a reply with errcode 200 reaches onLoginSuccess. Payment and exit pass straight through
 * to miUniPay and miAppExit and map their result codes. Init, role upload and logout report
 * success at once without calling the Mi SDK. The instance registers itself as its own lifecycle
 * listener, and those callbacks only log.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class XiaoMiChannel extends WeltaNiaChannel implements BRLifecycleListener {

    /**
     * Used only as the log label printed when the channel is built.
     */
    static final String TAG    = "小米";
    /**
     * Passed as the first argument to the superclass setSdkCode, whatever pid the caller supplied.
     */
    static final String FLAG   = "xiaomi";

    /**
     * Registers this instance for lifecycle callbacks before anything else runs, so the activity
     * and result hooks below receive events from the start.
     */
    public XiaoMiChannel() {
        super();
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String pid, String md5) {
        // Ignores both incoming arguments and always passes FLAG and the fixed name "xiaomi_sdk"
        // up to the superclass.
        super.setSdkCode(FLAG, "xiaomi_sdk");
    }

    @Override
    public void onInit(WeltaNiaState weltaNiaState) {
        BRLogger.d("onInit...start...");
        // Reports init success at once; no Mi SDK call is made here.
        super.onInitSuccess();
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean relogin) {
        BRLogger.d("onLogin...start...%s", String.valueOf(relogin));
        // User agreement is always reported to the Mi SDK before miLogin is requested, on every
        // login and relogin alike.
        MiCommplatform.getInstance().onUserAgreed(activity);
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                BRLogger.d("%d %s", code, info);
                // Any nonzero code counts as failure and is reported with an empty message; only
                // code 0 goes on to server validation.
                if (code != 0) {
                    //登录失败
                    XiaoMiChannel.super.onLoginFailure("");
                } else {
                    //登录成功
                    try {
                        // Only signing or request building can throw here; the validation result
                        // itself arrives later on the HTTP callback, so login success is not
                        // reported on this path.
                        requestUserInfo(info);
                    } catch (Exception e) {
                        BRLogger.w(e);
                        XiaoMiChannel.super.onLoginFailure(e.getMessage());
                    }
                }
            }
        });
        BRLogger.d("onLogin....end....");
    }

    /**
     * Builds a form with appId, signature, session and uid, posts it asynchronously, and turns the
     * JSON reply into a login success or failure for the given account's uid.
     */
    private void requestUserInfo(MiAccountInfo info) throws Exception {
        FormBody body = new FormBody.Builder()
                .add("appId", getParams("AppId", ""))
                .add("signature", generationSign(info))
                .add("session", info.getSessionId())
                .add("uid", info.getUid()).build();

        Request request = new Request.Builder()
                .url(getParams("LoginValidateUrl", "https://mis.migc.xiaomi.com/api/biz/service/loginvalidate"))
                .post(body).build();
        Call httpCall = getOkHttp().newCall(request);
        // enqueue returns at once; onFailure or onResponse runs later on an OkHttp worker thread,
        // not on the caller's thread.
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BRLogger.w(e);
                // Network-level failures (no connection, timeout) end the login with the exception
                // message.
                XiaoMiChannel.super.onLoginFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once as a string; a malformed body throws a JSONException,
                    // which the catch below reports as a login failure.
                    JSONObject json = new JSONObject(response.body().string());
                    BRLogger.d("%s", json.toString());
                    // Any errcode other than 200, including a missing field, leads to failure; for
                    // example {"errcode":200} reaches onLoginSuccess with the Mi uid, while
                    // {"errcode":1515,"errMsg":"x"} reports failure with message "x".
                    if (json.getInt("errcode") != 200) {
                        throw new RuntimeException(json.getString("errMsg"));
                    }
                    XiaoMiChannel.super.onLoginSuccess(info.getUid());
                } catch (Throwable e) {
                    XiaoMiChannel.super.onLoginFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Signs the same three values that requestUserInfo sends, in the fixed order appId, session,
     * uid, using HMAC-SHA1 keyed with the AppSecret parameter; for appId A, session S and uid U
     * the signed text is "appId=A&session=S&uid=U".
     */
    private String generationSign(MiAccountInfo info) throws Exception {
        String baseString = String.format("appId=%s&session=%s&uid=%s", getParams("AppId", ""), info.getSessionId(), info.getUid());
        return SignatureUtils.HmacSHA1Encrypt(baseString, getParams("AppSecret", ""));
    }

    @Override
    public void onUpRole(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(weltaNiaRole));
        // Role data is only logged; success is reported without sending anything to the Mi SDK.
        super.onUpRoleSuccess();
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(WeltaNiaPay weltaNiaPay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(weltaNiaPay));

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The game's order number fills both the CP order id and the CP user info field.
        miBuyInfo.setCpOrderId(weltaNiaPay.getOrderNum());
        miBuyInfo.setCpUserInfo(weltaNiaPay.getOrderNum());
        // The price is parsed as an int and divided by 100 with integer division, so any remainder
        // is dropped: 650 becomes 6 and 99 becomes 0.
        miBuyInfo.setAmount(BRUtils.fmtInt(weltaNiaPay.getProductPrice()) / 100);

        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
                BRLogger.d("%d", code);
                // Code 0 is the only success; every other code reports failure with an empty
                // message.
                if (code != 0) {
                    //支付失败
                    XiaoMiChannel.super.onPaymentFailure("");
                } else {
                    //支付成功
                    XiaoMiChannel.super.onPaymentSuccess();
                }
            }
        });
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState weltaNiaState) {
        BRLogger.d("onLogout...start...");
        // Logout succeeds at once without calling the Mi SDK.
        super.onLogoutSuccess();
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // The outcome comes back through the listener, so onExit returns before the player has
        // chosen.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                BRLogger.d("%d", code);
                if (code == 10001) { // 点击退出按钮,退出游戏
                    XiaoMiChannel.super.onExitSuccess();
                } else {
                    // Every code other than 10001 is treated as the player staying in the game.
                    XiaoMiChannel.super.onExitCancel();
                }
            }
        });
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean b) {
        // Only logs; the floating state is not passed to the Mi SDK.
        BRLogger.d("onFloating...start...%s", String.valueOf(b));
    }

    /**
     * These lifecycle and result callbacks arrive because the constructor registered this
     * instance; each one only logs its arguments.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration configuration) {
        BRLogger.d("onConfiguration...start...%s", configuration);
    }
}
