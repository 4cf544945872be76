/*
 * Turns forwarded push intents into system notifications on the IntentService worker thread.
 * onHandleIntent classifies the intent with GoogleCloudMessaging.getMessageType and calls
 * sendNotification for send errors, server-side deletions and normal messages, skipping empty
 * bundles. sendNotification downloads the sender picture synchronously, builds a PendingIntent
 * that opens Chatactivity with the sender's name, picture, id and like flag, and posts the
 * notification under an id from getRandomNumber, so a new push usually adds a notification instead
 * of replacing the last one.
 */
package com.talrodor.androidpushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.slidingmenu.Chatactivity;
import com.edmodo.rangebar.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = "GcmIntentService";
    /**
     * Only its length is read: 10, the bound passed to Random.nextInt in getRandomNumber.
     */
    public static String _CHAR = "0123456789";

    NotificationCompat.Builder builder;

    public GcmIntentService() {
        // The name passed to IntentService is used for its worker thread.
        super("GCM_SENDER_ID_PLACEHOLDER");
    }

    private NotificationManager mNotificationManager;

    @Override
    protected void onHandleIntent(Intent intent) {
    	Log.i(TAG, "push log onHandleIntent......"+intent);
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString(),extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(),extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.i(TAG, "push log Completed work @ " + SystemClock.elapsedRealtime());
                    // Post notification of received message.
                    String message = null;
                    if(extras!=null){
                    	message = extras.getString("payload");
                    }
                    sendNotification(message,extras);
                    Log.i(TAG, "push log Received: " + extras.toString());

            }
            
        }
    }

    private void sendNotification(String msg,final Bundle extras) {
    	Log.i(TAG, "push log sendNotification  msg "+msg);
    	
		// The URL comes from GcmBroadcastReceiver; if it is null or the download fails,
		// getBitmapFromURL returns null and the notification is built without a large picture.
		String url = extras.getString("imageurl");
		Bitmap imagebitmap=getBitmapFromURL(url);

        Intent notificationIntent = new Intent(this, Chatactivity.class);
        String name = extras.getString("sname");
        final String strFacebookId = extras.getString("sfid");
        final String prof_pic = extras.getString("sprof_pic");
        final String flag = extras.getString("like_flag");
        notificationIntent.putExtra("name", name);
        notificationIntent.putExtra("imagePath", prof_pic);
        notificationIntent.putExtra("fbid", strFacebookId);
        notificationIntent.putExtra("flag", flag);
        

        // The PendingIntent captures notificationIntent as it is now. The extras and flags added
        // after this call are not part of what it launches. A request code per sender keeps
        // the PendingIntent of another sender's notification from being updated with this chat.
        PendingIntent contentIntent = PendingIntent.getActivity(this, String.valueOf(strFacebookId).hashCode(), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        extras.putString("check_for_push", "2");
        notificationIntent.putExtra("PUSH_MESSAGE_BUNDLE", extras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The title is app_name resolved through the imported rangebar R class, while the icon
        // comes from the app's own R class.
        String title = getString(R.string.app_name);
        int icon = net.provenlogic.crushmatic.R.drawable.new_ic_icon;

        Notification mNotification = null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // For actions 1 and 2, the payload text is replaced with a sender-based message.
        if("1".equalsIgnoreCase(extras.getString("action")))
        msg = "you have message from "+extras.getString("sname");
        if("2".equalsIgnoreCase(extras.getString("action")))
            msg = extras.getString("sname")+" has liked your Moment";

        // Notification.Builder.build() exists from API 16 (Jelly Bean); older devices use
        // NotificationCompat, which shows a fixed text and ticker instead of msg.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            mNotification = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(icon)
            		.setLargeIcon(imagebitmap)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .build();
        }else{
            mNotification = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText("Subject Message for Notification")
                        .setTicker("Notification!")
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                         .setSmallIcon(icon)
                 		.setLargeIcon(imagebitmap)
                        .build();

            };

        // Each notification is posted under a fresh id from getRandomNumber, so earlier ones stay
        // visible unless the ids collide.
        notificationManager.notify(getRandomNumber(),mNotification);

    }
    
    
    /**
     * Opens an HTTP connection, decodes the stream and disconnects in finally on every path.
     * Returns null when the URL is null or malformed (MalformedURLException is an IOException),
     * when the request fails, or when the data cannot be decoded.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;
    }
    
    /**
     * nextInt(10) gives 0 to 9, and the check subtracts 1 from every value except 0: 0 and 1 both
     * give 0, 5 gives 4, 9 gives 8. Ids therefore range from 0 to 8, with 0 twice as likely as any
     * other.
     */
    private int getRandomNumber() {
        final Random rnd = new Random();
        int ret = rnd.nextInt(_CHAR.length());
        if (ret - 1 != -1) {
            ret = ret - 1;
        }
        return ret;
    }

}
