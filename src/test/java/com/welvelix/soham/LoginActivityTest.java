/*
 * Checks what the start-up screen does for a signed-in user against a local backend stub. Opening
 * it starts the main screen and finishes, while the like settings reach the default preferences
 * later, so tests wait for those keys to appear. Login events, delivered directly or as sticky
 * EventBus posts, store credentials, broadcast a message and move on, or show an error toast on
 * failure.
 */
package com.welvelix.soham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import backend.BackendStub;
import com.android.slidingmenu.BaseActivity;
import com.welvelix.soham.event.LoginEvent;
import com.welvelix.soham.utils.Constants;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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
public class LoginActivityTest {

    private BackendStub backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets its own stub on the fixed port, and tearDown stops it so the next test
        // can bind the port again.
        backend = BackendStub.start(TestApp.BACKEND_PORT);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The fbid is set before the activity is built, so the request made during setup is for that
     * user.
     */
    private LoginActivity start(String fbid) {
        TestApp.signIn(RuntimeEnvironment.getApplication(), fbid);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startOpensTheMainScreenAndFinishes() {
        LoginActivity activity = start(TestApp.USER);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidUserGetsMaxLikesAndTodaysLikeCount() {
        start(TestApp.USER);
        TestApp.waitFor(() -> prefs.contains("LIKECOUNT"));
        // For an unpaid user the answer gives Paid 0 and MaxLikes 10, and today's like count
        // starts at 0 with today's date in yyyy/MM/dd.
        assertEquals(0, prefs.getInt("Paid", -1));
        assertEquals(10, prefs.getInt("MaxLikes", -1));
        assertEquals(0, prefs.getInt("LIKECOUNT", -1));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), prefs.getString("COUNTDATE", null));
    }

    @Test
    public void paidUserFetchesNoLikeCount() {
        backend.setPaid(TestApp.USER, true);
        start(TestApp.USER);
        TestApp.waitFor(() -> prefs.contains("Paid"));
        assertEquals(1, prefs.getInt("Paid", -1));
        // A paid user gets Paid 1 and stores no like count.
        assertFalse(prefs.contains("LIKECOUNT"));
    }

    @Test
    public void answerWithoutSettingsStoresNothing() throws Exception {
        // The stub has no settings for 9999 and no key will appear to wait for, so the test sleeps
        // a fixed 500 ms before checking that nothing was stored.
        start("9999");
        Thread.sleep(500);
        TestApp.waitFor(() -> true);
        assertFalse(prefs.contains("Paid"));
        assertFalse(prefs.contains("MaxLikes"));
    }

    @Test
    public void loginEventStoresCredentialsOnceAndGoesOnOrShowsTheError() {
        LoginActivity activity = start(TestApp.USER);
        // Drops the main-screen intent from start-up so the one checked below is the one the event
        // starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onEventMainThread(new LoginEvent(true));
        assertTrue(Constants.getBoolean(activity, Constants.PREFERENCE_LOGGED_IN));
        // Credentials are stored again with a new username; the raw password must not show up
        // among the stored values.
        Constants.storeLoginCredentials(activity, true, "kept", "secret");
        assertFalse(Constants.getPrefs(activity).getAll().containsValue("secret"));
        // The activity takes the sticky event and removes it, which ends the wait.
        EventBus.getDefault().postSticky(new LoginEvent(true));
        TestApp.waitFor(() -> EventBus.getDefault().getStickyEvent(LoginEvent.class) == null);
        // The username is still "kept": a second successful login does not overwrite stored
        // credentials.
        assertEquals("kept", Constants.getString(activity, Constants.PREFERENCE_USERNAME));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries the success message that the toast receiver shows.
        assertEquals("Logged in successfully", sent.get(sent.size() - 1).getStringExtra("Message"));
        assertEquals(BaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onEventMainThread(new LoginEvent(false));
        // A failed login only shows the error toast.
        assertEquals("Incorrect username/password or server problem", ShadowToast.getTextOfLatestToast());
    }
}
