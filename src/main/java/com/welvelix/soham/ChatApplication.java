/*
 * Keeps two process-wide static lists, one-to-one chat messages and group chat strings, that other
 * screens share and reset; onCreate starts the group list empty.
 */
package com.welvelix.soham;

import android.app.Application;

import com.talrodor.androidpushnotifications.ChatMessageList1;

import java.util.ArrayList;
import java.util.List;

public class ChatApplication extends Application{
	
	public static ArrayList<ChatMessageList1> singleChat = new ArrayList<ChatMessageList1>();
	public static List<String> groupChat = new ArrayList<String>();
	
	@Override
	public void onCreate() {
		super.onCreate();

		groupChat = new ArrayList<String>();
	}

}
