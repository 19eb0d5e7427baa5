/*
 * Covers 图片转GIF and 我的作品. pictureFile writes PNGs to the cache dir. pick opens PictureGifActivity
 * from tb1, checks its multi-select image picker and answers with a ClipData of those file URIs,
 * or with no clip when given none. make then builds the GIF that savedGif reads back. The settings
 * test shows low quality scaling frames down, and the grid test shows saved GIFs listed by name,
 * highest first.
 */
package com.lanmeto.dttpzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanmeto.dttpzz.imageview.ImageGridActivity;
import com.lanmeto.dttpzz.picturegif.PictureGifActivity;
import com.lanmeto.dttpzz.publics.IO;
import com.lanmeto.dttpzz.setting.GifSettingActivity;
import com.lanmeto.dttpzz.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureGifTest extends AppTest {

	private Uri pictureFile(String name, Bitmap picture) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the colours checked later come back exactly.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Picks the pictures in PictureGifActivity, opened from 图片转GIF. */
	private PictureGifActivity pick(Uri... pictures) throws Exception {
		MainActivity main = start();
		tap(main, R.id.tb1);
		PictureGifActivity screen = next(main, PictureGifActivity.class);
		screen.findViewById(R.id.pick).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		Intent answer = new Intent();
		// With no pictures the result carries no clip data at all, as when the user picked
		// nothing.
		if (pictures.length > 0) {
			// The first URI has to create the clip; the rest are added as items, the form a
			// multi-select picker returns.
			ClipData clip = ClipData.newRawUri("", pictures[0]);
			for (int i = 1; i < pictures.length; i++) {
				clip.addItem(new ClipData.Item(pictures[i]));
			}
			answer.setClipData(clip);
		}
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, answer);
		return screen;
	}

	@Test
	public void picturesMakeGif() throws Exception {
		PictureGifActivity screen = pick();
		screen.findViewById(R.id.make).performClick();
		assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

		screen = pick(pictureFile("red.png", picture(40, 30, Color.RED)), pictureFile("blue.png", picture(40, 30, Color.BLUE)));
		((EditText) screen.findViewById(R.id.interval)).setText("");
		screen.findViewById(R.id.make).performClick();
		assertEquals("请输入间隔时间", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.interval)).setText("300");
		screen.findViewById(R.id.make).performClick();

		List<Integer> delays = new ArrayList<>();
		List<Bitmap> frames = savedGif(delays);
		// The toast names the folder the GIF went into.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(IO.getGifDir(app).getPath()));
		assertEquals(2, frames.size());
		assertEquals(Color.RED, frames.get(0).getPixel(20, 15));
		assertEquals(Color.BLUE, frames.get(1).getPixel(20, 15));
		// The interval in milliseconds becomes the delay of every frame.
		assertEquals(300, (int) delays.get(0));
		assertEquals(300, (int) delays.get(1));
	}

	@Test
	public void lowQualityScalesGif() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.gifsetting).performClick();
		// radioButton1 is the setting that makes the frames come out scaled down below.
		next(setting, GifSettingActivity.class).findViewById(R.id.radioButton1).performClick();

		PictureGifActivity screen = pick(pictureFile("big.png", picture(600, 300, Color.GREEN)));
		screen.findViewById(R.id.make).performClick();
		Bitmap frame = savedGif(new ArrayList<Integer>()).get(0);
		// 600×300 comes out as 240×120: both sides times 0.4, keeping the 2:1 shape.
		assertEquals(240, frame.getWidth());
		assertEquals(120, frame.getHeight());
	}

	@Test
	public void myWorksShowsGifsNewestFirst() throws Exception {
		MainActivity main = start();
		tap(main, R.id.tb5);
		ImageGridActivity grid = next(main, ImageGridActivity.class);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.empty).getVisibility());

		// The second name sorts higher, and the grid is expected to put it first.
		for (String name : new String[]{"20260101_000000_000.gif", "20260102_000000_000.gif"}) {
			IO.saveGif(app, Arrays.asList(picture(8, 8, Color.RED)), new int[]{100}).renameTo(new File(IO.getGifDir(app), name));
		}
		// Tapped again so that a new grid reads the directory, which now holds two files.
		tap(main, R.id.tb5);
		grid = next(main, ImageGridActivity.class);
		assertEquals(View.GONE, grid.findViewById(R.id.empty).getVisibility());
		GridView view = grid.findViewById(R.id.grid);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals("20260102_000000_000.gif", ((File) view.getAdapter().getItem(0)).getName());
		// getView with no view to reuse must create an ImageView with the GIF loaded.
		assertNotNull(((ImageView) view.getAdapter().getView(0, null, view)).getDrawable());
	}
}
