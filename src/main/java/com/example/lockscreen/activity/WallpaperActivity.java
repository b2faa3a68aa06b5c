/*
 * Picker for the bundled wallpapers, showing a large preview and a horizontal list built from the
 * fifteen drawables in wallpaperIds. onCreate shows the stored resource and marks its position in
 * the adapter. a(int) shows the entry at the given index, moves the adapter's selection there and
 * stores that choice in AppSettings.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lockscreen.adapter.WallpaperAdapter;
import com.example.lockscreen.util.AppSettings;
import com.ijoysoft.ad.AdController;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.u;

import tool.keypad.locker.lockscreen.R;

public class WallpaperActivity extends Activity implements u {
	private ImageView imageView;
	/**
	 * The adapter is built from this array, so a list index, an adapter position and selectedIndex
	 * all refer to positions in it.
	 */
	private int[] wallpaperIds;
	private int selectedIndex = 0;
	private HListView listView;
	private WallpaperAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
		wallpaperIds = new int[] { R.drawable.a, R.drawable.b, R.drawable.c,
				R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g,
				R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k,
				R.drawable.l, R.drawable.m, R.drawable.n, R.drawable.o };
		// The stored resource id's position in wallpaperIds; an id that is not there gives the
		// first wallpaper.
		int storedId = AppSettings.getInstance().getWallpaperResId();
		selectedIndex = 0;
		// map the stored resource id to its position in the list
		for (int i = 0; i < wallpaperIds.length; i++) {
			if (storedId == wallpaperIds[i]) {
				selectedIndex = i;
			}
		}
		imageView = findViewById(R.id.wallpaper_imageView);
		imageView.setImageResource(wallpaperIds[selectedIndex]);

		listView = findViewById(R.id.wallpaper_hListView);
		adapter = new WallpaperAdapter(this, wallpaperIds);
		listView.a(adapter);
		listView.a(this);
		adapter.setSelectedIndex(selectedIndex);
		listView.g(selectedIndex);
		AdController.getInstance().init(this);
	}

	@Override
	public final void a(int index) {
		imageView.setImageResource(wallpaperIds[index]);
		adapter.setSelectedIndex(index);
		adapter.notifyDataSetChanged();
		// Storing the resource id and clearing the path makes RenderActivity show this drawable,
		// because an empty path skips its file branch.
		AppSettings.getInstance().setWallpaperResId(wallpaperIds[index]);
		AppSettings.getInstance().setWallpaperPath("");
	}

	public void wallClick(View v) {
		switch (v.getId()) {
		case R.id.wallpaper_back:
			finish();
			break;
		default:
			break;
		}
	}
}
