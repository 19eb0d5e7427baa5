/*
 * Dialog built from dialog_list: a title, a container that setDatas fills with one tappable text
 * row per string, and a cancel button. Row taps report their index, and the cancel button reports
 * itself, to a single listener. The listener is looked up at click time, so it may be set after
 * setDatas. The dialog has no dismiss call; the listener decides what happens.
 */
package com.lanmeto.dttpzz.publics;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmeto.dttpzz.R;

import java.util.List;

/**
 * A title, one row for each item, and a cancel button.
 */
public class ListDialog extends Dialog {

	// The rows stand one under another.
	public static final int LinearLayoutType = LinearLayout.VERTICAL;

	public interface OnListDialogListener {
		void onListDialogSelect(int position);
		void onButtonCancel();
	}

	private TextView title;
	private LinearLayout list;
	private Button cancel;
	private OnListDialogListener listener;

	/**
	 * layoutType sets the rows' orientation, such as LinearLayoutType.
	 */
	public ListDialog(Context context, int layoutType, int themeResId) {
		super(context, themeResId);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		title = findViewById(R.id.title);
		list = findViewById(R.id.list);
		list.setOrientation(layoutType);
		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onButtonCancel();
				}
			}
		});
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setButtonCancelName(String name) {
		cancel.setText(name);
	}

	public void setDatas(List<String> datas) {
		// Old rows are cleared, so each call replaces the list rather than adding to it.
		list.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			// Each row captures its own final copy of the index it reports.
			final int position = i;
			TextView row = new TextView(getContext());
			row.setText(datas.get(i));
			// The padding is in raw pixels, 24 above and below.
			row.setPadding(0, 24, 0, 24);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onListDialogSelect(position);
					}
				}
			});
			list.addView(row);
		}
	}

	public void setListDialogListener(OnListDialogListener listener) {
		this.listener = listener;
	}
}
