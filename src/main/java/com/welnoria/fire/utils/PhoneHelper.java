/*
 * Static helpers that an Android game uses for device and app details, APK self-update,
 * restarting, full-screen UI and vendor-specific screen notch checks. Most UI and notch methods
 * read the shared Activity in cpGame, so initPhoneHelper or patchAndInstallAPK must run first, or
 * those methods throw a NullPointerException. The update path runs patch on a background thread,
 * which builds new.apk from the installed APK and a patch file. It then hands the result to
 * installAPK, which opens the system installer only if the archive exists and its signatures match
 * the installed package. Notch checks probe vendor classes, system properties or framework
 * resources, and fall back to false or zero on any failure.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class PhoneHelper {

	/**
	 * Activity shared by the UI, notch and update methods; it stays null until initPhoneHelper or
	 * patchAndInstallAPK sets it, and every method that dereferences it throws until then.
	 */
	private static Activity cpGame = null;
	private static String TAG = PhoneHelper.class.getSimpleName();

	public static void initPhoneHelper(Activity act) {
		cpGame = act;
	}

	/**
	 * Treats the device as an emulator when the telephony device ID is null or equals the fixed
	 * value compared below; getDeviceId needs the phone-state permission, and without it the
	 * SecurityException propagates to the caller.
	 */
	public static boolean isEmulator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null || imei.equals("000000000000000")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads an integer meta-data entry from the manifest and returns it as text. Returns null when
	 * an argument is null, the app has no meta-data bundle or the package lookup fails; a missing
	 * key gives "0" because Bundle.getInt defaults to 0, so absent and zero look the same.
	 */
	public static String getMetaValueTypeInt(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (ai != null) {
				aBundle = ai.metaData;
			}
			if (aBundle != null) {
				apiKey = String.valueOf(aBundle.getInt(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * String counterpart of getMetaValueTypeInt with the same null rules; a missing key, or a
	 * value stored under another type, comes back as null from Bundle.getString.
	 */
	public static String getMetaValueTypeString(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (ai != null) {
				aBundle = ai.metaData;
			}
			if (aBundle != null) {
				apiKey = aBundle.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
	// 手机信息收集
	public static String getPhoneInfo(Activity act) {
		// Builds an '&'-joined key=value list, e.g. model=X&availmemory=1.50
		// GB&versionName=1.0&versionCode=3 followed by every Build field; values are appended as
		// they are, without encoding.
		String info = "";
		info += "model=" + android.os.Build.MODEL;
		info += "&availmemory=" + getAvailMemory(act);
		try {
			PackageManager pm = act.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is written as the text null, so the key is always present.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				info += ("&" + "versionName" + "=" + versionName);
				info += ("&" + "versionCode" + "=" + versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
			LoggerTool.e("welnoria", "an error occured when collect package info." + e);
		}
		// Every declared field of Build, private ones included once made accessible, is appended
		// by name; a field whose value is null throws at toString, and the per-field catch leaves
		// that field out and keeps looping.
		Field[] fields = android.os.Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				info += ("&" + field.getName() + "=" + field.get(null).toString());
				LoggerTool.d("welnoria", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				LoggerTool.e("welnoria", "an error occured when collect crash info." + e);
			}
		}
		return info;
	}

	/**
	 * Returns the installed APK path that the update path patches against, or an empty string if
	 * the lookup throws.
	 */
	public static String getAPKPath(Activity act) {
		try {
			String runningPkg = act.getPackageName();
			ApplicationInfo ai = act.getPackageManager().getApplicationInfo(runningPkg, 0);
			return ai.publicSourceDir;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Queries system-wide available memory and returns it as a display string from Formatter, not
	 * a raw byte count.
	 */
	public static String getAvailMemory(Activity act) {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(act.getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * Native patcher; the caller treats a return of 0 as success, with the rebuilt APK written to
	 * newApkPath from oldApkPath and the patch file.
	 */
	private static native int patch(String oldApkPath, String newApkPath, String patchPath);

	public static void patchAndInstallAPK(final Activity mainActivity) {
		// Assigned before the null check, so a null argument also clears the shared Activity for
		// every later caller.
		cpGame = mainActivity;
		if (mainActivity == null) {
			LoggerTool.e("welnoria", "patchAndInstallAPK, cpGame = null!");
			return;
		}
		// 在线更新
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// All update files sit under PlatformConf.extWritePath plus the package name, e.g.
				// base /x/ and package a.b give /x/a.b/new.apk and /x/a.b/ followed by the patch
				// file name from MyPlatform.
				String head = PlatformConf.extWritePath + cpGame.getPackageName() + "/";
				String oldAPK = getAPKPath(mainActivity);
				String newAPK = head + "new.apk";
				String newPatch = head + MyPlatform.pfGetPatchFileName();
				LoggerTool.i("welnoria", "patch start");
				int pRet = patch(oldAPK, newAPK, newPatch);
				// Only after a successful patch does it try to delete the file at the installed
				// APK path; the result is logged, not acted on.
				if (0 == pRet) {
					LoggerTool.i("welnoria", "patch end");
					try {
						LoggerTool.i("welnoria-oldapk-path", oldAPK);
						File dfile = new File(oldAPK);
						boolean bRet = dfile.delete();
						if (bRet) {
							LoggerTool.i("welnoria", "delete oldapk file success...");
						} else {
							LoggerTool.i("welnoria", "delete oldapk file failed ...");
						}
					} catch (Exception e) {
						LoggerTool.i("welnoria-file delete error", e.getMessage());
					}
				} else {
					LoggerTool.i("welnoria", "patch failed");
				}
				// Install is attempted whether patching succeeded or not; installAPK rejects a
				// missing or mismatched new.apk, so a failed patch installs nothing unless an
				// earlier new.apk is still there.
				LoggerTool.i("welnoria", "installAPK start");
				PhoneHelper.installAPK(cpGame, newAPK);
				LoggerTool.i("welnoria", "installAPK end");
			}

		});
		// The thread is started and not joined, so this method returns before patching ends and
		// reports no result to its caller.
		thread.start();

	}

	public static void installAPKIfNeeded(Activity mainActivity) {
	}

	/**
	 * Hands the APK to the system installer through an ACTION_VIEW intent with the package-archive
	 * MIME type; a null Activity, an empty path, a missing file or a failed signature check makes
	 * it log and return.
	 */
	private static void installAPK(Activity act, String apkUrl) {
		if (act == null) {
			return;
		}
		if (apkUrl.isEmpty()) {
			return;
		}
		File dir = new File(apkUrl);
		if (dir.exists()) {
			if (!hasSameSignature(act, apkUrl)) {
				LoggerTool.e("welnoria", "installAPK, apk signature mismatch: " + apkUrl);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkUrl), "application/vnd.android.package-archive");
			LoggerTool.e("welnoria", "start action_view");
			LoggerTool.e("welnoria", "apkUrl: " + apkUrl);
			// NEW_TASK lets the installer start as a separate task from the caller's Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		} else {
			LoggerTool.e("welnoria", "installAPK, apk not exists: " + apkUrl);
		}
	}

	/**
	 * True only when the archive parses, has at least one signature, declares the running app's
	 * package name, and its signature array equals the installed one element by element and in
	 * order; any exception counts as a mismatch.
	 */
	private static boolean hasSameSignature(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			if (!context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] current = installed.signatures;
			return current != null && Arrays.equals(current, archive.signatures);
		} catch (Exception e) {
			LoggerTool.e("welnoria", "check apk signature failed: " + e);
			return false;
		}
	}

	/**
	 * Copies by reading the whole source into memory and then writing it once, replacing any
	 * existing destination. Returns false on any exception, including a missing source, which is
	 * only logged before FileInputStream throws.
	 */
	public static boolean copyFile(String oldFileStr, String newFileStr) {
		try {
			File inFile = new File(oldFileStr);
			if (inFile.exists()) {
			} else {
				LoggerTool.v(TAG, inFile.getAbsolutePath() + " is not fond!");
			}
			FileInputStream fis = new FileInputStream(inFile);
			File ourFile = new File(newFileStr);
			LoggerTool.v(TAG, "### " + ourFile.getAbsolutePath() + " is not exists");
			if (ourFile.exists()) {
				ourFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(ourFile);
			// 读取源文件
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fos.write(baos.toByteArray());// 写入目标文件
			baos.close();
			fos.close();
			fis.close();
			LoggerTool.v(TAG, "### System.load start");
			LoggerTool.v(TAG, "### System.load End");
			return true;
		} catch (Exception e) {
			LoggerTool.v(TAG, "Exception   " + e.getMessage());
			e.printStackTrace();
			LoggerTool.e(TAG, "copyFile faile form " + oldFileStr + " to " + newFileStr);
		}
		return false;
	}

	// 重启app

	public static void restartAPP(Context context, long Delayed) {
		// Sets an RTC alarm, Delayed milliseconds from now, that launches the Fire activity, then
		// kills this process so the alarm starts the app again; the alarm must be set first because
		// killProcess does not return.
		Intent intent = new Intent(context.getApplicationContext(), Fire.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		LoggerTool.e(TAG, "onClick: restartIntent");
		PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + Delayed, restartIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 获取app的VersionCode
	 * @return app的VersionCode
	 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 when the package lookup fails.
		int version = 0;
		String packageName = context.getPackageName();
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LoggerTool.e(TAG,"getAppVersionCode: 获取VersionCode failed");
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取app的版本号
	 * @return 版本号
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty on lookup failure, but a package with no versionName returns null.
		String version = "";
		String packageName = context.getPackageName();
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LoggerTool.e(TAG,"getAppVersionCode: 获取VersionName failed");
			e.printStackTrace();
		}
		return version;
	}

	/**
	 *   隐藏虚拟按键
	 */
	public static void hideBottomUIMenu() {
		// Posted to the UI thread because view system-UI flags must be changed there; cpGame must
		// already be set.
		cpGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//隐藏虚拟按键，并且全屏
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
					cpGame.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					View decorView = cpGame.getWindow().getDecorView();
					int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION			// 隐藏虚拟按键
							| View.SYSTEM_UI_FLAG_FULLSCREEN					// 全屏（这个Flag会隐藏状态栏）
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; 			// 粘性沉浸全屏模式
					decorView.setSystemUiVisibility(uiOptions);
				}
			}
		});

	}

	/**
	 * 是否已经隐藏底部UI菜单
	 *
	 * @return true 为底部表示表栏被隐藏
	 */
	public static boolean isHideBottom() {
		// Checks only the hide-navigation bit of the current flags; on API 11 or lower the result
		// is always false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			View decorView = cpGame.getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			return (uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0;
		} else {
			return false;
		}
	}

	/**
	 *	获取底部导航栏的高度（横屏时为右侧宽度）
	 */
	public static int getNavigationBarHeight() {
		// cpGame can fail this test only when it is null, which yields 0.
		if (!(cpGame instanceof Activity)) {
			return 0;
		}
		// Compares the real display size with the visible app area. In landscape the bar is
		// assumed to be at the side, so it subtracts the content width from the real width. In
		// portrait it subtracts the visible frame bottom from the real height, e.g. 2340 - 2210 =
		// 130.
		Display display = cpGame.getWindow().getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		View decorView = cpGame.getWindow().getDecorView();
		int navigationBarSize;
		// 判断屏幕是否处于横屏模式
		if (Configuration.ORIENTATION_LANDSCAPE == cpGame.getResources().getConfiguration().orientation) {
			View contentView = decorView.findViewById(android.R.id.content);
			// Before layout the content width is 0, so the result is the full screen width.
			navigationBarSize = Math.abs(point.x - contentView.getWidth());
		} else {
			Rect rect = new Rect();
			decorView.getWindowVisibleDisplayFrame(rect);
			navigationBarSize = Math.abs(rect.bottom - point.y);
		}

		return navigationBarSize;
	}
	/**
	 * 华为手机是否有缺口
	 */
	public static boolean hasHWNotch() {
		// Asked only on EMUI; the vendor method is called statically by reflection, and the
		// finally block returns ret on every path, so any failure ends as false.
		boolean ret = false;
		if (!RomUtil.isEmui()) {
			return ret;
		}
		try {
			ClassLoader cl = cpGame.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
			return ret;
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}
	/**
	 * 华为手机缺口的尺寸
	 */
	public static int[] getHWNotchSize() {
		// Defaults to {0, 0}; the finally return turns any exception into that default, while a
		// successful call returns whatever array the vendor method gives.
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = cpGame.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
			return ret;
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		} finally {
			return ret;
		}
	}


	/**
	 * 判断是否为小米刘海屏
	 */
	public static boolean hasMiNotch() {
		// On MIUI, reads the system property by reflection with a default of 0 and reports a notch
		// only when it equals 1; any error gives false.
		boolean ret = false;
		if (!RomUtil.isMiui()) {
			return ret;
		}
		try {
			ClassLoader cl = cpGame.getClassLoader();
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			Method get = SystemProperties.getMethod("getInt", String.class, int.class);
			ret = (int) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
	}

	/**
	 * 小米缺口的高度
	 */
	public static int getMiNotchHeight() {
		// Prefers the framework notch_height dimension and otherwise uses the status bar height;
		// if that resource is also missing, getDimensionPixelSize throws for id 0.
		int resourceId = cpGame.getResources().getIdentifier("notch_height", "dimen", "android");
		if (resourceId > 0) {
			return cpGame.getResources().getDimensionPixelSize(resourceId);
		}
		// 获取状态栏高度
		resourceId =  cpGame.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return cpGame.getResources().getDimensionPixelSize(resourceId);
	}

	/**
	 * 是否是vivo屏
	 */
	public static boolean hasVivoNotch() {
		// No ROM check here: whether the vendor class exists decides it, and it is asked about
		// VIVO_NOTCH; a missing class or method, or any other error, gives false.
		boolean ret = false;

		try {
			// 判断 FtFeature 这个类是否存在
			ClassLoader cl = cpGame.getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);

			// 获取调用方法。
			ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
			return ret;
		} catch (ClassNotFoundException e) {
			Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e) {
			Log.e("Notch", "hasNotchAtVivo Exception");
		} finally {
			return ret;
		}
	}


	/**
	 * VIVO_NOTCH = 0x00000020; //是否有刘海
	 */
	public static final int VIVO_NOTCH = 0x00000020;

	/**
	 * VIVO_FILLET = 0x00000008; //是否有圆角
	 */
	public static final int VIVO_FILLET = 0x00000008;

	/**
	 * Fixed value for every device, not measured.
	 */
	public static int getVivoNotchHeight() {
		return 160;
	}

	/**
	 * 是否是oppo屏
	 */
	public static boolean hasOppoNotch() {
		// A notch is reported only on an OPPO ROM that declares the screen feature named below.
		if (!RomUtil.isOppo()){
			return false;
		}
		return cpGame.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	/**
	 * oppo缺口的高度
	 */
	public static int getOppoNotchHeight() {
		// Fixed value for every device, not measured.
		return 80;
	}

	/**
	 * 是否有屏幕缺口
	 */
	public static boolean hasSMNotch() {
		// Reports a cutout when the framework string config_mainBuiltInDisplayCutout exists and is
		// non-empty; a missing resource id (0) or any exception gives false.
		boolean hasDisplayCutout = false;
		try {
			Resources res = cpGame.getResources();
			int resId = res
					.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
			String spec = null;
			if (resId > 0) {
				spec = res.getString(resId);
			}
			if (spec == null || TextUtils.isEmpty(spec)) {
				hasDisplayCutout = false;
			} else {
				hasDisplayCutout = true;
			}
		} catch (Exception e) {
			Log.w(TAG, "Can not update hasDisplayCutout. " + e.toString());
			hasDisplayCutout = false;
		}
		return hasDisplayCutout;
	}

	public static int getSmNotchHeight() {
		int result = 0;
		// Uses the status bar height as the notch height, and 0 when the resource is missing.
		int resourceId = cpGame.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = cpGame.getResources().getDimensionPixelSize(resourceId);
		}
		Log.d(TAG,"statusBarHeight : " + result);
		return result;
	}


}
