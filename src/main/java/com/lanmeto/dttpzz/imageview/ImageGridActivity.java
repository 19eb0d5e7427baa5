/*
 * Shows every file in the GIF folder in a portrait grid, newest first. Each cell decodes its file
 * to a bitmap only when the grid asks for that cell. The empty view stands in when the folder has
 * nothing.
 */
package com.lanmeto.dttpzz.imageview;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanmeto.dttpzz.R;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;
import com.lanmeto.dttpzz.publics.IO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 我的作品: the saved GIFs, newest first.
 */
public class ImageGridActivity extends GGaoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the base class can lay its banner over it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_imagegrid);
		super.onCreate(savedInstanceState);
		File[] files = IO.getGifDir(this).listFiles();
		// listFiles gives null when the folder is missing, so the grid then starts empty.
		// Reversing File's path order puts the latest saveGif timestamp first, because its name
		// fields run from year down to millisecond.
		List<File> gifs = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
		// A GIF is named by the time it was made.
		Collections.sort(gifs, Collections.reverseOrder());
		GridView grid = findViewById(R.id.grid);
		grid.setEmptyView(findViewById(R.id.empty));
		// The resource id 0 is never inflated because getView builds every cell itself.
		grid.setAdapter(new ArrayAdapter<File>(this, 0, gifs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused, so scrolling does not create new ImageViews.
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setAdjustViewBounds(true);
				// decodeFile yields one still bitmap per file; when a file cannot be decoded it
				// gives null, which clears the cell.
				view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return view;
			}
		});
	}
}
