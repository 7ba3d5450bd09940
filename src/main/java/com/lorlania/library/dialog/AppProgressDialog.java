/*
 * ProgressDialog that shows its message in a caller-chosen TextView inside a caller-chosen layout.
 * setMessage only stores the text; onCreate inflates the layout and binds the TextView, and every
 * show writes the stored text into it, so text set before the first show or between shows appears
 * at the next show.
 */
package com.lorlania.library.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

public class AppProgressDialog extends ProgressDialog {
	private int layoutId;
	private int messageId;
	private CharSequence message;
	private TextView messageTextView;

	public AppProgressDialog(Activity activity, int layoutId, int messageId,
			String message) {
		super(activity);
		this.layoutId = layoutId;
		this.messageId = messageId;
		this.message = message;
	}

	/**
	 * Kept for the next show, which puts it on the screen.
	 */
	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// instanceof also rejects a missing view; in that case messageTextView stays null and no
		// message is ever displayed.
		if (findViewById(messageId) instanceof TextView) {
			messageTextView = (TextView) findViewById(messageId);
			messageTextView.setText(message);
		}
	}

	@Override
	public void show() {
		// The first super.show builds the dialog and runs onCreate, which binds the TextView;
		// after that each show refreshes the text set since the last one.
		super.show();
		if (messageTextView != null)
			messageTextView.setText(message);
	}
}
