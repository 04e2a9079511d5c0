/*
 * Collects a feedback message in a dialog and hands it to an email app as a mailto intent started
 * from the activity that opened the dialog. The send listener reads the field at click time,
 * starts the intent and only then dismisses; Cancel only dismisses.
 */
package com.zalratec.kundali.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalratec.kundali.R;
import com.zalratec.kundali.utils.ConstGlobalVariables;

/**
 * Takes a feedback message and sends it by email to ConstGlobalVariables.FEEDBACK_EMAIL. An empty
 * message is refused and the dialog stays open.
 */
public class DialogFeedbackToAstroSage extends Dialog {
	/**
	 * Used for string lookups and to start the mail intent, so the intent runs from the opening
	 * activity rather than from the dialog.
	 */
	private final Activity activity;

	public DialogFeedbackToAstroSage(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.feedback);
		setContentView(R.layout.dialog_feedback);
		final EditText etFeedback = (EditText) findViewById(R.id.etFeedback);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a message of only spaces, such as "  ", counts as empty and
				// is refused.
				String message = etFeedback.getText().toString().trim();
				if (message.length() == 0) {
					etFeedback.setError(activity.getString(R.string.feedback_empty));
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("mailto:" + ConstGlobalVariables.FEEDBACK_EMAIL));
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback));
				intent.putExtra(Intent.EXTRA_TEXT, message);
				activity.startActivity(intent);
				// Reached only after startActivity has returned, so the dialog closes once the
				// mail intent has been handed off.
				dismiss();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
