package com.talrodor.flamer.utility;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

    public static void errorMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
