/*
 * Receives push intents and routes them on the "action" extra. Action "1" is a chat message: the
 * receiver connects the chat service, stores the message, sends a global "newmessage" and a local
 * "new_message" broadcast, then forwards the intent to GcmIntentService if "isMessage" allows it.
 * Action "2" forwards when "isMomentLike" allows it, and "3" always forwards and also starts
 * GetMatchedUserService to refresh matches. Before routing, the sender's image URL is looked up by
 * "sfid" and added to the intent that the notification service later reads.
 */
package com.talrodor.androidpushnotifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.talrodor.flamer.utility.AppLog;
import com.talrodor.flamer.utility.SessionManager;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.service.GetMatchedUserService;
import com.welvelix.soham.service.XmppService;
import com.welvelix.soham.utils.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = "GcmBroadcastReceiver";
	private static boolean mDebugLog = true;
	private static String mDebugTag = GcmBroadcastReceiver.class.getSimpleName();
	Context con;
	private SharedPreferences preferences;
	private String strMessageID;
	private String strMessageType;
	private String userFacebookid;
	
    @Override
    public void onReceive(Context context, Intent intent) {
	        con=context;
	        preferences = PreferenceManager.getDefaultSharedPreferences(con);
			boolean bFlagForCurrent=new SessionManager(context).isFirstScreen();
			userFacebookid = preferences.getString("facebookid","");
			
			Log.i("","push log sendNotification bFlagForCurrent........."+bFlagForCurrent);
            
    		Bundle extras = intent.getExtras();
    		AppLog.Log("TAG","Extras:"+extras);

    		String message = extras.getString("payload");
    		String action = extras.getString("action");
    		strMessageType = extras.getString("mt");
    		strMessageID = extras.getString("mid");
    		String strDateTime = extras.getString("dt");
    		String strFacebookId = extras.getString("sfid");
    		
    		DatabaseHandler matchedUserDb =new DatabaseHandler(con);
    		
    		// The URL is written into the received intent itself; since that intent is what
    		// startWakefulService forwards, GcmIntentService reads it back as "imageurl" for the
    		// large icon.
    		String imageurl = matchedUserDb.getMatchedUserUrlByFB_ID(strFacebookId);
    		intent.putExtra("imageurl", imageurl);
    		
    		Log.i("", "GcmBroadcastReceiver  action...... "+action);

    		if(action==null){
    			// A missing action becomes "5", which none of the branches below match, so such
    			// pushes end after the lookup above.
    			action="5";
    		}
    		if(action.equalsIgnoreCase("1")){
    			// The chat login name is a fixed prefix plus the stored facebookid; it is saved
    			// into the static Constants fields and passed to XmppService before the message is
    			// handled.
    			Constants.PREFERENCE_USERNAME = "tinderclone_"+preferences.getString("facebookid", "");
	    			Constants.PREFERENCE_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";
	    			XmppService.setupAndConnect(con, "203.0.113.10", "", "tinderclone_"+preferences.getString("facebookid", ""),"CHAT_PASSWORD_PLACEHOLDER");

    			DatabaseHandler chatDb= new DatabaseHandler(context);
    			ChatMessageList1 chatmsg= new ChatMessageList1();
    			chatmsg.setFbid("tinderclone_"+strFacebookId);
    			chatmsg.setStatus(0);
    			 chatmsg.setStrMessage(message);
    			 chatmsg.setMsg_status("0");
    			 // The server time is reformatted to weekday and 12-hour clock, so 14:05:00 on a
    			 // Monday becomes "Mon 02:05 PM" in an English locale; if parsing fails the
    			 // message is still stored, only without a display time.
    			 String inputPattern = "yyyy-MM-dd HH:mm:ss";
	    	     String outputPattern = "EEE hh:mm a";

	    		DateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    		DateFormat outputFormat = new SimpleDateFormat(outputPattern);

					chatDb.updateNewUserMessage(strFacebookId,strDateTime);
					Intent intent1 = new Intent();
    				intent1.setAction("newmessage");
    				con.sendBroadcast(intent1);
					
	    		Date date;
				try {
					date = inputFormat.parse(strDateTime);
					String str = outputFormat.format(date); 
					chatmsg.setStrDateTime(str);
				} catch (ParseException e) {
					e.printStackTrace();
				}
    			 
    			 chatDb.addMsgData(chatmsg);
    			  // The local broadcast carries only a fixed text under "message"; listeners learn
    			  // that something arrived, not what it says.
    			  Intent newMessageIntent = new Intent("new_message");
    			  newMessageIntent.putExtra("message", "This is my message!");
    			  LocalBroadcastManager.getInstance(context).sendBroadcast(newMessageIntent);
					
					// Both preference switches default to true, so these notifications are shown
					// unless the setting has been turned off.
					boolean isMessage=preferences.getBoolean("isMessage", true);
					if(isMessage){
			    		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
                		// setComponent redirects the received intent to GcmIntentService, so every
                		// push extra plus "imageurl" arrives there; startWakefulService holds a
                		// wake lock while the service starts.
                		startWakefulService(context, (intent.setComponent(comp)));
                		setResultCode(Activity.RESULT_OK);
	    		}
    		}
    		if(action.equalsIgnoreCase("2")){
    			
    			boolean isMomentLike=preferences.getBoolean("isMomentLike", true);
    			if(isMomentLike){
		    		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            		startWakefulService(context, (intent.setComponent(comp)));
            		setResultCode(Activity.RESULT_OK);

    			}
	    		
    		}
    		if(action.equals("3")){
    			
		    		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            		startWakefulService(context, (intent.setComponent(comp)));
            		setResultCode(Activity.RESULT_OK);
            		
        			// Refresh the matched users list
        			preferences = PreferenceManager.getDefaultSharedPreferences(con);
        			// The refresh service gets the user's own facebookid in a one-element "params"
        			// array.
        			String[] params = { preferences.getString("facebookid", "") };
        			Intent refresh = new Intent(con, GetMatchedUserService.class);
        			refresh.putExtra("params", params);
        			con.startService(refresh);

				
        		}
    }

}
