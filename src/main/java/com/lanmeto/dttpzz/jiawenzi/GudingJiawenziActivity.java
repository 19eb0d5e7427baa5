/*
 * The per-frame text editor in a mode where the one text typed on frame 0 is drawn on every frame.
 */
package com.lanmeto.dttpzz.jiawenzi;

import android.os.Bundle;
import android.view.View;

import com.lanmeto.dttpzz.R;

/**
 * 添加固定不变的文字: one text for every frame.
 */
public class GudingJiawenziActivity extends JiawenziActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With frame navigation hidden, current stays 0, so the box always edits texts[0].
		findViewById(R.id.prev).setVisibility(View.GONE);
		findViewById(R.id.next).setVisibility(View.GONE);
	}

	@Override
	protected String textOf(int i) {
		return texts[0];
	}
}
