/*
 * Posts status-bar notifications that open MainActivity when tapped. Each of the seven show
 * methods builds the same high-priority, vibrating, auto-cancelling notification with its own
 * fixed channel id, request code and notification id. All of them route the tap through
 * buildMainPendingIntent, which carries a jump-type extra. The shared AppConstants.isInGameRoom
 * flag is read first and suppresses every kind of notification.
 */
package com.milelia.murdermystery.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.room.model.PushInviteJoinRoomModel;

public class NotificationHelper
{
	/**
	 * Invite notification: jump type and request code 1, channel "1", notification id 10. The text
	 * is built from the inviter's nickname and the script name.
	 */
	public static void showInviteNotification(Context context, PushInviteJoinRoomModel model)
	{
		// While AppConstants.isInGameRoom is set nothing is posted, and the message is dropped rather
		// than queued.
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder is created without a channel; the channel id is attached below only on
		// Android O and later.
		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);
		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("神探，" + model.data.user.nickname + "邀请你一起破案《" + model.data.script.name + "》")
				.setContentIntent(buildMainPendingIntent(context, 1, 1, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);

		// From Android O a notification needs a channel. Creating one whose id already exists does
		// not change the importance the user may have set on it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("1", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("1");
		}
		// From Lollipop the dedicated notification drawable is used; older versions fall back to
		// the launcher icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		// A fixed id means a new invite replaces the previous one instead of stacking.
		mNotificationManager.notify(10, builder.build());
	}

	/**
	 * Alert notification: jump type and request code 1000, channel "2", notification id 11. The
	 * message is shown as given.
	 */
	public static void showAlertNotification(Context context, String message)
	{
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 1000, 1000, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("2", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("2");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(11, builder.build());
	}

	/**
	 * Info notification: jump type and request code 2, channel "3", notification id 12.
	 */
	public static void showInfoNotification(Context context, String message)
	{
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 2, 2, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("3", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("3");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(12, builder.build());
	}

	/**
	 * Tip notification: jump type and request code 102, channel "4", notification id 13.
	 */
	public static void showTipNotification(Context context, String message)
	{
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 102, 102, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("4", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("4");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(13, builder.build());
	}

	/**
	 * Update notification: jump type and request code 101, channel "5", notification id 14.
	 */
	public static void showUpdateNotification(Context context, String message)
	{
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 101, 101, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("5", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("5");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(14, builder.build());
	}

	/**
	 * Reminder notification: jump type and request code 3, channel "6", notification id 15.
	 */
	public static void showReminderNotification(Context context, String message)
	{
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 3, 3, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("6", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("6");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(15, builder.build());
	}


	/**
	 * System notification: jump type and request code 4, channel "7", notification id 16. Each
	 * kind uses its own notification id, so a new one replaces only the previous notification of
	 * the same kind.
	 */
	public static void showSystemNotification(Context context, String message) {
		if(AppConstants.isInGameRoom)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder     = new NotificationCompat.Builder(context);

		builder
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(buildMainPendingIntent(context, 4, 4, Notification.FLAG_AUTO_CANCEL))
				.setTicker("")
				.setPriority(Notification.PRIORITY_MAX)//设置提示的优先级
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("7", "lumaplay", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId("7");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_notification);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		mNotificationManager.notify(16, builder.build());
	}

	/**
	 * Builds an explicit launcher intent for MainActivity that carries jumpType under
	 * "jump_page_type". The flag argument is passed straight to PendingIntent.getActivity.
	 */
	public static PendingIntent buildMainPendingIntent(Context context, int jumpType, int requestCode, int flag) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("jump_page_type", jumpType);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		String     clsName          = MainActivity.class.getName();
		String packageName = context.getPackageName();
		ComponentName cn = new ComponentName(packageName, clsName);
		// Setting the component pins the intent to MainActivity in this package, whatever else
		// matches ACTION_MAIN and LAUNCHER.
		intent.setComponent(cn);
		return PendingIntent.getActivity(context, requestCode, intent, flag);
	}
}
