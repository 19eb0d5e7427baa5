/*
 * Reads a picked GIF into frames and delays, lets the user step through the frames keeping one
 * text each, and saves a new GIF. In that GIF each non-empty text is drawn onto its frame and the
 * original delays are kept. The frames, delays and texts lists stay index-aligned. The static bz
 * holds across instances of the screen, so a new instance opens the picker only while bz is 0.
 */
package com.lanmeto.dttpzz.jiawenzi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanmeto.dttpzz.R;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;
import com.lanmeto.dttpzz.publics.IO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择帧图添加不同的文字: each frame of a GIF may get its own text.
 */
public class JiawenziActivity extends GGaoActivity {

	// 0: no GIF yet, so the GIF picker opens; 1: a GIF is read.
	public static int bz = 0;

	/**
	 * Replaced wholesale on each successful read.
	 */
	private List<Bitmap> frames = new ArrayList<>();
	/**
	 * Filled by IO.readGif in step with frames; each entry is one frame's delay in ms.
	 */
	private List<Integer> delays = new ArrayList<>();
	/**
	 * After a read it has one entry per frame; it is package-visible so the fixed-text subclass
	 * can read entry 0.
	 */
	String[] texts = new String[0];
	/**
	 * The frame whose text is in the EditText right now; show() writes the box back into texts at
	 * this index before moving.
	 */
	private int current = 0;
	private ImageView frame;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_jiawenzi);
		super.onCreate(savedInstanceState);
		frame = findViewById(R.id.frame);
		text = findViewById(R.id.text);
		findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(current - 1);
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(current + 1);
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// On a first open the picker starts at once.
		if (bz == 0) {
			pickGif();
		}
	}

	private void pickGif() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/gif");
		// The request code is not checked in onActivityResult, so any result reaching this screen
		// is treated as the GIF pick.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the frames and texts of any earlier GIF untouched.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole stream is buffered into memory because readGif takes a byte array.
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// readGif only appends, so the old delays must go first, or the new GIF's delays would
			// come after them and stop matching the frame indexes.
			delays.clear();
			frames = IO.readGif(bytes.toByteArray(), delays);
		} catch (IOException e) {
			Toast.makeText(this, "读取GIF失败", Toast.LENGTH_LONG).show();
			return;
		}
		// Every frame starts with an empty text, which save() treats as no text.
		texts = new String[frames.size()];
		Arrays.fill(texts, "");
		current = 0;
		bz = 1;
		// current is already 0, so show(0) first stores whatever the box held as frame 0's text,
		// then shows frame 0.
		show(0);
	}

	private void show(int index) {
		// Taps past either end are ignored; with 5 frames, next on frame 4 asks for 5 and nothing
		// changes.
		if (index < 0 || index >= frames.size()) {
			return;
		}
		// This must come before current changes, or the edit would be filed under the new frame.
		texts[current] = text.getText().toString();
		current = index;
		frame.setImageBitmap(frames.get(index));
		text.setText(texts[index]);
	}

	/**
	 * The text that frame i gets.
	 */
	protected String textOf(int i) {
		return texts[i];
	}

	private void save() {
		// Until a GIF has been read, the save button opens the picker instead.
		if (bz == 0) {
			pickGif();
			return;
		}
		// The text still in the box was never stored by show(), so it is saved here before the
		// frames are built.
		texts[current] = text.getText().toString();
		List<Bitmap> out = new ArrayList<>();
		int[] delay = new int[frames.size()];
		boolean hasText = false;
		for (int i = 0; i < frames.size(); i++) {
			// textOf lets a subclass map every frame to one text.
			String s = textOf(i);
			hasText |= !s.isEmpty();
			// Frames without text go in unchanged; drawText works on a copy, so the originals stay
			// clean for further edits.
			out.add(s.isEmpty() ? frames.get(i) : drawText(frames.get(i), s));
			delay[i] = delays.get(i);
		}
		// Nothing is written when every frame's text is empty.
		if (!hasText) {
			Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			File file = IO.saveGif(this, out, delay);
			Toast.makeText(this, "GIF已保存到" + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "保存GIF失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The text at the bottom centre, white on a dark band so that it reads on any picture.
	 */
	private static Bitmap drawText(Bitmap frame, String s) {
		// A mutable ARGB_8888 copy is needed because Canvas draws only into mutable bitmaps, and
		// the source frame stays unchanged.
		Bitmap bitmap = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The text size is a tenth of the height, at least 12 px. For a 300 px tall frame that is
		// 30 px: the band covers y 252 to 300 and the baseline sits at 285.
		float size = Math.max(12, bitmap.getHeight() / 10f);
		// Alpha 0x99 (153 of 255) makes the band about 60 % opaque black.
		paint.setColor(0x99000000);
		canvas.drawRect(0, bitmap.getHeight() - size * 1.6f, bitmap.getWidth(), bitmap.getHeight(), paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(s, bitmap.getWidth() / 2f, bitmap.getHeight() - size * 0.5f, paint);
		return bitmap;
	}
}
