/*
 * Broadcast receiver for timed local notifications that, as shown, only logs the action of each
 * intent it receives. The constants name intent extras for the title, message, icons, next trigger
 * minute, hour and day of week, looping, and alarm and notification ids.
 */
package com.welnoria.fire.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 本地推送测试
 **/
public class TimerNotificationReceiver extends BroadcastReceiver {
	public static final String TAG = "TimerNotification";
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	public static final String LARGE_ICON = "large_icon";
	public static final String SMALL_ICON = "small_icon";
	public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
	public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
	public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";
	public static final String IS_LOOP = "is_loop";
	public static final String ALARM_ID = "alarm_id";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";

	/**
	 * Per-alarm values that correspond to the extra keys above.
	 */
	private String title;
	private String message;
	private int largeIcon;
	private int smallIcon;
	private int nextTriggerMinute;
	private int nextTriggerHour;
	private int nextTriggerDayOfWeek;
	private boolean isLoop;
	private int alarmId;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
	}

	public void notifyOnJellyBean() {

	}

	private void removeAlarmIdInShare() {
	}

}
