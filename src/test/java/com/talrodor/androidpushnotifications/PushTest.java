/*
 * Checks how chat, moment-like and match pushes are received, stored and turned into
 * notifications. Each test starts with a signed-in user whose match list holds Bob, fbid 1002, and
 * counts local "new_message" broadcasts. Pushes go out as ordered broadcasts in the form the
 * messaging client receives them, and deliver reports whether the receiver passed them on to
 * GcmIntentService; the service is also driven directly to check its notifications. The action
 * extra picks the case: "1" chat, "2" moment like, "3" match, and a push without one is dropped by
 * the receiver.
 */
package com.talrodor.androidpushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.android.slidingmenu.Chatactivity;
import com.talrodor.flamer.pojo.LikeMatcheddataForListview;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.service.GetMatchedUserService;
import com.welvelix.soham.service.XmppService;

import java.util.ArrayList;
import java.util.Arrays;

import net.provenlogic.crushmatic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(app);
    /**
     * JUnit makes a new instance per test, so each test starts counting from zero.
     */
    private int newMessages;

    @Before
    public void setUp() {
        TestApp.signIn(app, TestApp.USER);
        LikeMatcheddataForListview bob = new LikeMatcheddataForListview();
        bob.setFacebookid("1002");
        bob.setladt("2024-05-01 18:30:00");
        // Bob must be in the match list before a push, since a chat push updates his date in that
        // list.
        db.insertMatchList(new ArrayList<>(Arrays.asList(bob)), TestApp.USER);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newMessages++;
            }
        }, new IntentFilter("new_message"));
    }

    @After
    public void tearDown() {
        // Ends the XMPP connection a chat push opens, so it does not carry into the next test.
        XmppService.disconnect();
    }

    private static Intent push(String action, String dt) {
        // The RECEIVE action and category match what a GCM receiver filters on; the sender is Bob,
        // 1002, unless a test overrides the extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("net.provenlogic.crushmatic")
                .putExtra("payload", "Hi Alice").putExtra("sname", "Bob").putExtra("sfid", "1002").putExtra("dt", dt);
        // A null action leaves the extra out altogether, the case the receiver ignores.
        return action == null ? push : push.putExtra("action", action);
    }

    /**
     * Delivers the push as GCM does and gives the service the receiver handed it to, or null.
     */
    private Intent deliver(Intent push) {
        app.sendOrderedBroadcast(push, null);
        TestApp.waitFor(() -> true);
        // getNextStartedService also removes the intent from the queue, so a later call sees the
        // next one, as the match test relies on.
        Intent service = shadowOf(app).getNextStartedService();
        return service != null && service.getComponent().getClassName().equals(GcmIntentService.class.getName())
                ? service : null;
    }

    private void setting(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
    }

    @Test
    public void chatPushConnectsStoresAndNotifiesUnlessMessagesAreOff() {
        // 2026-12-12 is a Saturday, so the stored time reads "Sat 10:15 AM"; the same dt becomes
        // Bob's match date.
        assertTrue(deliver(push("1", "2026-12-12 10:15:00")) != null);
        ChatMessageList1 stored = db.getmessages("tinderclone_1002").get(0);
        assertEquals("Hi Alice", stored.getStrMessage());
        assertEquals("Sat 10:15 AM", stored.getStrDateTime());
        assertEquals("2026-12-12 10:15:00", db.getMatchedUserDateByFB_ID("1002"));
        // Index 0 is the push itself, so the receiver's "newmessage" broadcast is expected right
        // after it.
        assertEquals("newmessage", shadowOf(app).getBroadcastIntents().get(1).getAction());
        // The app-wide "newmessage" and the local "new_message" are separate; only the local one
        // reaches the counter, once.
        assertEquals(1, newMessages);
        // The chat push also opens an XMPP connection, which comes up later, hence the wait.
        TestApp.waitFor(XmppService::isConnected);

        // With messages off the receiver still stores the message but starts no service, and the
        // unparsable dt "yesterday" leaves that message's time null.
        setting("isMessage", false);
        assertNull(deliver(push("1", "yesterday")));
        assertNull(db.getmessages("tinderclone_1002").get(1).getStrDateTime());
    }

    @Test
    public void momentLikePushNotifiesUnlessTurnedOff() {
        assertTrue(deliver(push("2", null)) != null);
        setting("isMomentLike", false);
        assertNull(deliver(push("2", null)));
    }

    @Test
    public void matchPushNotifiesAndRefreshesTheMatches() {
        assertTrue(deliver(push("3", null)) != null);
        // After the notification service, the match push starts a refresh of the matches for the
        // signed-in user, read here as the next started service.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(GetMatchedUserService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(TestApp.USER, refresh.getStringArrayExtra("params")[0]);
    }

    @Test
    public void pushWithoutActionDoesNothing() {
        // Without an action nothing is stored and no service starts, even with a valid dt.
        assertNull(deliver(push(null, "2026-12-12 10:15:00")));
        assertEquals(0, db.getmessages("tinderclone_1002").size());
    }

    @Test
    public void intentServiceNotifiesPerActionAndOpensTheChat() {
        // Drives the service directly, without the receiver, to check each notification's text and
        // target.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        service.onHandleIntent(push("1", null).putExtra("sprof_pic", "bob.png").putExtra("like_flag", "1"));
        Notification chat = posted("you have message from Bob");
        Intent opens = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(Chatactivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1002", opens.getStringExtra("fbid"));
        // A second chat from Carol must not change the intent saved in Bob's notification, so each
        // chat notification keeps its own target.
        service.onHandleIntent(push("1", null).putExtra("sname", "Carol").putExtra("sfid", "1003"));
        assertEquals("1002", shadowOf(chat.contentIntent).getSavedIntent().getStringExtra("fbid"));
        service.onHandleIntent(push("2", null));
        posted("Bob has liked your Moment");
        // message_type is checked as well as action: with send_error the text starts "Send error:
        // " even though the action is "3".
        service.onHandleIntent(push("3", null).putExtra("message_type", "send_error"));
        posted("Send error: ");
        service.onHandleIntent(push(null, null).putExtra("message_type", "deleted_messages"));
        posted("Deleted messages on server: ");
    }

    /**
     * A posted notification whose text starts with text (ids are random, so one may have replaced another).
     */
    private Notification posted(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (shadowOf(notification).getContentText().toString().startsWith(text)) {
                assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    @Test
    public void newMessageBroadcastShowsTheToast() {
        // Sends the same message text the login flow broadcasts and checks that a custom toast
        // shows it in its text view.
        app.sendBroadcast(new Intent("com.welvelix.new.message").putExtra("Message", "Logged in successfully"));
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Logged in successfully", text.getText().toString());
    }
}
