package com.evrotia.ggheart.apps.desks.diy.themescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * A titled dialog with one text field and two buttons; the buttons reach their listener as
 * DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE.
 */
public class EditDialog extends AlertDialog {

	private EditText editText;

	public EditDialog(Activity activity, String title) {
		super(activity);
		setTitle(title);
		editText = new EditText(activity);
		editText.setSingleLine(true);
		setView(editText);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	public void setText(String text) {
		editText.setText(text);
		editText.setSelection(editText.length());
	}

	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * Shows the dialog with the soft keyboard open on the text field.
	 */
	public void showWithInputMethod() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		editText.requestFocus();
		show();
	}
}
