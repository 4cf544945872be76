/*
 * Downloads a picture over HttpURLConnection, either decoding it into a Bitmap in memory or
 * copying its raw bytes into a file. An IOException in either path is logged through AppLog and
 * not thrown.
 */
package com.talrodor.flamer.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

    private static final String TAG = "Utility";

    /**
     * Returns the decoded picture at strURL, or null when it can't be fetched or decoded.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for bytes it can't decode, so null can also mean bad
            // content and not only a failed request.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            AppLog.handleException(TAG + " getBitmapFromURL", e);
            return null;
        }
    }

    /**
     * Saves the picture at strURL into file as it is downloaded.
     */
    public static void addBitmapToSdCardFromURL(String strURL, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The bytes are written as received, with no decoding, so the file holds whatever the
            // server sent.
            FileUtils.copyFile(connection.getInputStream(), new FileOutputStream(file));
        } catch (IOException e) {
            AppLog.handleException(TAG + " addBitmapToSdCardFromURL", e);
        }
    }
}
