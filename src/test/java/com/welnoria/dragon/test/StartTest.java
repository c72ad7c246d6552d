/*
 * Robolectric tests that follow the app's start: copying the native library when the process
 * starts, the first screen's permission request, the values Fire hands the engine, the battery
 * state, and a picked image's path. They rely on GameTest's helpers and its engine shadow, which
 * is reset before each test.
 */
package com.welnoria.dragon.test;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;

import com.welnoria.GameTest;
import com.welnoria.fire.MyPlatform;

import enginestub.ShadowMyPlatform;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends GameTest {

    @Test
    public void processStartCopiesTheLibraryOncePerVersion() throws Exception {
        // Stands in for the APK's native library folder with a one-byte library, so the copy's
        // contents show which version was copied.
        File apkLibs = Files.createTempDirectory("apklibs").toFile();
        Files.write(new File(apkLibs, "libceapon.so").toPath(), new byte[]{1});
        app.getApplicationInfo().nativeLibraryDir = apkLibs.getPath();
        // Clearing these preferences forgets any stored versionCode, so the first loadLibrary must
        // copy the library.
        app.getSharedPreferences("cygame", Context.MODE_PRIVATE).edit().clear().commit();
        File copy = new File(app.getDir("libs", Context.MODE_PRIVATE), "libceapon.so");

        ((MainApplication) app).loadLibrary();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(copy.toPath()));
        // After the copy, the stored versionCode must be 1.
        assertEquals(1, app.getSharedPreferences("cygame", 0).getInt("versionCode", 0));

        // The APK's library changes to byte 2 while the version code stays the same. The assertion
        // below expects the copy to keep byte 1, so a second call at the same version must not
        // copy again.
        Files.write(new File(apkLibs, "libceapon.so").toPath(), new byte[]{2});
        ((MainApplication) app).loadLibrary();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void splashAsksForMissingPermissionsThenStartsFireEvenWhenDenied() {
        Activity splash = Robolectric.buildActivity(CMSplashCheckPermissionActivity.class).setup().get();
        AlertDialog dialog = dialog();
        // Pressing back must neither close the permission dialog nor finish the first screen.
        splash.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());

        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The exact order is checked: READ_PHONE_STATE, then WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Both permissions are denied, yet the first screen must still start Fire and finish
        // itself.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Fire.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithEveryPermissionStartsFireAtOnce() {
        // With both permissions granted beforehand, setup alone must be enough to start Fire.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(CMSplashCheckPermissionActivity.class).setup().get();
        assertEquals(Fire.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameStartHandsTheEngineTheChannelAndPlatform() {
        Fire fire = startFire();
        // containsAll ignores order and any extra calls. Each string is a call as the engine
        // shadow records it, with its argument.
        assertTrue(ShadowMyPlatform.calls.containsAll(java.util.Arrays.asList(
                "pfSetChannelId(1140)", "pfSetHCChannelId(xiaomi)", "pfSetPlatformId(1)",
                "pfSetExtWritePath(" + com.welnoria.fire.PlatformConf.extWritePath + ")",
                "pfSetPackageName(com.zjymzm.mi)")));
        // Once Fire has started, a dialog must be showing and Fire must not be finishing.
        assertTrue(dialog().isShowing());
        assertFalse(fire.isFinishing());
    }

    @Test
    public void batteryStateComesFromFiresReceiver() {
        startFire();
        // A sticky broadcast of level 40 on scale 100 reaches Fire's receiver. It stores 40/100 =
        // 0.4, and true for charging because the status is charging. MyPlatform's getters must
        // report both values.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(0.4f, MyPlatform.getBatteryInfo(), 1e-6);
        assertTrue(MyPlatform.isBatteryCharging());
    }

    @Test
    public void pickedAvatarPathReachesTheEngine() {
        Fire fire = startFire();
        // Asking the engine for a picture path must start an ACTION_PICK activity for a result
        // from Fire.
        MyPlatform.getSendPicPath();
        Intent pick = shadowOf(fire).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        android.content.ContentValues image = new android.content.ContentValues();
        image.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        // Inserts an image row so the content Uri resolves through the media store. Fire.getPath
        // reads its DATA column, and the path must lie under Pictures and start with a and end in
        // .jpg.
        Uri picked = fire.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(fire).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(ShadowMyPlatform.calls("pfSendPicPath").get(0).matches("pfSendPicPath\\(/.*/Pictures/a.*\\.jpg\\)"));
    }
}
