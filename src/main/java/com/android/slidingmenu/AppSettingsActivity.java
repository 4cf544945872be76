package com.android.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.provenlogic.crushmatic.R;

/**
 * Push settings ("isMessage", "isMomentLike", read by GcmBroadcastReceiver) and the privacy and
 * terms pages.
 */
public class AppSettingsActivity extends Activity {

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_settings);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		bindToggle(R.id.checkMessage, "isMessage");
		bindToggle(R.id.checkMomentLike, "isMomentLike");
		bindPage(R.id.layoutPrivacy, "privacy");
		bindPage(R.id.layoutTerms, "terms");
	}

	private void bindToggle(int id, final String key) {
		CheckBox toggle = (CheckBox) findViewById(id);
		toggle.setChecked(preferences.getBoolean(key, true));
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(key, isChecked).commit();
			}
		});
	}

	private void bindPage(int id, final String action) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppSettingsActivity.this, PrivacyAndTerms.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}
		});
	}
}
