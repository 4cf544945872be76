/*
 * Entry screen that first copies the bundled voting.db asset into the app's databases folder if it
 * is absent. It then builds the chat username from the stored facebookid preference and a fixed
 * password, and moves straight on to BaseActivity. Moving on also starts PaymentDetails, which
 * posts the id to the paid-status endpoint and stores Paid and MaxLikes; for unpaid users it
 * chains Likescount, which stores today's like count and day. A sticky LoginEvent from EventBus,
 * received while the screen is resumed, leads to the same move when it reports success.
 */
package com.welvelix.soham;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.slidingmenu.BaseActivity;
import com.talrodor.flamer.utility.Constant;
import com.talrodor.flamer.utility.FileUtils;
import com.talrodor.flamer.utility.Ultilities;
import com.welvelix.soham.event.LoginEvent;
import com.welvelix.soham.service.XmppService;
import com.welvelix.soham.utils.Constants;
import com.welvelix.soham.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.provenlogic.crushmatic.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText username;
	private EditText password;
	private Button submit;
	private Button register;

	private ProgressBar progressBar;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDB();
		// Read before the layout is set; it only decides which widgets are shown below, since both
		// branches move on to the next screen.
		boolean loggedIn = Constants.getBoolean(LoginActivity.this, Constants.PREFERENCE_LOGGED_IN, false);
		setContentView(R.layout.chat_login);
		
		LogUtils.printLogW("logged in "+loggedIn);

		username = (EditText) findViewById(R.id.activity_login_username);
		password = (EditText) findViewById(R.id.activity_login_password);
		submit = (Button) findViewById(R.id.activity_login_submit);
		register = (Button) findViewById(R.id.activity_login_register);
		progressBar = (ProgressBar) findViewById(R.id.activity_login_progress);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// When already logged in, the form is hidden and only the progress bar shows while the
		// next screen is started.
		if (loggedIn) {
			username.setVisibility(View.GONE);
			password.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// The chat username is the fixed prefix joined to the facebookid preference; with no
			// id stored it is just the prefix.
			Constants.PREFERENCE_USERNAME = "tinderclone_"+ preferences.getString("facebookid", "");
			Constants.PREFERENCE_PASSWORD ="<XMPP_PASSWORD>";


			if (XmppService.isConnected()) {
				moveToChoiceScreen();
			} else {
				moveToChoiceScreen();
			}
		} else {
			Constants.PREFERENCE_USERNAME = "tinderclone_"+ preferences.getString("facebookid", "");
			Constants.PREFERENCE_PASSWORD ="<XMPP_PASSWORD>";
			moveToChoiceScreen();

		}
	}

	/**
	 * Creates the databases directory under the app data path when it is missing and copies the
	 * asset db/voting.db there as voting.db. When the directory already exists, the copy is
	 * skipped if voting.db is present, so an installed database is not overwritten. Any failure is
	 * printed and ignored, so the screen still opens.
	 */
	void loadDB() {
		try {
			File f = new File("/data/data/" + this.getPackageName()
					+ "/databases/");
			if (!f.exists()) {
				f.mkdirs();

				// copy file
				AssetManager assetManager = this.getAssets();
				String[] files = assetManager.list("db");

				// The loop runs once per entry in the db asset folder, and each pass copies the
				// same voting.db file; with an empty folder nothing is copied.
				for (String s : files) {
					InputStream is = getAssets().open("db" + File.separator + "voting.db");
					File outfile = new File("/data/data/" + this.getPackageName()
							+ "/databases/" + "voting.db");
					FileUtils.copyFile(is, new FileOutputStream(outfile));
				}
			}
			else{
				AssetManager assetManager = this.getAssets();
				String[] files = assetManager.list("db");

				for (String s : files) {
					InputStream is = getAssets().open("db" + File.separator + "voting.db");
					File outfile = new File("/data/data/" + this.getPackageName()
							+ "/databases/" + "voting.db");
					if(!outfile.exists()) {
						FileUtils.copyFile(is, new FileOutputStream(outfile));
					}	
				}
			}
			Log.i("Save", "DB File Saved Successfully.");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// registerSticky also delivers a LoginEvent posted before this activity resumed, so a
		// result that arrived while it was paused is not lost; onPause unregisters to match.
		de.greenrobot.event.EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoginEvent loginEvent) {
		// The sticky event is removed first so the same result is not delivered again on the next
		// onResume.
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(LoginEvent.class);

		if (loginEvent.success) {

			Intent intent = new Intent();
			// Broadcasts a status text under this custom action before moving on; receivers
			// registered for that action get it.
			intent.setAction("com.welvelix.new.message");
			intent.putExtra("Message", "Logged in successfully");
			sendBroadcast(intent);
			loginSuccess();
		} else {
			Toast.makeText(LoginActivity.this, "Incorrect username/password or server problem", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores credentials only when the logged-in flag is not yet set, so an existing stored login
	 * is not rewritten, then leaves this screen.
	 */
	private void loginSuccess() {
		boolean loggedIn = Constants.getBoolean(LoginActivity.this, Constants.PREFERENCE_LOGGED_IN);
		if (!loggedIn) {
			Constants.storeLoginCredentials(LoginActivity.this, true, username.getText().toString(), password.getText()
					.toString());
		}
		moveToChoiceScreen();
	}

	private void moveToChoiceScreen() {
		// PaymentDetails is started before finish(); it reads preferences through the application
		// context, so its result is still stored after this activity closes.
		new PaymentDetails().execute();
		
		startActivity(new Intent(LoginActivity.this, BaseActivity.class));
		finish();
	}
	
	/**
	 * Posts fb_id to the likes-count endpoint in the background and, back on the main thread,
	 * stores today's like count and the login day from the response.
	 */
	private class Likescount extends AsyncTask<Void, Void, String> {
	
		List<NameValuePair> nameValuePairs;
		SharedPreferences pref;
		SharedPreferences.Editor edit;
		
		@Override
		protected String doInBackground(Void... params) {
		
			Ultilities mUltilities = new Ultilities();
				
			
		
			nameValuePairs = new ArrayList<NameValuePair>(1);
			pref = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext());
		
			
			String fbId = pref.getString("facebookid", "");
			
			
			
 		nameValuePairs.add(new BasicNameValuePair("fb_id", fbId));
			
			String result = mUltilities.makeHttpRequest(Constant.getLikesCount,"POST", nameValuePairs);
		
			Log.e("result", result);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {		
			
			super.onPostExecute(result);
			Log.e("Today's Like", result); 
			   //SETTING TODAY'S LIKES
			   try {
				// The response must hold a setting array with login_date at index 0 and
				// likes_count at index 1; a missing key, bad number or bad date throws, and the
				// preferences are left unchanged.
				JSONArray jsonArray = new JSONObject(result).getJSONArray("setting");
				
				//SETTING TODAY'S LIKE COUNT
				
				String todayslikecount = jsonArray.getJSONObject(1).getString("likes_count");
				int likesc = Integer.parseInt(todayslikecount);
				
				//SETTING LOGIN DATE
				
				String login_date = jsonArray.getJSONObject(0).getString("login_date");
				// The login timestamp in yyyy-MM-dd hh:mm:ss form is reduced to a yyyy/MM/dd day
				// string, stored as COUNTDATE alongside LIKECOUNT.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			
				Date tempDate = formatter.parse(login_date);
				String countDate = format.format(tempDate);
				
				//SETTING INTO SHARED PREFERNCE
				
				edit=pref.edit();				
				edit.putString("COUNTDATE",countDate);
				edit.putInt("LIKECOUNT",likesc);
				edit.commit();
			
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
				
		}
		
		
	}
	
	
	/**
	 * Posts fb_id to the paid-check endpoint and stores the result as the Paid flag and the
	 * MaxLikes limit.
	 */
	private class PaymentDetails extends AsyncTask<Void, Void, String> {

		List<NameValuePair> nameValuePairs;

		@Override
		protected String doInBackground(Void... params) {
			Ultilities mUltilities = new Ultilities();

			nameValuePairs = new ArrayList<NameValuePair>(1);
		
			
			 
			SharedPreferences	pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String fbId =pref.getString("facebookid", "");
			nameValuePairs.add(new BasicNameValuePair("fb_id", fbId));
			String result = mUltilities.makeHttpRequest(
					Constant.checkPaid, "POST", nameValuePairs);
			Log.e("result", result);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			Log.e("check paid", result);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = pref.edit();
			try {
				JSONArray jsonArray = new JSONObject(result)
						.getJSONArray("setting");

				// Reads fixed positions in the setting array: is_paid at 0, expiry_date at 2 and
				// max_likes at 3; index 1 is not read here.
				String ispaid = jsonArray.getJSONObject(0).getString("is_paid");
				String expiry_date = jsonArray.getJSONObject(2).getString(
						"expiry_date");
				String maxlikes = jsonArray.getJSONObject(3).getString(
						"max_likes");
				
				int likeNo = Integer.parseInt(maxlikes);
				
				edit.putInt("MaxLikes",likeNo);
			
		        
				// Paid is 1 only when is_paid is "1" and expiry_date is "true", ignoring case; any
				// other pair, such as "1" with "false", stores 0.
				if (ispaid.equalsIgnoreCase("1")
						&& expiry_date.equalsIgnoreCase("true")) {

					
					edit.putInt("Paid",1);
					edit.commit();
					
				} else {
					
					// Unpaid users also need today's like count, so Likescount is chained after
					// this commit; paid users skip it. MaxLikes is committed together with Paid in
					// either branch.
					edit.putInt("Paid",0);	
					edit.commit();
					
					//GET LIKES COUNT
					new Likescount().execute();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
