/*
 * Handles each queued intent on the worker thread. It POSTs element 0 of the "params" array extra
 * as ent_user_fbid, then broadcasts the body under GET_MATCHED_RESPONSE, which is "" when the
 * request fails.
 */
package com.welvelix.soham.service;

import android.app.IntentService;
import android.content.Intent;

import com.talrodor.flamer.utility.Constant;
import com.talrodor.flamer.utility.Ultilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the matches of the user in "params"[0] and broadcasts the answer as GET_LIKE_MATCHED_DATA.
 */
public class GetMatchedUserService extends IntentService {

	public GetMatchedUserService() {
		super("GetMatchedUserService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[] params = intent.getStringArrayExtra("params");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A missing or empty "params" array throws here, before any request is made.
		nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", params[0]));
		String result = new Ultilities().makeHttpRequest(Constant.getMatchedUser_url, "POST", nameValuePairs);

		Intent broadcastIntent = new Intent("GET_LIKE_MATCHED_DATA");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The extra key differs from the moment service's "response", so receivers must read this
		// one.
		broadcastIntent.putExtra("GET_MATCHED_RESPONSE", result);
		sendBroadcast(broadcastIntent);
	}
}
