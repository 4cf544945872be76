/*
 * Hands a scanned card and its bitmap to the scanning activity, then checks that it starts the
 * data-entry screen with the card under the scanResult extra, keeps the image in the static
 * previewBitmap and clears its own scanResult field.
 */
package io.card.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardIOActivityTest {

    @Test
    public void scannedCardOpensDataEntryWithTheCardAndKeepsItsImage() {
        CardIOActivity activity = Robolectric.buildActivity(CardIOActivity.class).setup().get();
        // A 40 by 25 bitmap lets the width check on previewBitmap tell this image apart.
        activity.onCardScanned(new CreditCard("4111111111111111"), Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4111111111111111",
                ((CreditCard) started.getSerializableExtra("io.card.payment.scanResult")).cardNumber);
        assertEquals(40, CardIOActivity.previewBitmap.getWidth());
        assertNull(activity.scanResult);
    }
}
