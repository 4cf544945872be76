/*
 * Stand-in for card.io's scan helper: it holds the picture of the card that the camera would have
 * taken.
 */
package io.card.payment;

import android.graphics.Bitmap;

class CardScanner {

    private Bitmap frame;
    private Bitmap cardImage;

    CardScanner(Bitmap frame) {
        this.frame = frame;
    }

    void prepareCardImage() {
        cardImage = frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    Bitmap getCardImage() {
        return cardImage;
    }
}
