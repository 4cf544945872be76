/*
 * Runs after a card scan to leave fullscreen mode and open DataEntryActivity. It replaces the
 * shared static preview bitmap with the new card image. It passes along any scan result and then
 * clears that result on the activity, and it forwards the scanning activity's extras. The new
 * screen is started for a result under the shared request code.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class ScanResultRunnable implements Runnable {
   private CardIOActivity activity;

   ScanResultRunnable(CardIOActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      Intent intent = new Intent(this.activity, DataEntryActivity.class);
      if(this.activity.scanHelper != null) {
         // The image is prepared before getCardImage reads it, and the old bitmap is recycled
         // first so that its memory is released.
         this.activity.scanHelper.prepareCardImage();
         // release the previous card image before replacing it
         if(CardIOActivity.previewBitmap != null && !CardIOActivity.previewBitmap.isRecycled()) {
            CardIOActivity.previewBitmap.recycle();
         }

         CardIOActivity.previewBitmap = this.activity.scanHelper.getCardImage();
      }

      if(this.activity.scanResult != null) {
         intent.putExtra("io.card.payment.scanResult", this.activity.scanResult);
         CardIOActivity.resetScanResult(this.activity, null);
      }

      // These extras are added after the scan result, so an extra with the same key in the
      // launching intent overwrites it.
      intent.putExtras(this.activity.getIntent());
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      this.activity.startActivityForResult(intent, CardIOActivity.scanRequestCode);
   }
}
