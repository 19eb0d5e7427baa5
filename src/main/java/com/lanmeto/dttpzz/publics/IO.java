/*
 * Static helpers for the GIF files: the app's version code, the folder that saved GIFs live in,
 * writing bitmaps as a GIF with Square's GifEncoder, and reading a GIF back into bitmaps and
 * delays with Glide's StandardGifDecoder. saveGif writes into getGifDir, which ImageGridActivity
 * lists. Names are timestamps, so they sort by time.
 */
package com.lanmeto.dttpzz.publics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.lanmeto.dttpzz.Publicdata;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IO {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not found reports version code 0.
			return 0;
		}
	}

	/**
	 * The folder of the made GIFs: below SDK 29 the one MainActivity.makedirs() makes.
	 */
	public static File getGifDir(Context context) {
		// From Android 10 on, the app-specific external folder is used; below that, a fixed folder
		// in shared storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return context.getExternalFilesDir("图片");
		}
		return new File(Environment.getExternalStorageDirectory().getPath() + "/动态图片制作/图片/");
	}

	/**
	 * Writes the frames, each with its delay in ms, into a GIF named by the time. Each frame is
	 * scaled down so that its longer side is at most 240, 360 or 480 px for Publicdata.ZhiLiang
	 * 1, 2 or 3, and centred in the GIF.
	 */
	public static File saveGif(Context context, List<Bitmap> frames, int[] delays) throws IOException {
		// ZhiLiang 2 gives a maximum side of 360 px.
		int maxSide = 120 + 120 * Publicdata.ZhiLiang;
		List<Bitmap> scaled = new ArrayList<>();
		// Starting at 1 keeps the GIF canvas from ever being zero-sized, even for an empty frame
		// list.
		int width = 1;
		int height = 1;
		for (Bitmap frame : frames) {
			// Frames are only shrunk, never enlarged. A 1080×1920 frame at maxSide 360 scales by
			// 0.1875 to 203×360, since 202.5 rounds to 203.
			float scale = Math.min(1f, (float) maxSide / Math.max(frame.getWidth(), frame.getHeight()));
			Bitmap bitmap = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
					Math.max(1, Math.round(frame.getHeight() * scale)), true);
			scaled.add(bitmap);
			// The canvas takes the widest width and the tallest height over all frames, so frames
			// of different shapes all fit.
			width = Math.max(width, bitmap.getWidth());
			height = Math.max(height, bitmap.getHeight());
		}
		File dir = getGifDir(context);
		dir.mkdirs();
		// The millisecond timestamp makes each name unique per save and puts names in time order.
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".gif");
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			// A loop count of 0 means, in GIF's looping extension, repeat forever.
			GifEncoder encoder = new GifEncoder(out, width, height, 0);
			for (int i = 0; i < scaled.size(); i++) {
				Bitmap bitmap = scaled.get(i);
				// getPixels fills a row-major ARGB array with a stride of one row, which is the
				// layout addImage takes.
				int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
				// A smaller frame is centred: a 203 px wide frame on a 270 px canvas gets left
				// offset 33.
				encoder.addImage(argb, bitmap.getWidth(), new ImageOptions()
						.setLeft((width - bitmap.getWidth()) / 2).setTop((height - bitmap.getHeight()) / 2)
						.setDelay(delays[i], TimeUnit.MILLISECONDS));
			}
			// finishEncoding writes the GIF trailer; the finally block closes the file even when
			// encoding throws.
			encoder.finishEncoding();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Reads every frame of a GIF, adding the delay of each in ms to delays.
	 */
	public static List<Bitmap> readGif(byte[] data, List<Integer> delays) {
		// obtain always makes a new bitmap or array and release keeps nothing, so no pooled buffer
		// is handed out twice and each returned frame stays valid after the next one is decoded.
		StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
			@Override
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}

			@Override
			public void release(Bitmap bitmap) {
			}

			@Override
			public byte[] obtainByteArray(int size) {
				return new byte[size];
			}

			@Override
			public void release(byte[] bytes) {
			}

			@Override
			public int[] obtainIntArray(int size) {
				return new int[size];
			}

			@Override
			public void release(int[] array) {
			}
		});
		decoder.read(data);
		List<Bitmap> frames = new ArrayList<>();
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			// The decoder starts before frame 0, so advance() moves it onto frame i before
			// getNextFrame renders it, which keeps the frames list and the delay index i aligned.
			decoder.advance();
			frames.add(decoder.getNextFrame());
			delays.add(decoder.getDelay(i));
		}
		return frames;
	}
}
