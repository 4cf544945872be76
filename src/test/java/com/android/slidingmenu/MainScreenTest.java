/*
 * Robolectric tests for the main screen, opened with a user signed in and a fresh backend stub.
 * openMainScreen builds BaseActivity, runs the services it started, and waits until the match list
 * has two rows and the moment card stack has cards. The tests then drive the match list, the
 * search box, swiping the card stack, the card buttons, back handling, the drawer and the camera
 * option. They check started intents, view state and the calls the stub recorded.
 */
package com.android.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import com.Payment.PayPal_sdk;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamerchat.db.DatabaseHandler;

import java.util.Map;

import net.provenlogic.crushmatic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendStub backend;
    private BaseActivity activity;
    private ListView matches;
    private ViewGroup cards;

    @Before
    public void setUp() {
        backend = BackendStub.start(TestApp.BACKEND_PORT);
        TestApp.signIn(RuntimeEnvironment.getApplication(), TestApp.USER);
        // A static flag that outlives each test in the same JVM, so it is reset here.
        BaseActivity.onBackHideMoment = false;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void openMainScreen() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Run before the wait below, which needs the matches and cards that these services'
        // broadcasts deliver.
        TestApp.runStartedServices();
        matches = (ListView) activity.findViewById(R.id.menu_right_ListView);
        cards = (ViewGroup) activity.findViewById(R.id.gridImage);
        TestApp.waitFor(() -> matches.getCount() == 2 && cards.getChildCount() > 0);
    }

    private View row(int position) {
        // Asks the adapter for a fresh row view, so the check doesn't depend on layout having put
        // the row on screen.
        return matches.getAdapter().getView(position, null, matches);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View card, int action, float x) {
        // y is fixed at 100; only x changes between the steps of a swipe.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    /**
     * The top card is the last child. Each swipe starts at x 160: 200 moves it 40 px and the card
     * snaps back, 300 moves it 140 px right for a like, and 20 moves it 140 px left for a pass.
     */
    private void swipe(float toX) {
        View card = cards.getChildAt(cards.getChildCount() - 1);
        touch(card, MotionEvent.ACTION_DOWN, 160);
        touch(card, MotionEvent.ACTION_MOVE, toX);
        touch(card, MotionEvent.ACTION_UP, toX);
    }

    @Test
    public void matchesShowLastMessageOrMatchDateAndOpenTheChat() {
        ChatMessageList1 unread = new ChatMessageList1();
        unread.setFbid("tinderclone_1002");
        unread.setStrMessage("Hi Alice");
        unread.setMsg_status("0");
        // Seeded before the screen opens, so the first row shows it in orange as unread.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addMsgData(unread);
        openMainScreen();

        TextView bobLast = (TextView) row(0).findViewById(R.id.lastmessage);
        assertEquals("Hi Alice", bobLast.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.orange), bobLast.getCurrentTextColor());
        View carol = row(1);
        // A match with no messages shows its match date in place of a last message.
        assertEquals("Matched on 20 Apr", ((TextView) carol.findViewById(R.id.lastmessage)).getText().toString());
        assertEquals(R.drawable.no_photo,
                shadowOf(((ImageView) carol.findViewById(R.id.userimage)).getDrawable()).getCreatedFromResId());

        // Opening a match passes its name, fbid and flag as extras; here the flag is "4".
        matches.performItemClick(row(1), 1, 1);
        Intent chat = nextStarted();
        assertEquals(Chatactivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Carol", chat.getStringExtra("name"));
        assertEquals("1003", chat.getStringExtra("fbid"));
        assertEquals("4", chat.getStringExtra("flag"));
    }

    @Test
    public void searchFiltersMatchesByNameIgnoringCase() {
        openMainScreen();
        ((EditText) activity.findViewById(R.id.search_box)).setText("bO");
        TestApp.waitFor(() -> matches.getCount() == 1);
        assertEquals("Bob", ((TextView) row(0).findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void swipeRightLikesAndNotifiesLeftPassesShortSnapsBack() {
        openMainScreen();
        assertEquals(2, cards.getChildCount());
        // Too short to count: both cards stay and the top one goes back to x 0.
        swipe(200);
        assertEquals(2, cards.getChildCount());
        assertEquals(0f, cards.getChildAt(1).getX(), 0f);

        // A like is recorded under the moment id "202", while the push goes to fbid "1002" with
        // type "2".
        swipe(300);
        TestApp.waitFor(() -> backend.hasLiked(TestApp.USER, "202") && backend.pushes().size() == 1);
        Map<String, String> push = backend.pushes().get(0);
        assertEquals("1002", push.get("to"));
        assertEquals("2", push.get("type"));

        // The remaining card is passed, recorded as flag "0" for "201". The stack is then empty
        // and onBackHideMoment stays false.
        swipe(20);
        TestApp.waitFor(() -> "0".equals(backend.likeFlag(TestApp.USER, "201")));
        assertEquals(0, cards.getChildCount());
        assertFalse(BaseActivity.onBackHideMoment);
    }

    @Test
    public void momentCardChatAndMoreOptionsCallTheBackend() {
        openMainScreen();
        // Child 1 is the top card of the two.
        View card = cards.getChildAt(1);
        card.findViewById(R.id.LayChat).performClick();
        Intent chat = nextStarted();
        assertEquals("Bob", chat.getStringExtra("name"));
        assertEquals("1", chat.getStringExtra("flag"));

        card.findViewById(R.id.imageViewMore).performClick();
        View more = card.findViewById(R.id.LayMoreOption);
        assertEquals(View.VISIBLE, more.getVisibility());
        card.findViewById(R.id.LayReport).performClick();
        // Report starts a chooser that wraps an email intent; the test checks its first recipient.
        Intent report = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        card.findViewById(R.id.LayCancel).performClick();
        assertEquals(View.GONE, more.getVisibility());

        // Like-and-message likes first and then opens the chat, so the activity start is awaited
        // as well.
        card.findViewById(R.id.LayLikeAndMessage).performClick();
        TestApp.waitFor(() -> backend.hasLiked(TestApp.USER, "202"));
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("1002", nextStarted().getStringExtra("fbid"));
        cards.getChildAt(0).findViewById(R.id.LayLikeAndMessage).performClick();
        TestApp.waitFor(() -> backend.hasLiked(TestApp.USER, "201"));

        // Block and then unmatch on the same card, checked through the stub's match flag.
        card.findViewById(R.id.LayBlock).performClick();
        TestApp.waitFor(() -> "4".equals(backend.matchFlag(TestApp.USER, "1002")));
        card.findViewById(R.id.LayUnmatch).performClick();
        TestApp.waitFor(() -> backend.matchFlag(TestApp.USER, "1002") == null);
    }

    @Test
    public void momentsReceivedAgainReplaceTheCards() {
        openMainScreen();
        // Replays the first GET_FRIEND_MOMENT broadcast the app sent. The cards are replaced and
        // not added to, so both counts stay at 2.
        activity.sendBroadcast(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "GET_FRIEND_MOMENT".equals(sent.getAction())).findFirst().get());
        TestApp.waitFor(() -> true);
        assertEquals(2, cards.getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.swipeviewlayout)).getChildCount());
    }

    @Test
    public void backHidesTheOpenMomentLayerFirst() {
        openMainScreen();
        // Clicking the swipe layout shows the card layer. The first back press hides it without
        // finishing, and the second finishes.
        activity.findViewById(R.id.swipeviewlayout).performClick();
        assertEquals(View.VISIBLE, cards.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, cards.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerRowsAndToolbarActionOpenTheirScreens() throws Exception {
        openMainScreen();
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawer_list);
        View header = drawer.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alice", ((TextView) header.findViewById(R.id.profile_name)).getText().toString());
        TestApp.waitFor(() -> ((ImageView) header.findViewById(R.id.profile_image)).getDrawable() != null);
        MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) drawer.findViewHolderForAdapterPosition(0);
        ((MyAdapter) drawer.getAdapter()).onBindViewHolder(holder, 0);
        ((MyAdapter) drawer.getAdapter()).onBindViewHolder(holder, 0);
        Thread.sleep(1000);
        TestApp.waitFor(() -> true);

        // Null entries expect a chooser intent instead of a particular activity. Position 0 is the
        // header, which opens the profile editor.
        Class<?>[] opened = {EditProfileNew.class, SettingsActivity.class, AppSettingsActivity.class, null, null, null,
                PayPal_sdk.class};
        for (int i = 0; i < opened.length; i++) {
            drawer.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = nextStarted();
            if (opened[i] != null) {
                assertEquals(opened[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            }
        }
        shadowOf(activity).clickMenuItem(R.id.action_preferences);
        assertEquals(PreferenceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cameraRowStoresTheChoiceAndOpensPhotoedit() {
        openMainScreen();
        // The camera row shows an option layer. Choose photo stores "2" under photoKey in
        // MyShredfile and starts Photoedit.
        activity.findViewById(R.id.cameralayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayOption).getVisibility());
        activity.findViewById(R.id.LayChoosePhoto).performClick();
        assertEquals("2", activity.getSharedPreferences("MyShredfile", Context.MODE_PRIVATE).getString("photoKey", null));
        assertEquals(Photoedit.class.getName(), nextStarted().getComponent().getClassName());
    }
}
