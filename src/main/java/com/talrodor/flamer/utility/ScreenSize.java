package com.talrodor.flamer.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

    private DisplayMetrics metrics = new DisplayMetrics();

    public ScreenSize(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public int getScreenWidthPixel() {
        return metrics.widthPixels;
    }
}
