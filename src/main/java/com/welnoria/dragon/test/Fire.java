/*
 * The game activity. After the engine starts, it loads the updated game library when the private
 * "libs" folder holds one, joins the channel SDK (MyPlatform) and the phone helpers, keeps the
 * battery state for the engine, and hands results and configuration changes on to the SDK.
 */
package com.welnoria.dragon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;

import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BRLifecycleListener;
import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.utils.PhoneHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Fire extends Cocos2dxActivity {

	public static final int REQUEST_PICK_IMAGE = 99;

	/** Battery level, 0 to 1. */
	public static float blevel = 0f;
	/** Whether the battery is charging. */
	public static boolean bBatteryChanged = false;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			blevel = scale > 0 ? (float) level / scale : 0f;
			bBatteryChanged = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File lib = new File(getDir("libs", Context.MODE_PRIVATE), "libceapon.so");
		if (lib.exists()) {
			System.load(lib.getPath());
		}
		MyPlatform.initSDK(this);
		PhoneHelper.initPhoneHelper(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			MyPlatform.pfSendPicPath(getPath(data.getData()));
		}
		for (BRLifecycleListener listener : WeltaNiaApi.getInstance().getChannel().getLifecycleListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The file path of a picked image: a content Uri is looked up in the media store.
	 */
	private String getPath(Uri uri) {
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (BRLifecycleListener listener : WeltaNiaApi.getInstance().getChannel().getLifecycleListeners()) {
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (BRLifecycleListener listener : WeltaNiaApi.getInstance().getChannel().getLifecycleListeners()) {
			listener.onConfiguration(newConfig);
		}
	}
}
