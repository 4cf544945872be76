package com.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.provenlogic.crushmatic.R;

public class PayPal_sdk extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		((TextView) findViewById(R.id.title)).setText(R.string.payment);
	}
}
