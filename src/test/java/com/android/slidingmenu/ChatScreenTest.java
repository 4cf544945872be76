/*
 * Robolectric tests for the chat screen. Each test runs against a backend stub started for that
 * test, with a user signed in and messages placed straight into DatabaseHandler under the partner
 * key "tinderclone_1002". openChat starts Chatactivity with the partner's extras and waits for the
 * first pager page and the options menu. The tests then check the tabs, sending, refreshes from a
 * broadcast and from the event bus, selection and deletion, and the options dialog. Results are
 * checked in the list view as well as in the database or the calls the stub recorded.
 */
package com.android.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import com.android.slidingmenu.tabview.CustomViewPager;
import com.android.slidingmenu.tabview.TwoTabBarView;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.ChatApplication;
import com.welvelix.soham.event.RefreshSingleChatEvent;

import de.greenrobot.event.EventBus;

import net.provenlogic.crushmatic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    private BackendStub backend;
    private DatabaseHandler db;
    private Chatactivity chat;
    private ListView messages;

    @Before
    public void setUp() {
        // The stub is started per test and stopped in tearDown, so recorded calls never carry over
        // from one test to the next.
        backend = BackendStub.start(TestApp.BACKEND_PORT);
        TestApp.signIn(RuntimeEnvironment.getApplication(), TestApp.USER);
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // menu is static, so it is cleared here; otherwise the wait in openChat could see the menu
        // of an earlier test's activity.
        Chatactivity.menu = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void store(String text) {
        ChatMessageList1 message = new ChatMessageList1();
        message.setFbid("tinderclone_1002");
        message.setStrMessage(text);
        // Stored with msg_status "0", which means unread.
        message.setMsg_status("0");
        db.addMsgData(message);
    }

    private void openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chatactivity.class)
                .putExtra("name", "Bob").putExtra("fbid", "1002").putExtra("flag", "1")
                .putExtra("imagePath", "http://127.0.0.1:8089/pictures/bob.png");
        // setup runs create, start and resume, and makes the activity visible.
        chat = Robolectric.buildActivity(Chatactivity.class, intent).setup().get();
        // The page fragment and the menu appear only after setup, so both are awaited.
        TestApp.waitFor(() -> page(0) != null && Chatactivity.menu != null);
        messages = (ListView) page(0).getView().findViewById(R.id.chat_list);
    }

    private android.support.v4.app.Fragment page(int position) {
        // The tag has the form FragmentPagerAdapter gives its pages: "android:switcher:" + pager
        // id + ":" + position.
        return chat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private int tabIcon(TwoTabBarView tabs, int position) {
        // Compares the resource id the tab's drawable was built from.
        return shadowOf(((ImageView) tabs.getChildAt(position)).getDrawable()).getCreatedFromResId();
    }

    private boolean deleteShown() {
        return Chatactivity.menu.findItem(R.id.action_delete).isVisible();
    }

    @Test
    public void tabsShowTheSelectedPageAndSwitchIt() {
        openChat();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.txtsendername)).getText().toString());
        TwoTabBarView tabs = (TwoTabBarView) chat.findViewById(R.id.customTabBar);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.pager);
        assertEquals(R.drawable.msgorange, tabIcon(tabs, 0));
        assertEquals(R.drawable.aboutgrey, tabIcon(tabs, 1));

        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.msggrey, tabIcon(tabs, 0));
        assertEquals(R.drawable.aboutorange, tabIcon(tabs, 1));

        // A static flag: while it is false the pager takes no touches, so onTouchEvent returns
        // false.
        CustomViewPager.isPagingEnabled = false;
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        CustomViewPager.isPagingEnabled = true;
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void sendStoresAndPushesButNotEmptyText() {
        store("Hi Alice");
        openChat();
        assertEquals(1, messages.getCount());
        EditText box = (EditText) page(0).getView().findViewById(R.id.chat_message);
        // Text made only of spaces must not be sent; the count of 2 below, after a single real
        // send, shows it was ignored.
        box.setText("   ");
        page(0).getView().findViewById(R.id.chat_send).performClick();
        box.setText("Hello Bob");
        page(0).getView().findViewById(R.id.chat_send).performClick();

        assertEquals(2, messages.getCount());
        // Index 1 is the second row by id, after the seeded message. Status 1 marks it as sent by
        // this side.
        ChatMessageList1 sent = db.getmessages("tinderclone_1002").get(1);
        assertEquals("Hello Bob", sent.getStrMessage());
        assertEquals(1, sent.getStatus());
        // The push goes out asynchronously. The stub records the recipient without the
        // "tinderclone_" prefix.
        TestApp.waitFor(() -> backend.pushes().size() == 1);
        assertEquals("1", backend.pushes().get(0).get("type"));
        assertEquals("Hello Bob", backend.pushes().get(0).get("message"));
        assertEquals("1002", backend.pushes().get(0).get("to"));
    }

    @Test
    public void newMessagesRefreshTheOpenConversation() {
        openChat();
        store("From push");
        // The "new_message" local broadcast makes the screen reload from the database and pick up
        // the stored message.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("new_message"));
        TestApp.waitFor(() -> messages.getCount() == 1);

        ChatMessageList1 fromXmpp = new ChatMessageList1();
        fromXmpp.setStrMessage("From XMPP");
        // Added only to the shared list and not to the database, the same way XmppService does for
        // an open conversation.
        ChatApplication.singleChat.add(fromXmpp);
        EventBus.getDefault().post(new RefreshSingleChatEvent());
        TestApp.waitFor(() -> messages.getCount() == 2);
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheSelection() {
        store("one");
        store("two");
        openChat();
        assertFalse(deleteShown());
        // A long press at position 0 selects the first message, and the delete item becomes
        // visible.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        assertTrue(deleteShown());

        // Delete removes the selected "one" from both the list and the database, leaves "two", and
        // hides the item again.
        shadowOf(chat).clickMenuItem(R.id.action_delete);
        assertFalse(deleteShown());
        assertEquals(1, messages.getCount());
        assertEquals("two", db.getmessages("tinderclone_1002").get(0).getStrMessage());
        assertEquals(1, db.getmessages("tinderclone_1002").size());
    }

    @Test
    public void moreOffersUnmatchBlockReportClearAndCancel() {
        store("one");
        openChat();
        shadowOf(chat).clickMenuItem(R.id.action_settings);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Five options, in the order the test name gives. Index 1 is expected to set the backend
        // match flag to "4", index 3 to clear messages, and index 0 to remove the match.
        assertEquals(5, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(1);
        TestApp.waitFor(() -> "4".equals(backend.matchFlag(TestApp.USER, "1002")));

        shadowOf(chat).clickMenuItem(R.id.action_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Clearing empties the view and the database right away, with no wait.
        assertEquals(0, messages.getCount());
        assertEquals(0, db.getmessages("tinderclone_1002").size());

        shadowOf(chat).clickMenuItem(R.id.action_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Once the match is removed, the stub holds no flag for it.
        TestApp.waitFor(() -> backend.matchFlag(TestApp.USER, "1002") == null);
    }
}
