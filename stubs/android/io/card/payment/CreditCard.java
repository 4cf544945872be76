/*
 * Stand-in for card.io's scanned card (the card scanner is a camera device, not available here).
 */
package io.card.payment;

import java.io.Serializable;

/**
 * Serializable in this stub, unlike card.io's CreditCard, which is Parcelable.
 */
public class CreditCard implements Serializable {

    public String cardNumber;

    public CreditCard(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
