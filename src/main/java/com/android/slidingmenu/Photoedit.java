package com.android.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import net.provenlogic.crushmatic.R;

/**
 * Takes a photo ("photoKey" "1") or picks one from the gallery ("2") and shows it.
 */
public class Photoedit extends Activity {

	static final int REQUEST_CAMERA = 1;
	static final int REQUEST_GALLERY = 2;

	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoedit);
		photo = (ImageView) findViewById(R.id.photo);
		String photoKey = getSharedPreferences("MyShredfile", Context.MODE_PRIVATE).getString(MessageFragment.photo, "");
		if (photoKey.equals("1")) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (photoKey.equals("2")) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			photo.setImageBitmap((Bitmap) data.getExtras().get("data"));
		} else if (requestCode == REQUEST_GALLERY) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
