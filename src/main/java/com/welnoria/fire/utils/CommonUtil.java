/*
 * Gathers device, network, traffic and installed-app facts as strings. Almost every getter catches
 * its own failures and returns the string "unknown" (sometimes null or "") rather than throwing.
 * State that lasts between calls lives in static fields, such as the cached device ID, and in the
 * "netflow" and "luanchCount" preference files. The three netflow methods share stored counters,
 * so the Wi-Fi figure is only current after the total and mobile methods have run. Installed-app
 * records pass through compressString. The MAC lookup tries three strategies in a fixed order.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {
	private static float sBatteryPercents = 0f;
	private static long sBatteryStartTime = 0;
	private static JSONArray sBatteryData;
	private static long RLong;
	private static String sDeviceID;
	private static SensorManager sSensorManager;

	private final static String TAG = "reyunsdk";
	private final static long BATTERY_INTERVAL = 1 * 60 * 1000;
	private static final long BATTERY_UPLOAD_INTERVAL = 5 * 60 * 1000;

	/**
	 * Returns false rather than throwing when the context or package manager is null, or when the
	 * check itself throws, so callers can treat any failure as "not granted".
	 */
	public static boolean checkPermissions(Context context,
			String permissionName) {
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		boolean isPermission = true;
		try {
			if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(permissionName, context.getPackageName())) {
				isPermission = false;
			}
		} catch (Exception ex) {
			isPermission = false;
		}
		return isPermission;
	}

	public static void SetSdkNameAndVer(String sdkname, String sdkver) {
	}

	/**
	 * The zone is fixed at GMT+8 whatever the device setting is, so 0 formats as "1970-01-01
	 * 08:00:00". The long is boxed because format(Object) accepts a Number.
	 */
	public static String getTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return formatter.format(Long.valueOf(time));
	}
 
	/**
	 * Reads a long preference and returns the current time in its place when the value is missing
	 * or 0. That time is not written back, so each call returns a fresh time until someone stores
	 * a value. The shared static RLong is overwritten on every call.
	 */
	public static long GetLong(Context context, String XMLName, String key) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(XMLName,
					Context.MODE_PRIVATE);
			RLong = sharedPreferences.getLong(key, 0);
			if (RLong == 0) { 
				RLong = System.currentTimeMillis();
			}

		} catch (Exception e) {
			return 0;
		}
		return RLong;
	}

	public static String getTimeZone() {
		// Integer division truncates and drops any minutes: an offset of 19,800,000 ms gives 5, so
		// "+5". A negative offset already carries its sign, as in "-5", and zero gives "0".
		int time_zone = TimeZone.getDefault().getRawOffset() / 1000 / 3600;
		return time_zone > 0 ? "+" + time_zone : time_zone + "";
	}

	public static String getPackageName(Context context) {

		return context == null ? "unknown" : context.getPackageName();
	}

	/**
	 * Caches the ID in a static field, but neither "unknown" nor null counts as cached, so those
	 * cases query again next time. The Android ID fallback runs only when getDeviceId throws, for
	 * example without phone-state permission. A null result without an exception stays null.
	 */
	public static String getDeviceID(Context context) {
		if (sDeviceID != null && !"unknown".equals(sDeviceID)) {
			return sDeviceID;
		}
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			sDeviceID = manager.getDeviceId();
		} catch (Exception ex) {
			sDeviceID = getAndroidId(context);
		}
		return sDeviceID;
	}

	public static String getAndroidId(Context context) {
		String android_id = "unknown";

		try {
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Settings.Secure may return null or empty, and the catch above leaves the initial value
		// in place. Both cases collapse to "unknown".
		if (android_id == null || android_id.length() == 0) {
			return "unknown";
		}
		return android_id;
	}

	public static String getOperatorName(Context context) {
		String operatorName = "unknown";
		if (checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperatorName();
			// A null operator name keeps the default "unknown", and an empty one is turned into
			// "unknown" too, so callers never see "".
			if (op != null) {
				if (op.equals("")) {
					op = "unknown";
				}
				operatorName = op;
			}
		}
		return operatorName;
	}

	public static String getPhoneResolution(Context context) {
		try {
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(displaysMetrics);
			// Formats the size as width*height, e.g. "1080*1920".
			return displaysMetrics.widthPixels + "*" + displaysMetrics.heightPixels;
		} catch (Exception ex) {
			return "unknown";
		}
	}

	/**
	 * Performs the same check as checkPermissions but has no null guards, so a null context throws
	 * here.
	 */
	public static boolean checkPhoneState(Context context) {
		PackageManager pm = context.getPackageManager();
		int permission = pm.checkPermission("android.permission.READ_PHONE_STATE",
				context.getPackageName());
		if (permission == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Codes not listed here stay "unknown", while NETWORK_TYPE_UNKNOWN maps to the distinct string
	 * "UNKOWN" exactly as written. HSPA and HSUPA keep their own labels instead of "3G".
	 */
	private static String getNetworkType(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
		String type = "unknown";
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			type = "4G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
			type = "3G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
			type = "2G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
			type = "2G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
			type = "3G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
			type = "2G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
			type = "HSPA";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
			type = "3G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
			type = "HSUPA";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			type = "3G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			type = "UNKOWN";
		}
		return type;
	}

	public static String getConnectType(Context context) {
		try {
			String permissionName = "android.permission.INTERNET";
			if (checkPermissions(context, permissionName)) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Wi-Fi is tested first, so a device connected to both Wi-Fi and mobile reports
				// "WIFI". Mobile reaches getNetworkType only when Wi-Fi is down.
				if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
					return "WIFI";
				}
				if (mMobile != null && mMobile.isAvailable() && mMobile.isConnected()) {
					return getNetworkType(context);
				}
			}
		} catch (Exception ex) {
		}
		return "unknown";
	}

	public static String getVersion(Context context) {
		String version = "unknown";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			if (version == null || version.length() <= 0) {
				version = "unknown";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}

	public static void printLog(String tag, String log) {
	}

	public static void printWarningLog(String tag, String log) {
	}

	public static void printErrLog(String tag, String log) {
	}

	public static boolean checkAppid(String appid) {
		return !isNullOrEmpty(appid);
	}

	public static boolean isTablet(Context context) {
		// The masked size bits are compared against LARGE, so both large and xlarge layouts count
		// as tablets.
		return context != null
				&& (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isNullOrEmpty(String data) {
		// A string of only whitespace counts as empty because it is trimmed first.
		return data == null || data.trim().length() == 0;
	}

	public static String checkStringValue(String data, String defaultvalue,
			String warningmsg) {
		// The warning fires whenever the result equals the default, including when the caller
		// passed the default value itself as data.
		String checkeddata = isNullOrEmpty(data) ? defaultvalue : data;
		if (defaultvalue.equals(checkeddata)) {
			printWarningLog(TAG, warningmsg);
		}
		return checkeddata;
	}

	public static String getLocalMacAddress(Context context) {
		String macSerial = "unknown";
		try {
			String permissionName = "android.permission.ACCESS_WIFI_STATE";
			if (checkPermissions(context, permissionName)) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// Without ACCESS_WIFI_STATE permission this logs through LoggerTool and returns
				// "unknown". With the permission it returns whatever getMacAddress yields.
				return info != null ? info.getMacAddress() : macSerial;
			} else {
				LoggerTool.w(TAG, "!!!MISSING permission [" + permissionName + "]");
			}
			return "unknown";
		} catch (Exception e) {
			return "unknown";
		}
	}

	/**
	 * Lists only apps without FLAG_SYSTEM, writing five fields per app. Fields are separated by
	 * '\05' and records by '\06'. The list is then packed by compressString.
	 */
	public static String getInstalledApplications(Context context) {
		PackageManager pp = context.getPackageManager();
		List<ApplicationInfo> appList = pp.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		StringBuilder sb = new StringBuilder();
		for (int i = 0, count = appList.size(); i < count; ++i) {
			ApplicationInfo app = appList.get(i);
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				sb.append(getAppPackageName(app)).append('\05');
				sb.append(getAppLabelName(pp, app)).append('\05');
				sb.append(getAppFirstTime(app)).append('\05');
				sb.append(getAppUsageTime(app)).append('\05');
				sb.append(getAppUsageCount(context, app)).append('\06');
			}
		}
		// Removes the final record separator, so the last record has no '\06' after it. With no
		// user apps the builder stays empty and "" is compressed.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		String pkglist = sb.toString();
		printLog(TAG, "pkglist before compress:" + pkglist);

		return compressString(pkglist);
	}

	private static String getAppPackageName(ApplicationInfo info) {
		return info.packageName;
	}

	private static String getAppLabelName(PackageManager pp, ApplicationInfo info) {
		return pp.getApplicationLabel(info).toString();
	}

	private static String getAppFirstTime(ApplicationInfo info) {
		return "unknown";
	}

	private static String getAppUsageTime(ApplicationInfo info) {
		return "unknown";
	}

	private static String getAppUsageCount(Context context, ApplicationInfo info) {
		return String.valueOf(getLuanchCountOfApp(context, info));
	}

	// Packs each pair of UTF-8 bytes into a single char.
	public static final String compressString(String str) {
		StringBuffer result = new StringBuffer();
		byte[] bytes = null;
		try {
			bytes = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes != null) {
			// Steps two bytes at a time. The bounds check below covers the unpaired last byte when
			// the length is odd.
			for (int i = 0; i < bytes.length; i += 2) {
				char c1 = (char) (bytes[i] & 0xff);
				char c2 = 0;
				if (i + 1 < bytes.length) {
					c2 = (char) (bytes[i + 1] & 0xff);
				}
				result.append((char) ((c1 << 8) + c2));
			}
		}
		return result.toString();
	};

	public static String getDeviceGps(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// Only the cached network-provider fix is read and no update is requested, so a device
			// with no recent fix returns "unknown". A success returns "lat|lon".
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				return latitude + "|" + longitude;
			} else {
				printLog(TAG, "Get deivce gps failed!");
				return "unknown";
			}
		} catch (Exception e) {
			printLog(TAG, "Get deivce gps failed!" + e.getMessage());
			return "unknown";
		}
	}

	public static String getDeviceIps() {
		String result = "unknown";
		try {
			Enumeration<NetworkInterface> em1 = NetworkInterface.getNetworkInterfaces();
			while (em1.hasMoreElements()) {
				NetworkInterface ni = em1.nextElement();
				Enumeration<InetAddress> em2 = ni.getInetAddresses();
				while (em2.hasMoreElements()) {
					InetAddress ip = em2.nextElement();
					// IPv6 addresses and the IPv4 loopback are skipped.
					if (ip instanceof Inet6Address) {
						continue;
					}
					String ipaddress = ip.getHostAddress();
					if ("127.0.0.1".equals(ipaddress))
						continue;
					result = ip.getHostAddress();
					// The break leaves only the inner loop. Every later interface with a usable
					// IPv4 address overwrites result, so the last such interface wins.
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getNetflow(Context ctx) {
		// Sums bytes received and sent since boot across all interfaces.
		long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		SharedPreferences sp = ctx.getSharedPreferences("netflow", 0);
		long temp = sp.getLong("netflow_total", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("netflow_total", total);
		editor.commit();
		// Returns the growth since the stored total, e.g. stored 1000 and now 1500 gives 500. If
		// the counter is below the stored value, as after a reboot, the old stored value is
		// returned instead. The new total is saved either way.
		total = temp < total ? total - temp : temp;
		return String.valueOf(total);
	}

	public static String getNetflowWifi(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("netflow", 0);
		// Uses no live counters: the Wi-Fi figure is the stored total minus the stored mobile
		// total, both written by getNetflow and getNetflowMobile. Those two must be called first
		// in the same round.
		long total = sp.getLong("netflow_total", 0);
		long mobile = sp.getLong("netflow_mobile", 0);
		total = total - mobile;

		long temp = sp.getLong("netflow_wifi", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("netflow_wifi", total);
		editor.commit();
		// Follows the same delta rule as getNetflow, keeping its own previous value under
		// "netflow_wifi".
		total = temp < total ? total - temp : temp;
		return String.valueOf(total);
	}

	public static String getNetflowMobile(Context ctx) {
		// Uses the same delta-and-store scheme as getNetflow, but only for mobile bytes, under
		// "netflow_mobile".
		long total = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();

		SharedPreferences sp = ctx.getSharedPreferences("netflow", 0);
		long temp = sp.getLong("netflow_mobile", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("netflow_mobile", total);
		editor.commit();
		total = temp < total ? total - temp : temp;
		return String.valueOf(total);
	}

	public static String getActions() {
		return "unknown";
	}

	/**
	 * Tries the enumerated wlan0 hex address first, then wlan0 raw bytes, then the sysfs files. A
	 * strategy is accepted only if it returns a non-blank value.
	 */
	public static String getLocalMacAddressForAndroid6() {
		String result = getMacAddress1();
		if (!isNullOrEmpty(result)) {
			return result;
		}
		result = getMacAddress3();
		if (!isNullOrEmpty(result)) {
			return result;
		}
		return getMacAddress2();
	}

	public static String getMacAddress3() {
		String macSerial = null;
		try {
			NetworkInterface nic = NetworkInterface.getByName("wlan0");
			if (nic != null) {
				byte[] bmac = nic.getHardwareAddress();
				// The raw bytes are turned into a String with the default charset, not formatted
				// as hex. If the interface has no hardware address the array is null, the
				// constructor throws, and the catch returns null.
				macSerial = ConvertMacAddressBytesToString(bmac);
			}
		} catch (Exception e) {
			return null;
		}
		return macSerial;
	}

	private static String ConvertMacAddressBytesToString(byte[] macStart) {
		return new String(macStart);
	}

	public static String getMacAddress1() {
		String macSerial = null;
		try {
			Enumeration<NetworkInterface> netWorkItems = NetworkInterface
					.getNetworkInterfaces();
			for (Enumeration<NetworkInterface> enums = netWorkItems; enums.hasMoreElements();) {
				NetworkInterface netWork = enums.nextElement();
				if (netWork != null) {
					byte[] macArray = netWork.getHardwareAddress();
					if (macArray != null && macArray.length != 0) {
						StringBuilder stringBuilder = new StringBuilder();
						for (byte b : macArray) {
							// Produces uppercase two-digit hex per byte with a colon after each,
							// e.g. {0x0A, 0x1B} becomes "0A:1B:". The trailing colon is removed
							// below.
							stringBuilder.append(String.format("%02X:", b));
						}
						if (stringBuilder.length() > 0) {
							stringBuilder.deleteCharAt(stringBuilder.length() - 1);
						}
						String macString = stringBuilder.toString();
						String name = netWork.getName();
						// Every interface is formatted, but only the one named wlan0 is kept. If
						// an exception occurs partway through, whatever was found so far is
						// returned.
						if (name.equals("wlan0")) {
							macSerial = macString;
						}
					}
				}
			}
		} catch (Exception e) {
			return macSerial;
		}
		return macSerial;
	}

	public static String getMacAddress2() {
		String str = "";
		String macSerial = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Keeps only the first line of the command's output, trimmed.
			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (macSerial == null || "".equals(macSerial)) {
			try {
				// Falls back to eth0. The first 17 characters are exactly the length of the
				// six-pair colon form "XX:XX:XX:XX:XX:XX". A shorter file makes substring throw,
				// and the method then ends in "unknown".
				return loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase(Locale.getDefault()).substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		macSerial = macSerial == null || "".equals(macSerial) ? "unknown"
				: macSerial;
		return macSerial;
	}

	public static String loadFileAsString(String filePath) throws Exception {
		FileReader reader = new FileReader(filePath);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads in 4096-char chunks until read returns -1.
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	public static void AddMapToJSONObject(Map<String, Object> map, JSONObject mydata) {
		try {
			if (map != null) {
				// Values are merged into the nested "context" object only. If mydata has no such
				// key, getJSONObject throws, the catch swallows it, and nothing is added.
				JSONObject tempdata = mydata.getJSONObject("context");
				if (tempdata != null) { 
					String key;
					Object value;
					for (Map.Entry<String, Object> pEntry : map.entrySet()) {
						key = pEntry.getKey();
						value = pEntry.getValue();
						// Entries with a null key or value are skipped, and other values are
						// stored as strings. Existing keys inside "context" are overwritten.
						if (key != null && value != null) {
							tempdata.put(key, value.toString());
						}
					}
				}
			}
		} catch (Exception e) {
		} 
	}

	public static void logi(String Tag, String msg) {
	} 

	public static int getLuanchCountOfApp(Context context, ApplicationInfo info) {
		if (context == null) {
			return 0;
		}
		int launchcount = 0;
		// Reads a per-package count from the "luanchCount" preferences, defaulting to 0. This
		// class only reads the file and never writes it.
		SharedPreferences sp = context.getSharedPreferences("luanchCount", 0);
		if (sp != null) {
			launchcount = sp.getInt(info.packageName, 0);
		}
		printLog(TAG, info.packageName + " luanched " + launchcount);
		return launchcount;
	}

	public static String checkMapsKey(Map<String, Object> properties) {
		if (properties != null) {
			String key;
			for (Iterator<String> keys = properties.keySet().iterator(); keys.hasNext();) {
				if ((key = keys.next()) != null) {
					// Keys must start with a letter or underscore and continue with letters,
					// digits or underscores: "_a1" passes, "1abc" is returned. The first bad key
					// found is returned, so the result depends on the map's iteration order.
					if (!key.matches("^[A-Za-z_][a-zA-Z0-9_]*$")) {
						return key;
					}
				} else {
					// A null key is reported as the four-letter string "null". A return of real
					// null means every key passed or the map was null.
					return "null";
				}
			}
		}

		return null;
	}

	public static String encryptMD5(byte[] data) {
		try {
			// This exception is caught by the catch below and wrapped again, so a null input
			// surfaces as a RuntimeException whose cause holds this message.
			if (data == null) {
				throw new RuntimeException("数据不能为NULL");
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			byte[] result = md5.digest();

			return fromBytesToHex(result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String fromBytesToHex(byte[] result) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < result.length; i++) {
			// Pads single-digit values to two digits so each byte maps to exactly two lowercase
			// hex characters, e.g. 0x0f becomes "0f". An MD5 digest therefore becomes 32
			// characters.
			if (Integer.toHexString(0xFF & result[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & result[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & result[i]));
			}
		}
		return sb.toString();
	}

	synchronized public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// Resolves the label through its resource id. If the label is not a resource the id is
			// 0, getString throws, and the method returns "".
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

}
