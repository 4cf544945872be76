/*
 * Shows a single string resource: the privacy text when the launching intent's "action" extra
 * equals "privacy" ignoring case, and the terms text for any other value.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import net.provenlogic.crushmatic.R;

public class PrivacyAndTerms extends Activity {
	
	private TextView privacyTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_and_terms);
		
		privacyTerms = (TextView)findViewById(R.id.privacyTermsContent);
		if(getIntent().getStringExtra("action").equalsIgnoreCase("privacy")){
			privacyTerms.setText(getResources().getString(R.string.privacyTerms));
		}else{
			privacyTerms.setText(getResources().getString(R.string.terms));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

}
