package com.welvelix.soham.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.provenlogic.crushmatic.R;

/**
 * Catch the intent and display a toast with that text in it
 * 
 */
public class NotifyNewMessage extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent i) {

		// A missing "Message" extra gives null, which shows as empty toast text.
		String text = i.getStringExtra("Message");

		// Inflate the layout
		LayoutInflater inflater = LayoutInflater.from(context);
		// No parent is given because the Toast owns the view once it is set below.
		View myLayout = inflater.inflate(R.layout.customtoast, null);

		// get handle to the textview in our inflated layout
		TextView tv = (TextView) myLayout.findViewById(R.id.text);
		tv.setText(text);

		// The Y offset equals the action bar height, so the toast sits just below the bar.
		Toast mytoast = new Toast(context);
		// place the toast at the top
		mytoast.setGravity(Gravity.TOP, 0, context.getResources()
				.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
		// Set the duration
		mytoast.setDuration(Toast.LENGTH_LONG);
		// paste in our inflated layout
		mytoast.setView(myLayout);
		mytoast.show();
	}
}
