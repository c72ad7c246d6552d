/*
 * The game's entry into the SDK: each request is handed on to the channel that BRApplication set
 * up, and the results come back to the game's BREventListener.
 */
package com.weltania.android.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BREventListener;
import com.weltania.android.platform.WeltaNiaChannel;

/**
 * A process-wide singleton that forwards each game request to the channel given by setChannel.
 * Every method apart from getInstance, setChannel and getChannel uses the channel directly, so
 * setChannel must run first; BRApplication.onCreate does this.
 */
public class WeltaNiaApi {

    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final WeltaNiaApi INSTANCE = new WeltaNiaApi();

    private WeltaNiaChannel channel;

    public static WeltaNiaApi getInstance() {
        return INSTANCE;
    }

    public void setChannel(WeltaNiaChannel channel) {
        this.channel = channel;
    }

    public WeltaNiaChannel getChannel() {
        return channel;
    }

    /**
     * Stored on the channel rather than here, so the channel's result methods reach the listener
     * directly.
     */
    public void setEventListener(BREventListener eventListener) {
        channel.setEventListener(eventListener);
    }

    /**
     * The privacy agreement on the current activity: agreeing or refusing ends in onProtocolEnd.
     */
    public void showProtocol() {
        // Captured before the dialog shows, so a later setEventListener does not change who hears
        // this dialog's answer.
        final BREventListener eventListener = channel.getEventListener();
        // Built on the channel's current activity. setCancelable(false) keeps back presses and
        // outside taps from closing it, so it closes only through its two buttons, giving success
        // or failure.
        new AlertDialog.Builder(channel.getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage("请您阅读并同意《用户协议》与《隐私政策》后开始游戏。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventListener.onProtocolEnd(new WeltaNiaState(WeltaNiaState.Code.success));
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventListener.onProtocolEnd(new WeltaNiaState(WeltaNiaState.Code.failure, "用户未同意隐私政策"));
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void onInit() {
        // Hands the channel a ready-made success state; the channel decides when onInitFinished is
        // reported.
        channel.onInit(new WeltaNiaState(WeltaNiaState.Code.success));
    }

    public void onLogin() {
        // Always a first login here: relogin is passed as false.
        channel.onLogin(false);
    }

    public void onLogout() {
        channel.onLogout(new WeltaNiaState(WeltaNiaState.Code.success));
    }

    public void onPay(WeltaNiaPay pay) {
        channel.pay(pay);
    }

    /**
     * upRole stores the role and calls onUpRole with a success state, before any result from the
     * channel.
     */
    public void onUpRole(WeltaNiaRole role) {
        channel.upRole(role);
    }

    public void onExit() {
        channel.onExit();
    }
}
