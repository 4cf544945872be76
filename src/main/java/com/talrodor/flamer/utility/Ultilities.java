/*
 * Helpers for a form POST, circular cropping of a bitmap, square picture sizes taken from the
 * screen width, folder and file creation on external storage, and a loading dialog. The class
 * holds no state, so a fresh instance can serve each call, as both fetch services do.
 */
package com.talrodor.flamer.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Ultilities {

    private static final String TAG = "Ultilities";

    /**
     * Sends the pairs as a form to url and returns the answer body, or "" when the request fails.
     */
    public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
        String result = "";
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpClient.execute(httpPost);
            // Whatever the status code, the body comes back as text. Only an IOException leaves
            // result as "", and any runtime exception passes on to the caller.
            result = EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            AppLog.handleException(TAG + " makeHttpRequest", e);
        }
        return result;
    }

    /**
     * A white anti-aliased circle is drawn first, then the source is drawn with SRC_IN, so source
     * pixels survive only inside the circle and the rest stays transparent. The radius is half the
     * shorter side minus pixels: a 200x100 bitmap with pixels 10 gets a circle of radius 40
     * centred at (100, 50).
     */
    public Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Sets the whole output to transparent, so everything outside the circle can be seen
        // through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f - pixels, paint);
        // SRC_IN keeps the source only where the destination, the circle, is opaque, and takes its
        // alpha from there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Height and width of a matched user's picture: the screen's width, square.
     */
    public int[] getImageHeightAndWidthForMatchedUser(Activity activity) {
        // On a screen 1080 px wide this returns {1080, 1080}.
        int width = new ScreenSize(activity).getScreenWidthPixel();
        return new int[]{width, width};
    }

    /**
     * Height and width of a picture in a list row: a fifth of the screen's width, square.
     */
    public int[] getImageHeightAndWidthForAlubumListview(Activity activity) {
        // Integer division: 1080 px gives {216, 216}, and 1084 px also gives 216.
        int width = new ScreenSize(activity).getScreenWidthPixel() / 5;
        return new int[]{width, width};
    }

    public File createAppDirectoy(String appDirectoryName) {
        File appDirectory = new File(Environment.getExternalStorageDirectory(), appDirectoryName);
        // The result of mkdirs is ignored, so the File is returned whether or not the folder could
        // be made.
        appDirectory.mkdirs();
        return appDirectory;
    }

    public File createFileInSideDirectory(File directory, String fileName) {
        directory.mkdirs();
        File file = new File(directory, fileName);
        try {
            // createNewFile returns false and leaves the content as it is when the file already
            // exists.
            file.createNewFile();
        } catch (IOException e) {
            AppLog.handleException(TAG + " createFileInSideDirectory", e);
        }
        return file;
    }

    public Dialog GetProcessDialog(Activity activity) {
        // The dialog is only built here; the caller must show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        return dialog;
    }
}
