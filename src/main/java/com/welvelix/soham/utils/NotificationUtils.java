/*
 * Posts a status-bar notification that opens ChoiceActivity when tapped, unless the shared
 * showNotification flag is false. Every call uses the same id, so each new notification replaces
 * the one shown before it rather than adding another.
 */
package com.welvelix.soham.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.triggertrap.seekarc.R;
import com.welvelix.soham.ChoiceActivity;

public class NotificationUtils {

	public static boolean showNotification = true;
	public static int id = 12345;

	public static void showNotification(Context context, String title,
			String description) {
		if (showNotification) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(title).setContentText(description);

			Intent notifyIntent = new Intent(context, ChoiceActivity.class);
			// FLAG_ONE_SHOT lets this pending intent be sent only once; after a tap, it cannot
			// launch the activity again.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					notifyIntent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.notify(id, mBuilder.build());

		}
	}

}
