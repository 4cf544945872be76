/*
 * Shows two buttons after login: one opens the chat screen, the other logs out. Logout disconnects
 * the XMPP service, clears the stored credentials, replaces both shared chat lists in
 * ChatApplication with empty ones, turns off the single and group setup flags and clears the saved
 * friend and room name. It then opens LoginActivity and finishes this screen, so Back does not
 * return here.
 */
package com.welvelix.soham;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.slidingmenu.Chatactivity;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.welvelix.soham.service.XmppService;
import com.welvelix.soham.utils.Constants;

import java.util.ArrayList;

import net.provenlogic.crushmatic.R;

public class ChoiceActivity extends Activity {

	private Button singleChatButton;
	private Button logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);

		singleChatButton = (Button) findViewById(R.id.activity_choice_singlechat);
		logoutButton = (Button) findViewById(R.id.activity_choice_logout);

		singleChatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChoiceActivity.this, Chatactivity.class));
			}
		});
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XmppService.disconnect();
				
				Constants.storeLoginCredentials(ChoiceActivity.this, false, null, null);
				
				// Fresh empty lists are assigned rather than leaving null, so both static fields
				// still hold a list for the next session.
				ChatApplication.singleChat = null;
				ChatApplication.singleChat = new ArrayList<ChatMessageList1>();
				
				ChatApplication.groupChat = null;
				ChatApplication.groupChat = new ArrayList<String>();
				
				SharedPreferences prefs = Constants.getPrefs(ChoiceActivity.this);
				SharedPreferences.Editor prefEdit = prefs.edit();
				prefEdit.putBoolean(Constants.PREFERENCE_SETUP_SINGLE, false);
				prefEdit.putBoolean(Constants.PREFERENCE_SETUP_GROUP, false);
				prefEdit.putString(Constants.PREFERENCE_SINGLE_FRIEND, null);
				prefEdit.putString(Constants.PREFERENCE_GROUP_ROOMNAME, null);
				// commit writes synchronously, so the cleared flags are stored before the login
				// screen starts.
				prefEdit.commit();
				
				Toast.makeText(ChoiceActivity.this, "Successfully logged out", Toast.LENGTH_SHORT).show();
				
				startActivity(new Intent(ChoiceActivity.this, LoginActivity.class));
				
				finish();
			}
		});
	}


}
