/*
 * Lets the user choose the lock-screen wallpaper either from the bundled set in WallpaperActivity
 * or from the gallery. A gallery pick is started with request code 0 and returns to
 * onActivityResult, which resolves the chosen content Uri to a file path and stores it in
 * AppSettings.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.lockscreen.util.AppSettings;

import tool.keypad.locker.lockscreen.R;

public class SetWallpaperActivity extends Activity {
	private AppSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wallpaper);
		settings = AppSettings.getInstance();
	}

	public void onSetClick(View v) {
		switch (v.getId()) {
		case R.id.setwallpaper_back:
			finish();
			break;
		case R.id.setwallpaper_fedora_wallpaper:
			Intent intent = new Intent();
			intent.setClass(this, WallpaperActivity.class);
			startActivity(intent);
			break;
		case R.id.setwallpaper_set_wallpaper:
			Intent getAlbum = new Intent(Intent.ACTION_PICK);
			getAlbum.setType("image/*");
			// Request code 0 is what onActivityResult checks to recognise this pick.
			startActivityForResult(getAlbum, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 相册返回的图片的路径
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Uri u = data.getData();
			if (u != null) {
				String path = null;
				String[] proj = { MediaStore.Images.Media.DATA };
				ContentResolver resolver = getContentResolver();
				// Asks the provider for the file-path column only; the query can return null and
				// the column can be missing, and either case leaves path null.
				Cursor cursor = resolver.query(u, proj, null, null, null);
				if (cursor != null) {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst() && column >= 0) {
						path = cursor.getString(column);
					}
					// Every non-null cursor is closed, whether or not a row was read.
					cursor.close();
				}
				// A non-empty path makes RenderActivity use this file instead of the bundled
				// resource, as long as the image is valid. A provider that gives none leaves the
				// stored path unchanged.
				if (path != null) {
					settings.setWallpaperPath(path);
				}
			}
		}
	}
}
