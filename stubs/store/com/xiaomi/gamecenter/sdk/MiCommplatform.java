/*
 * STAND-IN for the store's game SDK (sign-in and billing), which can't be had here.
 * Login answers 0 with an account it makes up; pay always answers unpaid; exit asks the player
 * in a plain dialog (exit answers 10001). The newest instance made is the one getInstance gives,
 * so a test can put a subclass in its place.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class MiCommplatform {

    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_UNPAID = -18004;
    public static final int EXIT = 10001;
    public static final int EXIT_CANCEL = 10000;

    private static final AtomicLong NEXT_UID = new AtomicLong(20240001);
    private static MiCommplatform instance = new MiCommplatform();

    protected MiCommplatform() {
        instance = this;
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = String.valueOf(NEXT_UID.getAndIncrement());
        listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(PAY_UNPAID);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCEL);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
