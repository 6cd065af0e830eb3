/*
 * Gives the edit text focus first, because the input method attaches to the focused view. It then
 * forces the soft keyboard open for it with SHOW_FORCED.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {
	private MainActivity activity;
	private EditText editText;

	ShowKeyboardTask(MainActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void run() {
		editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
}
