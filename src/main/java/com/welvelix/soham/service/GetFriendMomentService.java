/*
 * Handles each queued intent on the IntentService worker thread. It POSTs the "Fbid" extra as
 * ent_user_fbid, then broadcasts the raw body under the "response" extra. A failed request
 * broadcasts "".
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
 * Fetches the moments of the matches of the user "Fbid" and broadcasts the answer as GET_FRIEND_MOMENT.
 */
public class GetFriendMomentService extends IntentService {

	public GetFriendMomentService() {
		super("GetFriendMomentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", intent.getStringExtra("Fbid")));
		String result = new Ultilities().makeHttpRequest(Constant.getFriendMoment_url, "POST", nameValuePairs);

		Intent broadcastIntent = new Intent("GET_FRIEND_MOMENT");
		// A receiver's filter must also list the DEFAULT category, because every category on a
		// broadcast intent has to be matched.
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("response", result);
		sendBroadcast(broadcastIntent);
	}
}
