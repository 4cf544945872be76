/*
 * Stand-in for card.io's card details screen: it only receives the scanned card.
 */
package io.card.payment;

import android.app.Activity;

/**
 * Empty in this stub; card.io's DataEntryActivity shows fields for editing the card.
 */
public class DataEntryActivity extends Activity {
}
