/*
 * Dialog subclass that carries the option list and the current edit-text value, which
 * MoonitDialogHelper's builder fills in for its save listener.
 */
package com.bramebex.android.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.bramebex.android.api.model.EditOptions;

import java.util.List;

public class MoonitOptionsDialog extends Dialog {
	
	private List<EditOptions> dialogOptions;
	/**
	 * Starts empty, so getEditTextValue() returns "" rather than null before any value is set.
	 */
	private String editTextValue = "";

	public MoonitOptionsDialog(Context context, int theme) {
		super(context, theme);
	}

	public MoonitOptionsDialog(Context context) {
		super(context);
	}

	public List<EditOptions> getDialogOptions() {
		return dialogOptions;
	}

	public void setDialogOptions(List<EditOptions> dialogOptions) {
		this.dialogOptions = dialogOptions;
	}

	public String getEditTextValue() {
		return editTextValue;
	}

	public void setEditTextValue(String editTextValue) {
		this.editTextValue = editTextValue;
	}

}
