/*
 * Settings hub screen: onCreate reads the default shared preferences, checks connectivity, binds
 * the header views and four menu rows, then starts two worker threads that each download the image
 * whose URL is stored under "imageOne". One thread blurs it into the cover image and the other
 * makes a round profile thumbnail from it; both hand their bitmap back through runOnUiThread
 * because views may only be changed on the UI thread. Row clicks open other screens or a share
 * chooser, and tapping the profile image opens EditProfileNew.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.talrodor.flamer.utility.ConnectionDetector;
import com.talrodor.flamer.utility.ScalingUtilities;
import com.talrodor.flamer.utility.SessionManager;
import com.talrodor.flamer.utility.Ultilities;
import com.talrodor.flamer.utility.Utility;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.provenlogic.crushmatic.R;

public class PreferenceActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "SettingActivity";
	private ImageView coverImage;
	/**
	 * Public and static, set to true in every onCreate and never cleared in this class, so once
	 * this screen has opened it stays true for the rest of the process.
	 */
	public static boolean settingsChanged = false;
	private Button btnRight;
	private ImageView profileImage;

	private ImageOptions options;

	private AQuery aQuery;

	RelativeLayout btnDiscovery, btnQuestion, btnSharing, btnQuestion1;

	private SharedPreferences preferences;

	private ProgressDialog mDialog;

	SessionManager mSessionManager;

	private ConnectionDetector cd;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferenceactivity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		settingsChanged = true;
		
		// Allow network access on the main thread (StrictMode LAX policy), looked up by reflection
		try {
			Class<?> strictModeClass=Class.forName("android.os.StrictMode");
			Class<?> strictModeThreadPolicyClass=Class.forName("android.os.StrictMode$ThreadPolicy");
			Object laxPolicy = strictModeThreadPolicyClass.getField("LAX").get(null);
			Method method_setThreadPolicy = strictModeClass.getMethod("setThreadPolicy", strictModeThreadPolicyClass);
			method_setThreadPolicy.invoke(null, laxPolicy);
		} catch (Exception e) {
		}
		cd = new ConnectionDetector(this);
		// finish() only schedules the close, so when offline the rest of onCreate still runs:
		// views are bound and the profile download thread is started.
		if(!cd.isConnectingToInternet()){
			Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
			finish();
		}
		// initDataList must come first because it assigns profileImage and coverImage, which the
		// profile thread and the cover blur both write into.
		initDataList();
		setProfilePick(profileImage);
		if(cd.isConnectingToInternet()){
			loadImage();
		}
		profileImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent= new Intent(PreferenceActivity.this,EditProfileNew.class);
				startActivity(mIntent);
				
			}
		});
	}
	

	/**
	 * Downloads the "imageOne" image on a new thread, blurs it with RenderScript's intrinsic blur
	 * and posts it to coverImage; any failure leaves bitmap null and the method returns without
	 * touching the view.
	 */
	private void loadImage(){
		Thread mThread=new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap=null;
				try {
					// A missing key gives an empty string, so new URL throws and myFileUrl stays
					// null; the failing openConnection call is then caught by the outer catch, and
					// the thread ends at the null check below.
					String mStr_ProfileImage_Url_one=preferences.getString("imageOne", "");
					URL myFileUrl =null; 
					try {
						myFileUrl= new URL(mStr_ProfileImage_Url_one);
						Log.w("Path", myFileUrl.getPath());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					try {
						HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						Log.i("I'm Connected","Download");
						bitmap=BitmapFactory.decodeStream(is);
						is.close();
						conn.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Image Download.","Image is not download. beacause of image is not found or null");
				}

				if (bitmap == null) {
					return;
				}

				Matrix m = new Matrix();
				// The blurred pixels are copied back into this bitmap at the end, so it is both
				// the source of the input allocation and the bitmap finally shown.
				final Bitmap blurTemplate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

				RenderScript rs = RenderScript.create(PreferenceActivity.this);

				final Allocation input = Allocation.createFromBitmap(rs, blurTemplate, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT); 
				// The output allocation reuses the input's type, so both have the same size and
				// the four-unsigned-byte element that Element.U8_4 gives the script.
				final Allocation output = Allocation.createTyped(rs, input.getType()); 
				final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				// The intrinsic blur accepts radii greater than 0 and at most 25 pixels.
				script.setRadius(8.f);
				script.setInput(input);
				script.forEach(output);

				// The result must be copied out before the allocations are destroyed; the destroy
				// calls then release the native RenderScript resources created on this thread.
				output.copyTo(blurTemplate);
				input.destroy();
				output.destroy();
				script.destroy();
				rs.destroy();

				// The view is touched on the UI thread; the download and blur run on this worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						coverImage.setImageBitmap(blurTemplate);
					}
				});

			}
		});
		mThread.start();
	}

	/**
	 * Fetches the same "imageOne" image with Utility.getBitmapFromURL on a worker thread, then on
	 * the UI thread crops it to 80 by 80 pixels, rounds it with getCircleBitmap and sets it on the
	 * given view; a null download leaves the view unchanged.
	 */
	private void setProfilePick(final ImageView userProfilImage){
		final Ultilities mUltilities = new Ultilities();
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmapimage=Utility.getBitmapFromURL(preferences.getString("imageOne",""));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final ScalingUtilities mScalingUtilities = new ScalingUtilities();
						if(bitmapimage != null){                    			
							final Bitmap cropedBitmap = mScalingUtilities.createScaledBitmap(bitmapimage, 80, 80, ScalingUtilities.ScalingLogic.CROP);
							// Each intermediate bitmap is recycled only after the next one has
							// been made from it, so only the round result stays referenced.
							bitmapimage.recycle();
							final Bitmap mBitmap = mUltilities.getCircleBitmap(cropedBitmap, 1);                    			
							cropedBitmap.recycle();
							userProfilImage.setImageBitmap(mBitmap);
						}
					}
				});
			}
		});
		mThread.start();
	}

	/**
	 * Creates the AQuery helper with file and memory caching and a fade-in, finds the header and
	 * row views, and registers this activity as click listener of the right button and all four
	 * rows.
	 */
	private void initDataList() {
		aQuery=new AQuery(this);
		options = new ImageOptions();

		options.fileCache = true;
		options.memCache = true;
		options.animation = AQuery.FADE_IN;

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaLTStd-Light.otf");
		Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaInseratLTStd-Roman.otf");

		btnRight = (Button) findViewById(R.id.button_right_menu);
		btnRight.setOnClickListener(this);
		profileImage = (ImageView)findViewById(R.id.profileImage);
		coverImage = (ImageView)findViewById(R.id.coverImage);
		
		btnDiscovery = (RelativeLayout) findViewById(R.id.layoutDiscovery);
		btnQuestion = (RelativeLayout) findViewById(R.id.layoutQuestion);
		btnSharing = (RelativeLayout) findViewById(R.id.layoutShare);
		btnQuestion1 = (RelativeLayout)findViewById(R.id.layoutQuestion1);

		
		btnDiscovery.setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
		btnSharing.setOnClickListener(this);
		btnQuestion1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.button_right_menu){
			finish();
		}
		else if(v.getId()==R.id.layoutDiscovery){
			Intent intent=new Intent(PreferenceActivity.this, SettingsActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.layoutQuestion){
			Intent intent=new Intent(PreferenceActivity.this, AppSettingsActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==R.id.layoutShare){
			if(!cd.isConnectingToInternet()){
				Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
			}else{
				// A send intent typed message/rfc822 with subject and body text; wrapping it in
				// createChooser shows the app picker on every share instead of a remembered
				// default.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,"I am using Crushmatic App ! Why don't you try it out...\nInstall Crushmatic now !\n" + "https://play.google.com/store/apps/details?id=net.provenlogic.crushmatic");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Crushmatic App !");
				sendIntent.setType("message/rfc822");
		        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
				startActivity(Intent.createChooser(sendIntent, "Send mail using..."));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the foreground and only shows the toast; unlike onCreate it does
		// not finish the screen.
		if(!cd.isConnectingToInternet()){
			Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	}

}
