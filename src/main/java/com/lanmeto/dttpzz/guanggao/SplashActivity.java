/*
 * Full-screen ad screen: it puts the network's ad view into the ad frame and finishes on a tap of
 * skip or 3000 ms later, whichever comes first.
 */
package com.lanmeto.dttpzz.guanggao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmeto.dttpzz.R;

import adstub.AdNetwork;

/**
 * The opening ad: closes itself after 3 s, or on 跳过.
 */
public class SplashActivity extends Activity {

	/**
	 * Static, so it is shared by every instance; it is passed to AdNetwork.loadAd.
	 */
	public static boolean isChangeAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		((FrameLayout) findViewById(R.id.ad)).addView(AdNetwork.loadAd(this, isChangeAd));
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Handler() binds to the looper of the calling thread, which is the main one in onCreate,
		// so the delayed finish runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
}
