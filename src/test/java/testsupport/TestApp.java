package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the backend stand-in's port and the signed-in user that the Facebook
 * sign-in (a sign-in service, not here) would have stored.
 */
public final class TestApp {

    public static final int BACKEND_PORT = 8089;
    public static final String USER = "1001";

    private TestApp() {
    }

    public static void signIn(Context context, String fbid) {
        // commit writes synchronously, unlike apply, so the values are stored before the next
        // screen reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("facebookid", fbid)
                .putString("imageOne", "http://127.0.0.1:" + BACKEND_PORT + "/pictures/alice.png")
                .putString("userName", "Alice")
                .commit();
    }

    /**
     * Runs the main looper until condition holds (background work posts its results there).
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. The last check below then fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper; background threads post their results
            // there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms pause gives real background threads (HTTP, XMPP) time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the services the app started, as the system would.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Loops until none are left, so services started by these services also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // Only IntentService subclasses are handled; any other service throws
                // ClassCastException here.
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
