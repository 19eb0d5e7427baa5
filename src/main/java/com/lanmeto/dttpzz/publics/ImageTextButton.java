/*
 * Compound view that stacks an ImageView over a TextView in a centred vertical layout, filled from
 * android:src and android:text in the XML. The whole layout is the click target, and it reports
 * clicks through a no-argument listener.
 */
package com.lanmeto.dttpzz.publics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An image (android:src) above a text (android:text).
 */
public class ImageTextButton extends LinearLayout {

	public interface OnImageTextButtonClickListener {
		void onImageTextButtonClick();
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Indexes 0 and 1 in the TypedArray follow the order of this attribute array.
		TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(array.getDrawable(0));
		addView(imageView);
		TextView textView = new TextView(context);
		textView.setText(array.getText(1));
		addView(textView);
		// The TypedArray is recycled only after both values are read.
		array.recycle();
	}

	/**
	 * This installs a plain click listener that forwards to the given one, replacing any listener
	 * set before.
	 */
	public void setOnImageTextButtonClickListener(final OnImageTextButtonClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onImageTextButtonClick();
			}
		});
	}
}
