/*
 * Makes GIFs from video through both screens that take one: VideoGifActivity from tb3 and
 * CameraGifActivity from tb2. answerWithVideo registers a one-second video at a content URI with
 * Robolectric's media retriever shadow, with a green frame every 100 ms. It checks the intent the
 * screen's pick button starts and returns the URI as the result. assertGif then counts the saved
 * frames and reads the last delay.
 */
package com.lanmeto.dttpzz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanmeto.dttpzz.cameragif.CameraGifActivity;
import com.lanmeto.dttpzz.videogif.VideoGifActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class VideoGifTest extends AppTest {

	private final Uri video = Uri.parse("content://media/video/1");

	/** Answers the screen's picker or camera with a video of 1 s, with a frame every 100 ms. */
	private void answerWithVideo(Activity screen, Intent expected) {
		DataSource source = DataSource.toDataSource(app, video);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		for (int ms = 0; ms < 1000; ms += 100) {
			// Frame times are in microseconds, as MediaMetadataRetriever.getFrameAtTime takes
			// them, hence ms times 1000.
			ShadowMediaMetadataRetriever.addFrame(source, ms * 1000L, picture(40, 30, Color.GREEN));
		}
		screen.findViewById(R.id.pick).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getAction(), asked.getAction());
		assertEquals(expected.getType(), asked.getType());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(video));
	}

	private void assertGif(int frames, int delay) throws Exception {
		List<Integer> delays = new ArrayList<>();
		assertEquals(frames, savedGif(delays).size());
		// Only the last frame's delay is checked.
		assertEquals(delay, (int) delays.get(frames - 1));
	}

	@Test
	public void videoMakesGif() throws Exception {
		MainActivity main = start();
		tap(main, R.id.tb3);
		VideoGifActivity screen = next(main, VideoGifActivity.class);
		screen.findViewById(R.id.make).performClick();
		assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());

		answerWithVideo(screen, new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
		screen.findViewById(R.id.make).performClick();
		// Ten frames are registered, yet 5 are expected, each 200 ms apart, and together they
		// cover the 1000 ms the video lasts.
		assertGif(5, 200);
	}

	@Test
	public void cameraVideoMakesGif() throws Exception {
		MainActivity main = start();
		tap(main, R.id.tb2);
		CameraGifActivity screen = next(main, CameraGifActivity.class);
		// ACTION_VIDEO_CAPTURE carries no type, so only the action really gets matched here.
		answerWithVideo(screen, new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
		screen.findViewById(R.id.make).performClick();
		assertGif(5, 200);
	}
}
