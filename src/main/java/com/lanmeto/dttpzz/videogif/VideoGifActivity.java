/*
 * Keeps the picture screen's flow but takes one video and samples it every interval ms with
 * MediaMetadataRetriever. Each sample becomes a frame with that same delay, so the GIF plays at
 * about the video's speed.
 */
package com.lanmeto.dttpzz.videogif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lanmeto.dttpzz.picturegif.PictureGifActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频转GIF: a frame of the picked video every interval.
 */
public class VideoGifActivity extends PictureGifActivity {

	{
		// The instance initializer runs during construction, before onCreate reads pickName for
		// the button.
		pickName = "选择视频";
	}

	@Override
	protected Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		return intent;
	}

	/**
	 * A frame every delay ms from 0 up to the video's duration.
	 */
	@Override
	protected List<Bitmap> readFrames(int delay) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Only the first picked Uri is used.
		retriever.setDataSource(this, uris.get(0));
		// The duration metadata is a string in milliseconds.
		long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		List<Bitmap> frames = new ArrayList<>();
		// A 1000 ms video with delay 300 is sampled at 0, 300, 600 and 900 ms, giving 4 frames.
		for (long time = 0; time < duration; time += delay) {
			// getFrameAtTime takes microseconds, so ms × 1000. OPTION_CLOSEST takes the frame
			// nearest the time rather than a nearby key frame, and a time with no frame yields
			// null and is skipped.
			Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
			if (frame != null) {
				frames.add(frame);
			}
		}
		retriever.release();
		return frames;
	}
}
