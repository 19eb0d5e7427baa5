/*
 * Builds a GIF from picked pictures. The pick button starts pickIntent() for a result, and
 * onActivityResult replaces uris with what came back. The make button checks the interval, asks
 * readFrames for bitmaps and hands them, each with the same delay, to IO.saveGif. Subclasses
 * change pickName, pickIntent and readFrames to feed other sources through the same screen.
 */
package com.lanmeto.dttpzz.picturegif;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmeto.dttpzz.R;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;
import com.lanmeto.dttpzz.publics.IO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片转GIF: the picked pictures, one frame each, every frame with the interval as its delay.
 */
public class PictureGifActivity extends GGaoActivity {

	// The word on the pick button; "请先" before it is the toast when nothing is picked.
	protected String pickName = "选择图片";
	/**
	 * Protected so subclasses read the picks; it is emptied and refilled on every successful pick.
	 */
	protected final List<Uri> uris = new ArrayList<>();
	private EditText interval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_picturegif);
		super.onCreate(savedInstanceState);
		interval = findViewById(R.id.interval);
		Button pick = findViewById(R.id.pick);
		// pickName is read in onCreate, after construction, so a value set in a subclass's
		// instance initializer is already in place.
		pick.setText(pickName);
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(pickIntent(), 1);
			}
		});
		findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeGif();
			}
		});
	}

	/**
	 * The picker may return several images at once.
	 */
	protected Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the previous picks.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		uris.clear();
		ClipData clipData = data.getClipData();
		// A multi-select result arrives in ClipData; a single result, as from the camera, arrives
		// only in getData().
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount(); i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
	}

	private void makeGif() {
		String text = interval.getText().toString();
		// An empty box counts as 0 and so gets the interval toast; an entry of "200" gives each
		// frame a 200 ms delay.
		int delay = text.isEmpty() ? 0 : Integer.parseInt(text);
		// Missing picks are reported before a bad interval.
		if (uris.isEmpty()) {
			Toast.makeText(this, "请先" + pickName, Toast.LENGTH_SHORT).show();
		} else if (delay <= 0) {
			Toast.makeText(this, "请输入间隔时间", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The delay goes to readFrames so the video subclass can sample at that step.
				List<Bitmap> frames = readFrames(delay);
				int[] delays = new int[frames.size()];
				// Every frame gets the same delay, which is what the interval means here.
				Arrays.fill(delays, delay);
				File file = IO.saveGif(this, frames, delays);
				Toast.makeText(this, "GIF已保存到" + file.getPath(), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(this, "生成GIF失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * One frame for each picture, in the order picked.
	 */
	protected List<Bitmap> readFrames(int delay) throws IOException {
		// Each Uri is opened, decoded and closed in turn, so only one stream is open at a time.
		List<Bitmap> frames = new ArrayList<>();
		for (Uri uri : uris) {
			InputStream in = getContentResolver().openInputStream(uri);
			frames.add(BitmapFactory.decodeStream(in));
			in.close();
		}
		return frames;
	}
}
