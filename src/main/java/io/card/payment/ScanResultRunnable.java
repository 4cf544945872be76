package io.card.payment;

import android.content.Intent;

final class ScanResultRunnable implements Runnable {
   private CardIOActivity activity;

   ScanResultRunnable(CardIOActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      String tag = CardIOActivity.logTag;
      this.activity.getWindow().clearFlags(1024);
      this.activity.getWindow().addFlags(512);
      Intent intent = new Intent(this.activity, DataEntryActivity.class);
      if(this.activity.scanHelper != null) {
         this.activity.scanHelper.prepareCardImage();
         // release the previous card image before replacing it
         if(CardIOActivity.previewBitmap != null && !CardIOActivity.previewBitmap.isRecycled()) {
            CardIOActivity.previewBitmap.recycle();
         }

         CardIOActivity.previewBitmap = this.activity.scanHelper.getCardImage();
      }

      if(this.activity.scanResult != null) {
         intent.putExtra("io.card.payment.scanResult", this.activity.scanResult);
         CardIOActivity.resetScanResult(this.activity, (CreditCard)null);
      }

      intent.putExtras(this.activity.getIntent());
      intent.addFlags(1082195968);
      this.activity.startActivityForResult(intent, CardIOActivity.scanRequestCode);
   }
}
