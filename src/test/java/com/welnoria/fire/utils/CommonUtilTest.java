package com.welnoria.fire.utils;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannedString;

import com.welnoria.GameTest;
import com.welnoria.fire.receiver.TimerNotificationReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

public class CommonUtilTest extends GameTest {

    @Test
    public void identityAndAppFacts() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("a1b2c3", CommonUtil.getAndroidId(app));
        assertEquals("a1b2c3", CommonUtil.getDeviceID(app));
        assertEquals("unknown", CommonUtil.getOperatorName(app));

        shadowOf(telephony).setSimOperatorName("CMCC");
        assertTrue(CommonUtil.checkPermissions(app, READ_PHONE_STATE));
        assertTrue(CommonUtil.checkPhoneState(app));
        assertEquals("CMCC", CommonUtil.getOperatorName(app));
        assertFalse(CommonUtil.checkPermissions(null, READ_PHONE_STATE));

        android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, CommonUtil.getPhoneResolution(app));
        assertEquals("1.0", CommonUtil.getVersion(app));
        assertEquals("Fire", CommonUtil.getAppName(app));
        assertFalse(CommonUtil.isTablet(app));

        assertEquals("unknown", CommonUtil.getDeviceGps(app));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        assertEquals("30.5|114.25", CommonUtil.getDeviceGps(app));
    }

    private void network(int type, boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkFacts() {
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", CommonUtil.getConnectType(app));
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals("WIFI", CommonUtil.getConnectType(app));

        assertFalse("127.0.0.1".equals(CommonUtil.getDeviceIps()));
        assertEquals(((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress(),
                CommonUtil.getLocalMacAddress(app));
        assertTrue(CommonUtil.getLocalMacAddressForAndroid6().matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}|unknown"));
    }

    @Test
    public void trafficIsCountedSinceTheLastCallAndSurvivesAReboot() {
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        ShadowTrafficStats.setMobileRxBytes(300);
        ShadowTrafficStats.setMobileTxBytes(0);
        assertEquals("1500", CommonUtil.getNetflow(app));
        assertEquals("300", CommonUtil.getNetflowMobile(app));
        assertEquals("1200", CommonUtil.getNetflowWifi(app));

        ShadowTrafficStats.setTotalRxBytes(2000);
        ShadowTrafficStats.setMobileRxBytes(400);
        assertEquals("1000", CommonUtil.getNetflow(app));
        assertEquals("100", CommonUtil.getNetflowMobile(app));
        assertEquals("900", CommonUtil.getNetflowWifi(app));

        ShadowTrafficStats.setTotalRxBytes(100);
        ShadowTrafficStats.setTotalTxBytes(0);
        assertEquals("2500", CommonUtil.getNetflow(app));
    }

    @Test
    public void installedUserAppsArePackedWithTheirLaunchCounts() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = new SpannedString("Other");
        shadowOf(app.getPackageManager()).installPackage(other);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.system.thing";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        app.getSharedPreferences("luanchCount", 0).edit().putInt("com.other.game", 3).commit();

        StringBuilder raw = new StringBuilder();
        for (char c : CommonUtil.getInstalledApplications(app).toCharArray()) {
            raw.append((char) (c >> 8)).append((c & 0xff) == 0 ? "" : (char) (c & 0xff));
        }
        assertTrue(raw.toString(), raw.toString().contains("com.other.game\u0005Other\u0005unknown\u0005unknown\u00053"));
        assertFalse(raw.toString().contains("com.android.system.thing"));
        assertEquals("\u6162\u6300", CommonUtil.compressString("abc"));
        assertEquals("\ue78e\u8b00", CommonUtil.compressString("王"));
    }

    @Test
    public void textRules() throws Exception {
        assertEquals("1970-01-01 08:00:00", CommonUtil.getTime(0));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            assertEquals("+5", CommonUtil.getTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            assertEquals("-5", CommonUtil.getTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.encryptMD5("abc".getBytes()));
        assertThrows(RuntimeException.class, () -> CommonUtil.encryptMD5(null));

        assertNull(CommonUtil.checkMapsKey(Collections.singletonMap("_a1", (Object) 1)));
        assertEquals("1abc", CommonUtil.checkMapsKey(Collections.singletonMap("1abc", (Object) 1)));
        assertEquals("null", CommonUtil.checkMapsKey(Collections.singletonMap((String) null, (Object) 1)));

        JSONObject data = new JSONObject("{\"context\":{\"a\":\"1\"}}");
        Map<String, Object> more = new HashMap<>();
        more.put("b", 2);
        more.put("c", null);
        CommonUtil.AddMapToJSONObject(more, data);
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", data.getJSONObject("context").toString());

        assertEquals("def", CommonUtil.checkStringValue("  ", "def", "empty"));
        assertEquals("x", CommonUtil.checkStringValue("x", "def", "empty"));

        long before = System.currentTimeMillis();
        assertTrue(CommonUtil.GetLong(app, "times", "t") >= before);
        app.getSharedPreferences("times", 0).edit().putLong("t", 5).commit();
        assertEquals(5, CommonUtil.GetLong(app, "times", "t"));
    }

    @Test
    public void typedPreferencesShareTheOneFile() {
        SharedPreferencesUtil.setDataSharedPrefences(app, "i", 3);
        SharedPreferencesUtil.setDataSharedPrefences(app, "s", "x");
        SharedPreferencesUtil.setDataSharedPrefences(app, "b", true);
        SharedPreferencesUtil.setDataSharedPrefences(app, "f", 1.5f);
        SharedPreferencesUtil.setDataSharedPrefences(app, "l", 9L);
        assertEquals(3, SharedPreferencesUtil.getSharedPrefencesData(app, "i", 0));
        assertEquals("x", SharedPreferencesUtil.getSharedPrefencesData(app, "s", ""));
        assertTrue(SharedPreferencesUtil.getSharedPrefencesData(app, "b", false));
        assertEquals(1.5f, SharedPreferencesUtil.getSharedPrefencesData(app, "f", (Float) null), 0);
        assertEquals(Long.valueOf(9), SharedPreferencesUtil.getSharedPrefencesData(app, "l", 0L));
        assertEquals(Long.valueOf(4), SharedPreferencesUtil.getSharedPrefencesData(app, "missing", 4L));
        assertEquals(5, app.getSharedPreferences("cygame", 0).getAll().size() - 2);
    }

    @Test
    public void timerNotificationReceiverLogsTheAction() {
        app.sendBroadcast(new Intent("com.zjymzm.mi.TIMER").setClass(app, TimerNotificationReceiver.class));
        idle();
        assertEquals("onReceive - com.zjymzm.mi.TIMER", ShadowLog.getLogsForTag("TimerNotification").get(0).msg);
    }
}
