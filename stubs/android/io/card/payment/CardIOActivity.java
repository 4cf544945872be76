/*
 * Stand-in for card.io's scanning screen (the scanner is a camera device, not available here).
 * onCardScanned stands for the camera: it hands over a scanned card and its picture, and the
 * screen then runs ScanResultRunnable as the scanner would.
 */
package io.card.payment;

import android.app.Activity;
import android.graphics.Bitmap;

public class CardIOActivity extends Activity {

    static final int scanRequestCode = 10;
    static Bitmap previewBitmap;

    CardScanner scanHelper;
    CreditCard scanResult;

    static void resetScanResult(CardIOActivity activity, CreditCard card) {
        activity.scanResult = card;
    }

    public void onCardScanned(CreditCard card, Bitmap cardImage) {
        scanResult = card;
        scanHelper = new CardScanner(cardImage);
        runOnUiThread(new ScanResultRunnable(this));
    }
}
