/*
 * Drives the channel layer end to end under Robolectric. Every test starts the Fire activity, and
 * most then send a request through MyPlatform. Outcomes are checked three ways: events from a
 * listener set on WeltaNiaApi, engine calls recorded by ShadowMyPlatform, and captured log lines.
 * A test changes store behaviour by constructing an anonymous MiCommplatform subclass, which the
 * stub's constructor makes the instance getInstance returns. Login tests also start a local
 * LoginValidationServer and write its URL into the app's LoginValidateUrl meta-data first.
 */
package com.weltania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.welnoria.GameTest;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.MyPlatform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import enginestub.ShadowMyPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import storestub.LoginValidationServer;

public class ChannelTest extends GameTest {

    /** What the SDK reports, as "event code message". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Holds MiBuyInfo.toString() of each purchase the overriding miUniPay receives, which the stub
     * formats as "cpOrderId|cpUserInfo|amount".
     */
    private final List<String> bought = new ArrayList<>();
    /**
     * Turns each callback into one queue entry, but only in tests that register it with
     * setEventListener. A pay entry carries the product price, which is 100 times the pfPayRequest
     * argument: 6 gives "pay 600 ...".
     */
    private final BREventListener recorder = new BREventListener() {
        public void onInitFinished(WeltaNiaState state) { add("init", state); }
        public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) { add("login", state); }
        public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) { add("pay " + pay.getProductPrice(), state); }
        public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) { add("role", state); }
        public void onLogoutFinished(WeltaNiaState state) { add("logout", state); }
        public void onExitFinished(WeltaNiaState state) { add("exit", state); }
        public void onProtocolEnd(WeltaNiaState state) { add("protocol", state); }
    };
    private LoginValidationServer server;

    /**
     * The message is appended only when non-empty, so a store failure with no text reads "login
     * failure", while the server's errMsg gives "login failure signature error".
     */
    private void add(String event, WeltaNiaState state) {
        events.add(event + " " + state.getCode() + (state.getMsg().isEmpty() ? "" : " " + state.getMsg()));
    }

    /**
     * Returns null if nothing arrives within ten seconds, so a missing callback fails the
     * following assertEquals.
     */
    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** Starts the login validation server with the given secret and points the channel at it. */
    private void serve(String secret) throws Exception {
        // The server binds a free loopback port, so its URL is only known after construction. It
        // must be written into meta-data before the login request is made.
        server = new LoginValidationServer(secret);
        setting("LoginValidateUrl", server.url());
    }

    /**
     * Edits, in place, the ApplicationInfo meta-data that Robolectric's package manager holds for
     * this app, so a later read of the key sees the new value.
     */
    private void setting(String key, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Matches by substring against every captured message, whatever its tag or level.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a server to stop.
        if (server != null) {
            server.close();
        }
        // A bare instance becomes the stub's getInstance answer again, so a subclass installed by
        // a login or pay test does not carry into the next test.
        new MiCommplatform() { };
    }

    @Test
    public void agreeingToThePrivacyDialogInitsTheChannel() {
        startFire();
        assertTrue(dialog().isShowing());
        // Init waits on the privacy dialog: only the positive button leads to the channel's
        // init-success log line.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(logged("初始化成功"));
    }

    @Test
    public void refusingThePrivacyDialogInitsNothing() {
        startFire();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(logged("onInit...start..."));
    }

    @Test
    public void loginReachesTheEngineWithTheValidatedUid() throws Exception {
        startFire();
        // With this secret the server accepts the channel's signature; the other secret used below
        // makes it refuse.
        serve("YOUR_APP_SECRET");
        MyPlatform.pfLoginRequest();
        waitFor(() -> !ShadowMyPlatform.calls("pfLoginRequest").isEmpty());
        // The back-reference requires the first three arguments to be the same number, the
        // validated uid, and the level to be 0. With the stub's first made-up uid this reads
        // "pfLoginRequest(20240001, 20240001, 20240001, 0)".
        assertTrue(ShadowMyPlatform.calls("pfLoginRequest").get(0).matches("pfLoginRequest\\((\\d+), \\1, \\1, 0\\)"));
    }

    @Test
    public void loginFailsOnAStoreFailureARefusedSignatureOrNoConnection() throws Exception {
        startFire();
        WeltaNiaApi.getInstance().setEventListener(recorder);
        serve("ANOTHER_SECRET");
        MyPlatform.pfLoginRequest();
        idle();
        // The wrong secret makes the server answer errcode 1525, and its errMsg becomes the event
        // message.
        assertEquals("login failure signature error", next());

        // With the server stopped, validation cannot connect. Only the prefix is asserted, since
        // the message comes from that failure.
        server.close();
        MyPlatform.pfLoginRequest();
        idle();
        assertTrue(next().startsWith("login failure "));

        new MiCommplatform() {
            @Override
            public void miLogin(Activity activity, OnLoginProcessListener listener) {
                // The store itself fails with -102 and no account, so the event carries no
                // message.
                listener.finishLoginProcess(-102, null);
            }
        };
        MyPlatform.pfLoginRequest();
        idle();
        assertEquals("login failure", next());
        // None of the three failed logins reached the engine.
        assertTrue(ShadowMyPlatform.calls("pfLoginRequest").isEmpty());
    }

    @Test
    public void payIsRefusedByTheStore() throws Exception {
        startFire();
        WeltaNiaApi.getInstance().setEventListener(recorder);
        MyPlatform.pfPayRequest(6);
        idle();
        // The default stub always answers PAY_UNPAID.
        assertEquals("pay 600 failure", next());
    }

    @Test
    public void paidOrderCarriesTheOrderNumberAndTheAmountInYuan() throws Exception {
        startFire();
        WeltaNiaApi.getInstance().setEventListener(recorder);
        new MiCommplatform() {
            @Override
            public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
                bought.add(buyInfo.toString());
                listener.finishPayProcess(0);
            }
        };
        MyPlatform.pfPayRequest(68);
        idle();
        assertEquals("pay 6800 success", next());
        // The order id serves as both cpOrderId and cpUserInfo (the \1 back-reference), and the
        // amount stays 68. The id's sid_1, aid_7 and pid_10001 match ShadowMyPlatform's reset
        // values serverId 1, aid 7 and pid "10001".
        assertTrue(bought.get(0).matches("(sid_1-aid_7-pid_10001-cid_1140-time_\\d+)\\|\\1\\|68"));
        assertTrue(logged("\"currencyName\":\"基金\""));
    }

    @Test
    public void roleUploadLogsTheRoleAsJson() throws Exception {
        startFire();
        WeltaNiaApi.getInstance().setEventListener(recorder);
        // As the expected "role success" shows, operation 12 triggers a role upload.
        MyPlatform.pfOperate(12);
        idle();
        assertEquals("role success", next());
        // "player" is ShadowMyPlatform's default playerName, read through pfGetPlayerName.
        assertTrue(logged("\"roleName\":\"player\""));
        assertTrue(logged("\"roleEvent\":\"levelUp\""));
    }

    @Test
    public void logoutLogsInAgain() throws Exception {
        startFire();
        serve("YOUR_APP_SECRET");
        // The logout must lead to a fresh login that passes validation, hence the server.
        MyPlatform.pfOperate(4);
        waitFor(() -> !ShadowMyPlatform.calls("pfLoginRequest").isEmpty());
    }

    @Test
    public void exitClosesTheGame() {
        Fire fire = startFire();
        MyPlatform.pfOperate(2);
        idle();
        // The store stub's exit dialog. Its positive button reports EXIT, which finishes the
        // activity.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(fire.isFinishing());
    }

    @Test
    public void cancelledExitKeepsTheGame() throws Exception {
        Fire fire = startFire();
        WeltaNiaApi.getInstance().setEventListener(recorder);
        MyPlatform.pfOperate(2);
        idle();
        // The negative button reports EXIT_CANCEL, which arrives as a cancel event with an empty
        // message.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("exit cancel", next());
        assertFalse(fire.isFinishing());
    }

    @Test
    public void channelHearsTheLifecycleAndWhatFireHandsOn() {
        Fire fire = startFire();
        fire.onConfigurationChanged(new Configuration());
        fire.startActivityForResult(new Intent("x"), 5);
        // Delivers the result for request code 5, so Fire's onActivityResult runs.
        shadowOf(fire).receiveResult(new Intent("x"), Activity.RESULT_CANCELED, null);
        fire.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        // Each name must have been logged with "...start..." by the channel. "onConfiguration" is
        // a prefix and matches any longer callback name.
        for (String callback : new String[]{"onActivityCreated", "onActivityStarted", "onActivityResumed",
                "onConfiguration", "onActivityResult", "onRequestPermissionsResult"}) {
            assertTrue(callback, logged(callback + "...start..."));
        }
    }
}
