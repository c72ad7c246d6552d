/*
 * Robolectric tests for PhoneHelper's device and app queries, file copy, app restart, APK patch
 * and install, full-screen mode and notch detection. Most run against a started Fire activity,
 * some against the test application. The patch tests fake an installed APK and write a jbsdiff
 * patch under PlatformConf.extWritePath plus the package name. They also register archive info for
 * new.apk so that the signature comparison sees a chosen signature. The notch test overrides
 * system properties and a package feature to switch RomUtil's ROM checks.
 */
package com.welnoria.fire.utils;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.view.View;

import com.welnoria.GameTest;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.PlatformConf;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

public class PhoneHelperTest extends GameTest {

    @Test
    public void deviceAndAppFacts() {
        Fire fire = startFire();
        // The info string is &-joined key=value pairs, starting with model, availmemory,
        // versionName 1.0 and versionCode 1.
        assertTrue(PhoneHelper.getPhoneInfo(fire).matches("model=[^&]*&availmemory=[^&]+&versionName=1\\.0&versionCode=1&.*"));
        assertEquals(1, PhoneHelper.getAppVersionCode(fire));
        assertEquals("1.0", PhoneHelper.getAppVersionName(fire));
        assertEquals(fire.getApplicationInfo().publicSourceDir, PhoneHelper.getAPKPath(fire));
        assertEquals("xiaomi", PhoneHelper.getMetaValueTypeString(fire, "CHANNEL_CODE"));
        // The same CHANNEL_CODE meta-data reads as "xiaomi" through the string getter but as "0"
        // through the int getter; a null key returns null.
        assertEquals("0", PhoneHelper.getMetaValueTypeInt(fire, "CHANNEL_CODE"));
        assertNull(PhoneHelper.getMetaValueTypeString(fire, null));

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // With READ_PHONE_STATE granted and no device ID set, the device counts as an emulator.
        // Setting a 15-digit ID makes it a real device.
        assertTrue(PhoneHelper.isEmulator(fire));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertFalse(PhoneHelper.isEmulator(fire));
    }

    @Test
    public void copyFileReplacesTheTargetAndFailsOnAMissingSource() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        Files.write(new File(dir, "a").toPath(), new byte[]{1, 2});
        Files.write(new File(dir, "b").toPath(), new byte[]{7, 7, 7});
        // The three-byte target is overwritten completely by the two-byte source. A missing source
        // returns false and creates no target.
        assertTrue(PhoneHelper.copyFile(dir + "/a", dir + "/b"));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(dir, "b").toPath()));
        assertFalse(PhoneHelper.copyFile(dir + "/missing", dir + "/c"));
        assertFalse(new File(dir, "c").exists());
    }

    @Test
    public void restartSetsAnAlarmForFireAndEndsTheProcess() {
        // Even with a delay of 0 the restart goes through AlarmManager. The PendingIntent must
        // target Fire with FLAG_ACTIVITY_NEW_TASK and be immutable, and the process is then
        // killed.
        PhoneHelper.restartAPP(app, 0L);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowPendingIntent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation);
        assertEquals(Fire.class.getName(), restart.getSavedIntent().getComponent().getClassName());
        assertTrue((restart.getSavedIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(restart.isImmutable());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Puts the installed APK and a patch to newApk in place, and gives the path new.apk will have. */
    private String preparePatch(byte[] newApk, Signature archiveSignature) throws Exception {
        String pkg = app.getPackageName();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        File old = File.createTempFile("base", ".apk");
        Files.write(old.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        installed.applicationInfo.publicSourceDir = old.getPath();
        // The installed signature is fixed at 0102, so each test picks a match or a mismatch
        // through the archiveSignature it passes.
        installed.signatures = new Signature[]{new Signature("0102")};
        File head = new File(PlatformConf.extWritePath + pkg);
        head.mkdirs();
        try (FileOutputStream patch = new FileOutputStream(new File(head, "update.patch"))) {
            // The patch turns the eight old bytes into newApk. patchAndInstallAPK must apply it to
            // the APK found at publicSourceDir.
            Diff.diff(Files.readAllBytes(old.toPath()), newApk, patch);
        }
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{archiveSignature};
        String newPath = new File(head, "new.apk").getPath();
        // getPackageArchiveInfo will return this info for new.apk, so the signature check sees
        // archiveSignature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(newPath, archive);
        return newPath;
    }

    @Test
    public void patchedApkWithTheSameSignatureIsInstalled() throws Exception {
        Fire fire = startFire();
        String newApk = preparePatch(new byte[]{1, 2, 3, 9, 5, 6, 7, 8, 9}, new Signature("0102"));
        PhoneHelper.patchAndInstallAPK(fire);
        // The test waits for the install activity rather than the file, because new.apk exists
        // before the intent starts.
        waitFor(() -> shadowOf(fire).peekNextStartedActivity() != null);
        assertArrayEquals(new byte[]{1, 2, 3, 9, 5, 6, 7, 8, 9}, Files.readAllBytes(new File(newApk).toPath()));
        Intent install = shadowOf(fire).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + newApk, install.getDataString());
    }

    @Test
    public void patchedApkWithAnotherSignatureIsNotInstalled() throws Exception {
        Fire fire = startFire();
        String newApk = preparePatch(new byte[]{4, 4}, new Signature("0a0b"));
        PhoneHelper.patchAndInstallAPK(fire);
        // The appearance of new.apk proves the patch ran. The sleep gives the signature check time
        // to finish before the test confirms that no install activity started.
        waitFor(() -> new File(newApk).exists());
        Thread.sleep(200);
        assertNull(shadowOf(fire).getNextStartedActivity());
    }

    @Test
    public void fullScreenHidesTheNavigationBar() {
        Fire fire = startFire();
        assertFalse(PhoneHelper.isHideBottom());
        PhoneHelper.hideBottomUIMenu();
        // idle runs posted main-thread work; after it, the hide flag is set, the decor view has
        // SYSTEM_UI_FLAG_FULLSCREEN and the navigation bar height reads 0.
        idle();
        assertTrue(PhoneHelper.isHideBottom());
        assertTrue((fire.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(0, PhoneHelper.getNavigationBarHeight());
    }

    @Test
    public void notchesFollowTheRom() {
        Fire fire = startFire();
        assertFalse(RomUtil.isEmui() || RomUtil.isMiui() || RomUtil.isOppo());
        assertFalse(PhoneHelper.hasHWNotch() || PhoneHelper.hasMiNotch() || PhoneHelper.hasOppoNotch()
                || PhoneHelper.hasVivoNotch() || PhoneHelper.hasSMNotch());
        int statusBar = fire.getResources().getDimensionPixelSize(
                fire.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // With no ROM detected, the Sm and Mi heights fall back to the system status_bar_height,
        // the Huawei size is {0, 0}, and vivo and OPPO return fixed heights.
        assertEquals(statusBar, PhoneHelper.getSmNotchHeight());
        assertEquals(statusBar, PhoneHelper.getMiNotchHeight());
        assertArrayEquals(new int[]{0, 0}, PhoneHelper.getHWNotchSize());
        assertEquals(160, PhoneHelper.getVivoNotchHeight());
        assertEquals(80, PhoneHelper.getOppoNotchHeight());

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        ShadowSystemProperties.override("ro.build.version.opporom", "V7.1");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The property overrides make all three ROM checks true. The MIUI notch follows
        // ro.miui.notch and the OPPO notch follows the heteromorphism feature, while hasHWNotch
        // stays false.
        assertTrue(RomUtil.isEmui() && RomUtil.isMiui() && RomUtil.isOppo());
        assertTrue(PhoneHelper.hasMiNotch());
        assertTrue(PhoneHelper.hasOppoNotch());
        assertFalse(PhoneHelper.hasHWNotch());
    }
}
