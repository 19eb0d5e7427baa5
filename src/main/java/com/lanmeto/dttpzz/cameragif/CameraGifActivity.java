/*
 * Makes a GIF from a clip recorded by the camera app, reusing the video screen's sampling and
 * saving.
 */
package com.lanmeto.dttpzz.cameragif;

import android.content.Intent;
import android.provider.MediaStore;

import com.lanmeto.dttpzz.videogif.VideoGifActivity;

/**
 * 拍摄GIF: the video is recorded by the camera app.
 */
public class CameraGifActivity extends VideoGifActivity {

	{
		pickName = "拍摄视频";
	}

	@Override
	protected Intent pickIntent() {
		// The camera's result comes back through getData(), so the inherited single-Uri branch of
		// onActivityResult takes it.
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}
}
