/*
 * Two-button dialog from dialog_message with a title and either plain or HTML message text. The
 * dialog itself is the click handler of both buttons, forwarding each tap to one listener that is
 * read at tap time.
 */
package com.lanmeto.dttpzz.publics;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanmeto.dttpzz.R;

public class MessageShowDialog extends Dialog implements View.OnClickListener {

	public interface OnMessageShowDialogListener {
		void onButton1Click();
		void onButton2Click();
	}

	private TextView title;
	private TextView message;
	private Button button1;
	private Button button2;
	private OnMessageShowDialogListener listener;

	public MessageShowDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		title = findViewById(R.id.title);
		message = findViewById(R.id.message);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * LinkMovementMethod makes links in the HTML text respond to taps.
	 */
	public void setHtmlMessage(String html) {
		message.setText(Html.fromHtml(html));
		message.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setButton1Name(String name) {
		button1.setText(name);
	}

	public void setButton2Name(String name) {
		button2.setText(name);
	}

	public void setMessageShowDialogListener(OnMessageShowDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing and the dialog stays open.
		if (listener == null) {
			return;
		}
		// Only the two buttons are registered, so any view that is not button1 is button2.
		if (v == button1) {
			listener.onButton1Click();
		} else {
			listener.onButton2Click();
		}
	}
}
