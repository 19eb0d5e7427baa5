/*
 * Runs setup at process start only when the "yindao" prefs already hold a "bz" value, so a first
 * launch waits for consent before any setup.
 */
package com.lanmeto.dttpzz;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Consent stored on an earlier launch: set up now, as agreeAndStart() does after consent.
		if (getSharedPreferences("yindao", MODE_PRIVATE).getInt("bz", -1) != -1) {
			initPictureSelector();
		}
	}

	/**
	 * The making screens pick with Android's own document picker (ACTION_GET_CONTENT), which
	 * needs no setup.
	 */
	public void initPictureSelector() {
	}
}
