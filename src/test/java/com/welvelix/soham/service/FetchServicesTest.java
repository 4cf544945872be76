/*
 * Calls two of the app's fetch services directly against a fresh backend stub per test and checks
 * the JSON each one broadcasts back. onHandleIntent runs synchronously, so the last broadcast
 * recorded by the application shadow is that service's answer. Starting and stopping the stub
 * around each test reseeds its in-memory state, so a like from one test does not reach the next.
 */
package com.welvelix.soham.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendStub;
import com.talrodor.flamer.utility.Constant;
import com.talrodor.flamer.utility.Ultilities;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class FetchServicesTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start(TestApp.BACKEND_PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Assumes at least one broadcast was sent; with none, get(-1) throws.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static JSONObject matchesOf(String fbid) throws Exception {
        // This service reads the user id as the first element of a String[] extra named params.
        Intent intent = new Intent().putExtra("params", new String[]{fbid});
        Robolectric.buildService(GetMatchedUserService.class).create().get().onHandleIntent(intent);
        Intent answer = lastBroadcast();
        assertEquals("GET_LIKE_MATCHED_DATA", answer.getAction());
        assertTrue(answer.hasCategory(Intent.CATEGORY_DEFAULT));
        return new JSONObject(answer.getStringExtra("GET_MATCHED_RESPONSE"));
    }

    @Test
    public void matchedUserServiceBroadcastsTheUsersMatches() throws Exception {
        JSONObject answer = matchesOf(TestApp.USER);
        assertEquals(0, answer.getInt("errFlag"));
        JSONArray likes = answer.getJSONArray("likes");
        assertEquals(2, likes.length());
        assertEquals("1002", likes.getJSONObject(0).getString("fbId"));
        assertEquals(4, likes.getJSONObject(1).getInt("flag"));

        // User 1004 gets errFlag 1, which the stub answers both for an unknown user and for one
        // with no matches.
        assertEquals(1, matchesOf("1004").getInt("errFlag"));
    }

    @Test
    public void friendMomentServiceBroadcastsUnexpiredMomentsNotYetLiked() throws Exception {
        // Liking moment 201 first means it must be left out, since moments the user already liked
        // are skipped, leaving 202 as the only one.
        List<NameValuePair> like = Arrays.<NameValuePair>asList(new BasicNameValuePair("ent_user_fbid", TestApp.USER),
                new BasicNameValuePair("moment_id", "201"), new BasicNameValuePair("like_flag", "1"));
        new Ultilities().makeHttpRequest(Constant.like_moment_url, "POST", like);

        // This service takes the id as a plain String extra named Fbid, unlike the params array
        // above.
        Intent intent = new Intent().putExtra("Fbid", TestApp.USER);
        Robolectric.buildService(GetFriendMomentService.class).create().get().onHandleIntent(intent);
        Intent answer = lastBroadcast();
        assertEquals("GET_FRIEND_MOMENT", answer.getAction());
        JSONArray moments = new JSONObject(answer.getStringExtra("response")).getJSONArray("moments");
        assertEquals(1, moments.length());
        assertEquals("202", moments.getJSONObject(0).getString("moment_id"));
    }
}
