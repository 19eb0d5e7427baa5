/*
 * Portrait settings screen with the base class's banner; its one wired action opens
 * GifSettingActivity.
 */
package com.lanmeto.dttpzz.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.lanmeto.dttpzz.MainActivity;
import com.lanmeto.dttpzz.R;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;

/**
 * 设置
 */
public class SettingActivity extends GGaoActivity {

	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The layout is set before super.onCreate so the banner is laid over it, not cleared by
		// it.
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		findViewById(R.id.gifsetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, GifSettingActivity.class));
			}
		});
	}
}
