/*
 * Drives the app from its launcher through each screen it opens in turn (login, main, the first
 * match's chat and its second page, then preferences), saving a PNG of each after waiting for the
 * data it shows. Each next screen is built from the intent the previous activity started, so the
 * steps must run in this order. The backend stub is started first and stopped in the finally
 * block, so its port is freed even when a wait times out.
 */
package com.welvelix.soham;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.provenlogic.crushmatic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestApp;

/**
 * The README's start: the launcher activity with the backend stand-in running, after the sign-in
 * stand-in stored a signed-in user; follows the screens the app opens and writes a PNG of each
 * under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws IOException {
        BackendStub backend = BackendStub.start(TestApp.BACKEND_PORT);
        try {
            TestApp.signIn(app, TestApp.USER);
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            screenshot(login, "1-login");
            Activity main = follow(login);
            // Started services are only queued by Robolectric; running them here sends their
            // backend requests, and the wait then idles the main looper until the match list has a
            // row.
            TestApp.runStartedServices();
            TestApp.waitFor(() -> ((ListView) main.findViewById(R.id.menu_right_ListView)).getCount() > 0);
            screenshot(main, "2-main");

            ListView matches = (ListView) main.findViewById(R.id.menu_right_ListView);
            // Clicking the first match should make main start the chat activity, which follow then
            // builds.
            matches.performItemClick(matches.getChildAt(0), 0, 0);
            Activity chat = follow(main);
            screenshot(chat, "3-chat");
            ((ViewPager) chat.findViewById(R.id.pager)).setCurrentItem(1, false);
            screenshot(chat, "4-about");

            shadowOf(main).clickMenuItem(R.id.action_preferences);
            Activity preferences = follow(main);
            ImageView cover = (ImageView) preferences.findViewById(R.id.coverImage);
            // The cover begins as the no_photo resource, so a drawable from anything else means
            // the picture has loaded.
            TestApp.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.no_photo);
            screenshot(preferences, "5-preferences");
        } finally {
            backend.stop();
        }
    }

    /**
     * Builds and sets up the activity that from last asked to start, with that same intent, so its
     * extras reach it. Each call consumes one queued intent; if none was started, next is null and
     * the next line throws.
     */
    private Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        // The condition already holds, so this only idles the main looper once, flushing posted UI
        // work before drawing.
        TestApp.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // Exact 480x800 specs give every PNG the same size; measure and layout must come before
        // draw or the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a second shot with the same name
        // overwrites the first.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
