/*
 * Drives several screens under Robolectric and checks what each shows, stores or starts when it is
 * opened or clicked. Every screen is built through open, which runs the full activity setup, and
 * started intents are then read back from the activity's shadow in the order they were started.
 * Tests that need a signed-in user or a running backend arrange them through TestApp and
 * BackendStub before opening the screen. The photo test feeds results back through receiveResult,
 * so the screen's own result handling runs as it would after a camera or gallery return.
 */
package com.android.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendStub;
import com.Payment.PayPal_sdk;
import com.talrodor.flamer.adapter.ActivitiesAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.provenlogic.crushmatic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs the whole setup lifecycle, so views exist and anything started during onCreate is
     * already recorded when the test reads it.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Assumes the view with that id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The key is written before open because Photoedit starts its camera or gallery intent while
     * it is being set up; "1" leads to an image-capture intent and "2" to a pick intent, as the
     * test below checks. commit writes synchronously, so the value is in place when the screen
     * reads it.
     */
    private static Photoedit photoedit(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShredfile", Context.MODE_PRIVATE).edit()
                .putString("photoKey", key).commit();
        return open(Photoedit.class);
    }

    @Test
    public void photoeditShowsTheCameraOrGalleryPicture() {
        Photoedit camera = photoedit("1");
        // The capture intent is passed back as the request, so receiveResult matches the result to
        // the screen's pending request.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap taken = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Camera results carry the bitmap itself under "data", and assertSame proves the screen
        // shows that very object.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        ImageView photo = (ImageView) camera.findViewById(R.id.photo);
        assertSame(taken, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        Photoedit gallery = photoedit("2");
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 12 by 9 PNG is registered for the picked Uri, so the screen has to open and decode the
        // stream; a width of 12 shows that the decoded picture, not the earlier camera one, ends
        // up in the view.
        Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(gallery.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        photo = (ImageView) gallery.findViewById(R.id.photo);
        assertEquals(12, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void appSettingsToggleNotificationsAndOpenPrivacyAndTerms() {
        AppSettingsActivity settings = open(AppSettingsActivity.class);
        // The preference is read with a default of true, so false is only seen if the click wrote
        // it.
        settings.findViewById(R.id.checkMessage).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isMessage", true));
        // The moment-like box is untouched and still checked, so clicking one box leaves the other
        // alone.
        assertTrue(((CheckBox) settings.findViewById(R.id.checkMomentLike)).isChecked());

        settings.findViewById(R.id.layoutPrivacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // The privacy intent is replayed into PrivacyAndTerms to check that, with the extras the
        // settings screen put in, the page shows the privacy text.
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, privacy).setup().get();
        assertEquals(settings.getString(R.string.privacyTerms), text(page, R.id.privacyTermsContent));
        settings.findViewById(R.id.layoutTerms).performClick();
        // The terms row is told apart by its "action" extra, here "terms".
        assertEquals("terms", shadowOf(settings).getNextStartedActivity().getStringExtra("action"));
    }

    @Test
    public void preferenceRowsOpenTheirScreensAndCloseFinishes() {
        // The screen needs a signed-in user and a backend while it opens; the stub is stopped in
        // finally so the port is freed even if opening throws.
        TestApp.signIn(RuntimeEnvironment.getApplication(), TestApp.USER);
        BackendStub server = BackendStub.start(TestApp.BACKEND_PORT);
        PreferenceActivity preferences;
        try {
            preferences = open(PreferenceActivity.class);
        } finally {
            server.stop();
        }
        // opened[i] is the activity expected from rows[i], so both arrays must keep the same
        // length and order.
        Class<?>[] opened = {SettingsActivity.class, AppSettingsActivity.class};
        int[] rows = {R.id.layoutDiscovery, R.id.layoutQuestion};
        for (int i = 0; i < rows.length; i++) {
            preferences.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
        }
        // Sharing goes through a chooser rather than a fixed activity.
        preferences.findViewById(R.id.layoutShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preferences).getNextStartedActivity().getAction());
        // This button acts as close and finishes the screen.
        preferences.findViewById(R.id.button_right_menu).performClick();
        assertTrue(preferences.isFinishing());
    }

    @Test
    public void preferencesOpenWithoutWaitingForTheCoverPicture() throws Exception {
        // The socket takes connections on a free loopback port but never answers; the backlog of 5
        // lets a connection queue without any accept call, so a cover download from it gets no
        // reply.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("imageOne", "http://127.0.0.1:" + silent.getLocalPort() + "/cover.png").commit();
            // A daemon timer closes the socket after 8 s, past the 6 s limit checked below, ending
            // a load still waiting on it; being a daemon thread, it does not keep the JVM alive.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        silent.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }, 8000);
            long start = System.currentTimeMillis();
            open(PreferenceActivity.class);
            // Opening has to return in under 6 s, before the socket is closed, so it cannot have
            // waited on the unanswered cover request.
            assertTrue(System.currentTimeMillis() - start < 6000);
        }
    }

    @Test
    public void preferencesOfflineSayNoInternetAndClose() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PreferenceActivity preferences = open(PreferenceActivity.class);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.isFinishing());
    }

    @Test
    public void titleScreensShowTheirTitle() {
        // Each title is fixed text; no user or backend is set up for these screens.
        assertEquals("Edit profile", text(open(EditProfileNew.class), R.id.title));
        assertEquals("Discovery settings", text(open(SettingsActivity.class), R.id.title));
        assertEquals("Moment", text(open(Moment.class), R.id.title));
        assertEquals("Payment", text(open(PayPal_sdk.class), R.id.title));
    }

    @Test
    public void activitiesAdapterShowsOneRowPerMomentLike() {
        ActivitiesData like = new ActivitiesData();
        like.first_name = "Bob";
        like.profile_pic_url = "http://127.0.0.1:8089/pictures/bob.png";
        like.moment_img_url = "http://127.0.0.1:8089/pictures/moment1.png";
        // Moment only serves as a Context for inflating the rows.
        Activity activity = open(Moment.class);
        ActivitiesAdapter adapter = new ActivitiesAdapter(activity, new ArrayList<>(Arrays.asList(like)));
        // With no view to reuse, getView inflates a fresh row for the single item.
        android.view.View row = adapter.getView(0, null, null);
        assertEquals(1, adapter.getCount());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The message text is not taken from any field set on the data object, so it is the fixed
        // text for a moment like.
        assertEquals("liked your moment", ((TextView) row.findViewById(R.id.message)).getText().toString());
    }
}
