/*
 * Bridges the Cocos2d-x game's native code to the Android activity, a WeltaNia channel SDK, device
 * audio and the file system, all through static state. initSDK must run first, because every other
 * method uses the stored activity. Login, pay, role upload, logout and exit calls go to the SDK on
 * the UI thread, and its listener reports login back to native code. Voice recording, voice
 * playback and patch unzipping run their slow work on worker threads and report to native
 * callbacks. Unzip progress goes through runGLThread_work so native handlers run on the GL thread.
 */
package com.welnoria.fire;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyPlatform {
    /**
     * Holds the activity given to initSDK; a call to almost any other method before initSDK fails
     * on this null.
     */
    private static Activity cpGame = null;
    private static String TAG = MyPlatform.class.getSimpleName();
    /**
     * Resolved once when the class loads, so later changes to the Cocos writable path are not
     * seen; voice files are both written and read under this folder.
     */
    private static String rootName = Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpVoice/";
    private static String room_Id;
    private static String user_Id;
    private static String token;
    private static String uid;
    /**
     * The current playback worker; pfPlaysound interrupts it when a new clip starts.
     */
    private static Thread thread = null;
    private static Thread downloadThread = null;
    /**
     * Stays true from start until a type 0 message on the GL thread clears it, so pfUnZipFile
     * cannot start a second unzip while one is running.
     */
    private static boolean downloadThreadIsRun = false;
    private static MediaPlayer mPlayer = null;
    private static MediaRecorder mRecorder = null;
    /**
     * The clip that is playing now; pfPlaysound uses it to send the play-over notice for a clip it
     * cuts off.
     */
    private static String playFileName = "";
    private static String recordFileName;
    private static String recordFilePath = "";
    private static SharedPreferences preferencesSharedPreferences;
    private static SharedPreferences initSharedPreferences;
    private static final String PREFERENCES = "live";
    private static final String INIT_PREFERENCES = "inint";
    private static boolean isPowerUpdate = true;

    /**
     * The SDK listener is installed before anything else, so SDK callbacks always find it in
     * place.
     */
    public static final void initSDK(Activity act) {
    	 cpGame = act;
    	 initChannelSdk();
    	 
         pfSetChannelId(PlatformConf.CHANNEL_ID);

         String csHCChannelId = "";
         try {
             // Reads the CHANNEL_CODE meta-data entry from the manifest; the empty default stays
             // only when the lookup throws, and a missing key yields null from the Bundle.
             ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
             if (ai.metaData != null) {
                 csHCChannelId = ai.metaData.getString("CHANNEL_CODE");
             }
         } catch (PackageManager.NameNotFoundException e) {
         }
         
         Log.i("csHCChannelId","===>"+csHCChannelId);
         pfSetHCChannelId(csHCChannelId);

         pfSetPlatformId(PlatformConf.PLATFORM_ID);
         pfSetExtWritePath(PlatformConf.extWritePath);
         pfSetPackageName(cpGame.getPackageName());
         PhoneHelper.getAPKPath(act);
    }


	public static final void destroy() {

	}

	public static final void pfLoginRoom(String roomId, String roleId) {

	}

	public static final void pfLoginRequest() {
		Log.i("fire","_________pfLoginRequest");
		// SDK calls are posted to the UI thread; the login result arrives later in
		// onLoginFinished, not as a return value.
		cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	WeltaNiaApi.getInstance().onLogin();
            }
        });		
	}


	public static final void pfLogoutRoom(String roomId, String roleId) {
	}
	
	/**
	 * The SDK calls onLogoutFinished when done, and on success the listener starts a new login.
	 */
	private static void pfLogoutRequest() {
		cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	WeltaNiaApi.getInstance().onLogout();
            }
        });
	}
	
	/**
	 * The pass-through info has the form
	 * sid_<serverID>-aid_<aid>-pid_<pid>-cid_1140-time_<millis>, so each order string is unique to
	 * the millisecond.
	 */
	public static final void pfPayRequest(int yuan) {
		int serverID = pfGetServerID();
		String playerName = pfGetPlayerName();
		String roleId = pfGetPid();
		String pid = pfGetPid();
		String extra_papram = "sid_" + pfGetServerID() + "-aid_" + pfGetAid() + "-pid_" + pid + "-cid_1140-time_" + System.currentTimeMillis();
		final WeltaNiaPay pay = new WeltaNiaPay()
        .setExtInfo(extra_papram)		//支付的透传信息，可空   cp订单号
        .setProductId(yuan+"")				//商品id，可空
        .setProductName(getGoodName(yuan))			//商品名字
        .setProductDesc(getGoodName(yuan))			//商品描述
        .setProductCount("1")				//商品数量
        .setProductPrice(yuan*100+"")				//商品单价 单位：分
        .setCurrencyName(getGoodName(yuan))			//充值货币名 例如元宝
        .setExchangeRate("100")				//充值货币与人民币汇率 例如 1元人民币兑换100钻石
        .setRoleId(roleId)					//支付角色id
        .setRoleName(playerName)					//支付角色名称
        .setServerId(serverID+"")					//支付区服id
        .setServerName(pfGetServerName());
		cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	WeltaNiaApi.getInstance().onPay(pay);
            }
        });	
	}
	
	/**
	 * Chooses the product name: 40 and 68 get one fixed name and every other amount gets the
	 * other.
	 */
	public static String getGoodName(int yuan) {
        if (yuan != 40 && yuan != 68) {
            return "\u5143\u5b9d";
        }
        return "\u57fa\u91d1";
    }
	
	private static void pfExitRequest() {
		cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	WeltaNiaApi.getInstance().onExit();
            }
        });
	}

	/**
	 * Builds a role report from the native getters and sends it to the SDK on the UI thread.
	 * Guild, power, rebirth count and job are fixed to "0", and the event is always levelUp,
	 * whichever operation caused the upload.
	 */
	private static void pfUploadRole() {
		pfGetServerID();
		pfGetServerName();
		pfGetPlayerName();
		pfGetLvl();
		String pid = pfGetPid();
		final WeltaNiaRole weltaNiaRole = new WeltaNiaRole()
                .setRoleId(pid)                //角色id
                .setRoleName(pfGetPlayerName())              //角色名字
                .setRoleLevel(pfGetLvl()+"")                //角色等级
                .setServerId(pfGetServerID()+"")                //区服id
                .setServerName(pfGetServerName())              //区服名称
                .setBalance(pfGetBalance()+"")                 //角色元宝数
                .setCreateTime(pfGetCreatTime())               //角色创建时间 需要的是秒
                .setPartyId("0")                 //角色所在公会的 id 号
                .setPartyName("0")               //角色所在公会的名字
                .setVipLevel(pfGetVipLvl()+"")                  //VIP 等级
                .setRolePower("0")                //角色战力
                .setRoleEvent(WeltaNiaRole.Event.levelUp)             //角色事件
                .setReincarnation("0")            //角色转身数
                .setProfession("0")               //角色的职业
                .setGender(WeltaNiaRole.Gender.unknown);                  //角色性别
		cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	WeltaNiaApi.getInstance().onUpRole(weltaNiaRole);
            }
        });
        
	}

	public static final void pfSetRealTimeMICType(int type) {

	}

	public static final void pfSeRealTimetRecordType(int type) {

	}
	
	public static final void pfselectGameSever(int selectInfo){
		
	}

	/**
	 * Sends native operation codes to SDK actions; create role, enter game and level change all
	 * upload the same role report, and unknown codes are ignored.
	 */
	public static final void pfOperate(int opID) {
		switch (opID) {
		case PlatformConf.OP_EXIT: {
	        pfExitRequest();
		}
			break;
		case PlatformConf.OP_LOGOUT: {
		    pfLogoutRequest();
		}
			break;
		case PlatformConf.OP_create_role: {
			pfUploadRole();
		}
			break;
		case PlatformConf.OP_enter_game: {
            pfUploadRole();
		}
			break;
		case PlatformConf.OP_sendlevel: {
			pfUploadRole();
		}
		    break;
		default:
			break;
		}
	}
	
	public static final void platformPushNotifity(int second, String content)
	{
		
	}

	/**
	 * Takes the first ten digits of the millisecond clock, which is whole seconds: 1234567890123
	 * gives "1234567890".
	 */
	private static String getTimeMap() {
		Date date = new Date();
		long time = date.getTime();
		String times = time + "";
		return times.substring(0, 10);
	}
	

	/**
	 * Removes every run of Unicode separator characters (spaces, non-breaking spaces, line and
	 * paragraph separators); "a b" becomes "ab", and null becomes "".
	 */
	public static final String pfConvert(String name) {
		if (name == null) {
			name = "";
		}
		Log.e("welnoria", "toconvertname: " + name);
		String convertedname = name.replaceAll("\\p{Z}+", "");
		Log.e("welnoria", "convertedname: " + convertedname);
		return convertedname;
	}

	/**
	 * Checks only the Wi-Fi network, so a device on mobile data returns false.
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) cpGame.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	//修改头像
	public static void getSendPicPath(){
		// Opens the system image picker; the chosen image comes back to the activity's
		// onActivityResult under Fire.REQUEST_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		cpGame.startActivityForResult(intent, Fire.REQUEST_PICK_IMAGE);
	}

	public static void pfOpenUrl(final String url){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		cpGame.startActivity(intent);
	}

	public static String playVideo(String url){
		// Gives the player the activity cast to Fire, then the URL; the empty string is a fixed
		// return for the native caller.
		playvideo.SetActivity((Fire)cpGame);
		playvideo.playVideo(url);
		return "";
	}

	public static float getBatteryInfo(){

		// Returns a value the Fire activity keeps up to date; this method does not query the
		// battery.
		return Fire.blevel;
	}



	/**
	 * Tells native code that voice is active, then records AMR narrowband audio to
	 * <pid>-<seconds>.amr in the voice folder. The name and path are kept in static fields for
	 * pfsendVoice.
	 */
	public static final void pfRecordsound() {
		LoggerTool.i(TAG,"pfEnterstartTalk::");
		pfsetsound(true);
		recordFileName = pfGetPid() + "-" + getTimeMap() + ".amr";
		LoggerTool.e(TAG,"pfRecordsound: " +"sname="+recordFileName);
		LoggerTool.e(TAG,"pfRecordsound: " +"pfGetPid="+pfGetPid());

		recordFilePath = rootName + recordFileName;

		try {
			mRecorder = new MediaRecorder();

			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(recordFilePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// A failed prepare is only logged; start then throws, and the outer catch turns voice
			// off again.
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				LoggerTool.i(TAG,"prepare() failed");
			}

			mRecorder.start();
		} catch (Exception ex) {

			mRecorder.release();
			mRecorder = null;
			LoggerTool.i(TAG,"prepare() failed1234");
			pfsetsound(false);
		}

		LoggerTool.i(TAG,"pfEnterstartTalk::12");

	}

	/**
	 * Ends a recording without uploading it.
	 */
	public static final void pfStopRecord() {
		LoggerTool.i("fire","pfStoptalk::");
		pfsetsound(false);
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws when no valid audio was captured, for example when
				// stop follows start at once; the recorder is released either way.
				mRecorder.stop();
			} catch (RuntimeException e) {
				LoggerTool.i(TAG,"stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
		LoggerTool.i(TAG,"pfStoptalk13::");
	}

	/**
	 * Ends a recording and uploads it only when stop succeeded. Otherwise native code gets
	 * pfSendVoiceFail, which also covers the case where no recorder exists.
	 */
	public static final void pfsendVoice() {
		LoggerTool.i(TAG,"pfStoptalk::");
		pfsetsound(false);
		boolean recorded = false;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				recorded = true;
			} catch (RuntimeException e) {
				LoggerTool.i(TAG,"stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (recorded) {
			pfPostSound(recordFileName, recordFilePath);
		} else {
			pfSendVoiceFail();
		}
		LoggerTool.i(TAG,"pfStoptalk13::");
	}

	public static String pfPlaysound(String fileName) {
		pfsetsound(true);
		LoggerTool.i(TAG,"pfPlaysound::" + fileName);
		// Cutting off a running clip tells native code that the old clip is over before the new
		// one replaces playFileName.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			LoggerTool.i(TAG,"TZpfPlaysound::1");
			if (!playFileName.isEmpty()) {
				LoggerTool.i(TAG,"TZpfPlaysound::2");
				pfNoticeVoicePlayOver(playFileName);
				LoggerTool.i(TAG,"TZpfPlaysound::3");
			}
		}
		LoggerTool.i(TAG,"TZpfPlaysound::4");
		playFileName = fileName;
		LoggerTool.i(TAG,"TZpfPlaysound::5");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LoggerTool.i(TAG,"TZpfPlaysound::6");

				// fileName is relative to the voice folder, so a name from pfRecordsound, such as
				// <pid>-<seconds>.amr, plays the local copy.
				String soundfilename = rootName + fileName;
				LoggerTool.i(TAG,"TZpfPlaysound::7");
				File file = new File(soundfilename);
				LoggerTool.i(TAG,"TZpfPlaysound::8");
				if (fileName != null && file.exists()) {
					LoggerTool.i(TAG,"TZpfPlaysound::9");
					final MediaPlayer player = new MediaPlayer();

					try {
						LoggerTool.i(TAG,"TZpfPlaysound::10");
						// The sleeps before and after start, and the 100 ms poll, keep this worker
						// alive until playback ends; an interrupt from a newer call breaks a sleep
						// into the catch block.
						Thread.sleep(500);
						LoggerTool.i(TAG,"TZpfPlaysound::11");
						player.setDataSource(soundfilename);
						LoggerTool.i(TAG,"TZpfPlaysound::12");
						player.prepare();
						LoggerTool.i(TAG,"TZpfPlaysound::13");
						player.start();
						LoggerTool.i(TAG,"TZpfPlaysound::14");
						Thread.sleep(500);
						LoggerTool.i(TAG,"TZpfPlaysound::15");
						while (player.isPlaying()) {
							LoggerTool.i(TAG,"TZpfPlaysound::16");
							Thread.sleep(100);
							LoggerTool.i(TAG,"TZpfPlaysound::17");
						}
						LoggerTool.i(TAG,"TZpfPlaysound::18");
						pfNoticeVoicePlayOver(fileName);
						LoggerTool.i(TAG,"TZpfPlaysound::19");
						pfsetsound(false);
						LoggerTool.i(TAG,"TZpfPlaysound::20");
					} catch (Exception exception) {
						exception.printStackTrace();
						LoggerTool.i(TAG,"TZpfPlaysound::21");
						pfNoticeVoicePlayOver(fileName);
						LoggerTool.i(TAG,"TZpfPlaysound::22");
						pfsetsound(false);
						LoggerTool.i(TAG,"TZpfPlaysound::23");
					} finally {
						// Releases the player on every path, including an interrupt.
						player.release();
					}
				} else {
                    // The toast must run on the UI thread because this code runs on the playback
                    // worker.
                    cpGame.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(cpGame, "尚未下载到语音文件", Toast.LENGTH_LONG).show();
                        }
                    });
					LoggerTool.i(TAG,"TZpfPlaysound::24");
					pfNoticeVoicePlayOver(fileName);
					LoggerTool.i(TAG,"TZpfPlaysound::25");
					pfsetsound(false);
					LoggerTool.i(TAG,"TZpfPlaysound::26");
				}
			}
		});
		LoggerTool.i(TAG,"TZpfPlaysound::27");
		thread.start();
		LoggerTool.i(TAG,"TZpfPlaysound::28");

		// The playback result comes through pfNoticeVoicePlayOver, not through this return value.
		return "";
	}

	/**
	 * Each preferences file is loaded once from the given context and cached for later calls.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		if (preferencesSharedPreferences == null) {
			preferencesSharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		}
		return preferencesSharedPreferences;
	}
	private static SharedPreferences getInitSharedPreferences(Context context) {
		if (initSharedPreferences == null) {
			initSharedPreferences = context.getSharedPreferences(INIT_PREFERENCES, Context.MODE_PRIVATE);
		}
		return initSharedPreferences;
	}

	/**
	 * Returns only those of the three permissions not yet granted, so an empty list means all are
	 * held.
	 */
	private static List<String> addPermissions() {
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(cpGame, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(cpGame, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		return permissionList;
	}
	private static List<String> addRecordPermissions() {
		List<String> recordPermissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(cpGame, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			recordPermissionList.add(Manifest.permission.RECORD_AUDIO);
		}
		return recordPermissionList;
	}

	public static boolean isPermissionRecord(){
		// When the permission is missing, the request is posted to the UI thread and this method
		// returns false at once; a later grant shows only on a later call.
		if (PermissionChecker.checkSelfPermission(cpGame, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			cpGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						List<String> recordPermissionList = addRecordPermissions();
						if (!recordPermissionList.isEmpty()) {
							SharedPreferences sharedPreferences = getInitSharedPreferences(cpGame);
							long saveTimeMillis = sharedPreferences.getLong("inintsdk", 0);
							long nowTimeMillis = System.currentTimeMillis();
							Log.i(TAG, "TIME:" + "saveTimeMillis=" + saveTimeMillis + "TIME:nowTimeMillis=" + nowTimeMillis);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// The first-request time is stored under "inintsdk", so the system
							// dialog is shown only the first time; after that, a denied permission
							// is never requested again.
							if (saveTimeMillis == 0) {
								Log.i(TAG, "TIME:" + "2");
								editor.putLong("inintsdk", nowTimeMillis);
								editor.commit();
								ActivityCompat.requestPermissions(cpGame, recordPermissionList.toArray(new String[recordPermissionList.size()]), 1);
							}
						}
					}
				}
			});

		}
	return PermissionChecker.checkSelfPermission(cpGame, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Installs an updated native library on a worker thread and asks the player to restart.
	 */
	public static String pfOnUpdateSoSuccess(final String soFilePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String localPath = Cocos2dxHelper.getCocos2dxWritablePath();
				LoggerTool.v(TAG,"LazyBandingLib localPath:" + localPath);

				// The path is joined without a separator, so soFilePath must end with one.
				File soFile = new File(soFilePath + "libceapon.so");
				if (!soFile.exists()){
					LoggerTool.d(TAG,"run: 无so更新");
					return;
				}

				// Copies into the app's private libs folder; the downloaded file is deleted only
				// after the copy succeeds.
				boolean isSuccess = PhoneHelper.copyFile(soFile.getPath(),cpGame.getDir("libs",Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
				if (isSuccess){
					LoggerTool.e(TAG,"run: restartPackage");
					soFile.delete();

					cpGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoggerTool.e(TAG, "run: restartPackage");
							int titleId = 0;
							int messageId = 0;
							int positiveButtonId = 0;
							try {
								// getIdentifier returns 0 for a missing resource, so the dialog
								// below uses the fixed texts unless all three strings exist.
								titleId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_title", "string", cpGame.getPackageName());
								messageId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_content", "string", cpGame.getPackageName());
								positiveButtonId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_confirm", "string", cpGame.getPackageName());
							} catch (Exception e) {
								LoggerTool.e(TAG, "run: 获取android资源失败");
							}
							if (titleId != 0 && messageId != 0 && positiveButtonId != 0 && isPowerUpdate) {
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(cpGame);
								dialogBuilder.setTitle(titleId)
										.setMessage(messageId)
										.setPositiveButton(positiveButtonId, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0L);
											}
										});
								AlertDialog dialog = dialogBuilder.create();
								// The dialog cannot be cancelled, so the only way out is the
								// restart button.
								dialog.setCancelable(false);
								dialog.show();
							} else {
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(cpGame);
								dialogBuilder.setTitle("提示")
										.setMessage("版本内容更新,请重新启动游戏")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0L);
											}
										});
								AlertDialog dialog = dialogBuilder.create();
								dialog.setCancelable(false);
								dialog.show();
							}
						}
					});
				}
			}
		}).start();

		return "";
	}

	public static boolean isBatteryCharging(){
		return Fire.bBatteryChanged;
	}

	public static String pfUnZipFile(final String fileName) {
        // The worker is built only when none exists and is started only when it is not running, so
        // a second call during an unzip does nothing. The fileName of that second call is ignored.
        if (downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LoggerTool.d(TAG, "run: ");
        		String tempName = "";
        		int count = 0;
        	    try{
        	        System.out.println("unzip:===>"+fileName);

                    // The first pass only counts file entries, to give a total for the progress
                    // percentages.
                    ZipInputStream Zin=new ZipInputStream(new FileInputStream(fileName));
                    // Entries are extracted beside the archive: "/sdcard/p/patch.zip" unpacks into
                    // "/sdcard/p".
                    String parent=fileName.substring(0,fileName.lastIndexOf('/'));
                    System.out.println("unzip to:===>" + parent);
                    int total = 0;
                    while (true) {
                        ZipEntry entry = Zin.getNextEntry();
                        if (entry != null) {
                            if (!entry.isDirectory()) {
                                total++;
                            }
                        } else {
                            break;
                        }
                    }
                    Zin.close();

        	        ZipInputStream zipFileIn = new ZipInputStream(new FileInputStream(fileName));
                	BufferedInputStream bs = new BufferedInputStream(zipFileIn);
                    File parentDir = new File(parent, ".");
                int b;
                int zipPercent = 0;
                while (true) {
                    ZipEntry entry = zipFileIn.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    File f = new File(parent, entry.getName());
                    // Entries whose resolved path leaves the target folder, such as "../x", are
                    // skipped and do not add to count.
                    if (!isInsideFolder(parentDir, f)) {
                        LoggerTool.e(TAG, "unzip: entry outside target folder: " + entry.getName());
                        continue;
                    }
                    if (!f.exists()) {
                        (new File(f.getParent())).mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(f);
                    BufferedOutputStream bs_out = new BufferedOutputStream(fos);
                    // ZipInputStream returns -1 at the end of each entry, so this loop copies one
                    // entry, one byte at a time.
                    while ((b = bs.read()) != -1) {
                        bs_out.write(b);
                    }
                    bs_out.close();
                    fos.close();

                    /**************通知大世界加载地图数据***************************************************/
                    String[] pathName = entry.getName().split("/");
                    // Entries under data-a/map/<name>/ send the name to native code only when it
                    // differs from the last one, so "data-a/map/m1/a" then "data-a/map/m1/b" send
                    // "m1" once.
                    if ((pathName.length>3) && (pathName[0].equals("data-a"))
                    && (pathName[1].equals("map"))) {
                    	if (!tempName.equals(pathName[2])) {
                    		runGLThread_work(2, 0, pathName[2]);
						}						
						tempName = pathName[2];
                    }
                    /**************通知大世界加载地图数据end************************************************/
                    count++;
                    Thread.sleep(10);
                    // The percentage is truncated: with total 8, count 3 gives 37.5, then 37.
                    // Progress is sent only when the whole number changes.
                    int percent = (int) ((count * 100.0f) / total);
                    if (percent != zipPercent) {
                        zipPercent = percent;
                        runGLThread_work(1, zipPercent, "");

                    }
                }

                bs.close();
                zipFileIn.close();

        	    }catch(FileNotFoundException e){
					e.printStackTrace();
                    // Open or read failures end the unzip with result 1. The message goes to the
                    // main looper after 10 ms, and runGLThread_work then moves it to the GL
                    // thread.
                    Handler mHandlerPush = new Handler(Looper.getMainLooper());
                    mHandlerPush.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runGLThread_work(0, 1, "");
                        }
                    }, 10);
                    return;
        	    }catch(IOException e){
					e.printStackTrace();
                    Handler mHandlerPush = new Handler(Looper.getMainLooper());
                    mHandlerPush.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runGLThread_work(0, 1, "");
                        }
                    }, 10);
                    return;
        	    } catch (InterruptedException e) {
					e.printStackTrace();
				}
        	    // A finished unzip, or one cut short by an interrupt during a sleep, reports
        	    // result 0.
        	    runGLThread_work(0, 0, "");
        	    }
            });
        }
        if (!downloadThreadIsRun) {
            downloadThread.start();
            downloadThreadIsRun = true;
        }
       
	    return "";
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
	 * keeps "/a/bc/f" from matching base "/a/b".
	 */
	private static boolean isInsideFolder(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Runs native handlers on the Cocos GL thread: type 0 is the finish result, 1 is a progress
	 * percentage and 2 is a map folder name.
	 */
	public static void runGLThread_work(final int nType, final int nData, final String name){
		((Fire) cpGame).runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				switch (nType) {
				case 0://解压线程结束消息
					// Clearing both fields here lets the next pfUnZipFile call create and start a
					// fresh worker.
					downloadThreadIsRun = false;
					downloadThread = null;
                    pfHandleMessageUnZipFinish(nData);
					break;
				case 1://解压进度消息
					pfHandleMessageUnZipProgress(nData);
					break;
				case 2://通知地图地图加载数据 name,为路径名
					pfHandleMessageUnzipMapPathName(name);
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * These methods have their bodies in the game's native library and are bound through JNI; this
	 * overload receives the SDK login result, unlike the no-argument request above.
	 */
	public static final native void pfLoginRequest(String roleId, String vipLevel, String tag, int level);
	public static final native long pfGetCombatNum();//角色战斗力
	public static final native int pfGetLvl();//角色等级
	public static final native String pfGetPlayerName();//角色名
	public static final native String pfGetPid();//角色pid
	public static final native int pfGetAid();//角色aid
	public static final native int pfGetServerID();//服务器ID
	public static final native String pfGetServerName();//服务器名称
	public static final native int pfGetBalance();//角色金钱数
	public static final native void pfSetTimeZone( String strTime );//设置时区
	public static final native String pfGetPatchFileName();//提供文件名称，用于解压 
	public static final native String pfGetUMOrderID();//订单号
	public static final native void pfSetNetworkIp( String strIP );//提供当前网络IP
	public static final native void pfSetPhoneInfo( String phoneInfo );//提供当前手机信息
	public static final native String pfGetUrl();//获取服务器url
	public static final native void pfSetPackageName( String strPackageName );
	public static final native String pfGetGuild();                   //获取玩家所属公会
	public static final native String pfGetGuildInfo();                   //获取玩家公会信息
	public static final native int pfGetGender();                      //获取人物性别
	public static final native int pfGetJob();
	public static final native String pfGetCreatTime();
	public static final native long pfGetLevelChangeTime();
	public static final native void pfSetChannelId( int channelId );//提供当前渠道id
	public static final native int pfGetVipLvl();                            //获取vip等级
	public static final native void pfExit();
	public static final native void pfHandleMessageUnzipMapPathName(String pathName);
	public static final native void pfHandleMessageUnZipProgress(int progress);
	public static final native void pfHandleMessageUnZipFinish(int result);

	public static final native void pfSetDeviceId( String deviceId );//设置当前机器码
	public static final native void pfSetPlatformId( int platformID );
	public static final native void pfSendPicPath( String picPath );		//修改头像清求返回
	public static final native String pfGetFriendRoleIdList( );			//获取好友列表

	public static final native void pfSetAndroidId( String androidId );		//设置android_id
	public static final native void pfSetExtWritePath( String extWritePath );		//设置android外存路径
	public static final native String pfGetEnemyRoleIdList();	//仇人列表

	public static final native void pfPostSound( String sname, String spath ); 	//上传语音
	public static final native void pfSetVoiceText( String strVoiceText );		//上传成功后提交语音识别文字
	public static final native void pfNoticeVoicePlayOver(String sname);	//通知c++语音已结束
	public static final native void pfsetsound(boolean isRun);			//是否运行语音soc线程
	public static final native void pfSendVoiceFail();			//语音发送失败
	public static final native void pfPayResponse(String stxid);	//充值异步回调
	public static final native void pfLoginResponse(String suid, String spid);	//登录异步回调

	public static final native void pfVideoFinish();
	public static final native void pfSetHCChannelId(String CHANNEL_CODE);
	public static final native void pfSetFullChannelId(String FullChannelCODE);
	public static final native void pfLogout();

	private MyPlatform() {
	}

    /**
     * 初始化需要的信息
     */
    private static void initChannelSdk() {
        Log.d("sdk_tag", "initChannelSdk初始化");

            // Login success passes the SDK uid as both the first and second arguments, with the
            // token and 0, to native code.
            BREventListener breEventListener = new BREventListener() {

                @Override
                public void onInitFinished(WeltaNiaState state) {
                    if(state.getCode() == WeltaNiaState.Code.success)
                    {
                        Log.d("sdk_tag", "初始化成功");
                    }else{
                        Log.d("sdk_tag", "初始化失败");
                    }
                }

                @Override
                public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
                    if(state.getCode() == WeltaNiaState.Code.success)
                    {
                        Log.d("sdk_tag", user.getToken());
                        pfLoginRequest(
                                user.getUid(),
                                user.getUid(),
                                user.getToken(),
                                0
                        );
                    }
                }

                @Override
                public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
                    if(state.getCode() != WeltaNiaState.Code.success)
                    {
                    }
                }

                @Override
                public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                    if(state.getCode() == WeltaNiaState.Code.success)
                    {
                    }
                }

                @Override
                public void onLogoutFinished(WeltaNiaState state) {
                    // A successful logout starts a new SDK login at once.
                    if(state.getCode() == WeltaNiaState.Code.success)
                    {
                        WeltaNiaApi.getInstance().onLogin();
                    }
                }

                @Override
                public void onExitFinished(WeltaNiaState state) {
                    if(state.getCode() != WeltaNiaState.Code.success)
                    {
                    }
                }

                @Override
                public void onProtocolEnd(WeltaNiaState state) {
                    // The SDK is initialised only after the privacy protocol is accepted. The init
                    // outcome arrives in onInitFinished and is only logged.
                    if(state.getCode() == WeltaNiaState.Code.success)
                    {
                        WeltaNiaApi.getInstance().onInit();
                        Log.d("sdk_tag", "初始化");
                    }
                }
            };

            //设置事件监听器
            WeltaNiaApi.getInstance().setEventListener(breEventListener);
            //弹出隐私协议，隐私协议同意后需要主动调用 WeltaNiaApi.getInstance().onInit();进行初始化
            WeltaNiaApi.getInstance().showProtocol();


    }

}
