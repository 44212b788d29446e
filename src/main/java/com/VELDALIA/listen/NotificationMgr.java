/*
 * Shows or removes one ongoing notification in response to two app broadcasts, the play action and
 * the stop action. The constructor registers the receiver right away, so the object listens from
 * creation until unregisterReceiver is called. A tap on the notification opens MainActivity.
 */
package com.VELDALIA.listen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Keeps the "now playing" notification (id 3411) for the whole app: shown when playback starts,
 * removed when it stops. ApplicationInfo creates it and unregisters it on terminate.
 */
class NotificationMgr {

	private final Context context;
	private final NotificationManager notificationManager;
	/**
	 * The fixed id 3411 makes each play broadcast replace the same notification instead of
	 * stacking new ones, and lets stop cancel it.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if ("com.VELDALIA.listen.play".equals(intent.getAction())) {
				notificationManager.notify(3411, buildNotification());
			} else if ("com.VELDALIA.listen.stop".equals(intent.getAction())) {
				notificationManager.cancel(3411);
			}
		}
	};

	NotificationMgr(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.VELDALIA.listen.play");
		filter.addAction("com.VELDALIA.listen.stop");
		// Registering here means unregisterReceiver must be called once; Android throws
		// IllegalArgumentException if a receiver that is not registered is unregistered.
		context.registerReceiver(receiver, filter);
	}

	private Notification buildNotification() {
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with no extras means every build reuses the same PendingIntent for
		// MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		// setOngoing keeps the user from swiping the notification away, so only the stop broadcast
		// removes it.
		return new Notification.Builder(context)
				.setSmallIcon(R.drawable.kuwo_logo_square_35dp)
				.setContentTitle("优美动听")
				.setContentText("您正在收听‘优美动听’精彩内容~")
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.build();
	}

	void unregisterReceiver() {
		context.unregisterReceiver(receiver);
	}
}
