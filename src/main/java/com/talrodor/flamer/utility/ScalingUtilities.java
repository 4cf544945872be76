package com.talrodor.flamer.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

    public enum ScalingLogic {
        CROP
    }

    /**
     * Scales the source to fill dstWidth x dstHeight, cropping the centre part that fits.
     */
    public Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        Rect srcRect;
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            int width = srcHeight * dstWidth / dstHeight;
            int left = (srcWidth - width) / 2;
            srcRect = new Rect(left, 0, left + width, srcHeight);
        } else {
            int height = srcWidth * dstHeight / dstWidth;
            int top = (srcHeight - height) / 2;
            srcRect = new Rect(0, top, srcWidth, top + height);
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
