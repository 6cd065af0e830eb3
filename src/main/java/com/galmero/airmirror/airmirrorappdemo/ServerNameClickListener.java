/*
 * On click, reads the drawer adapter's title field and passes the text to sdk.ChangeServerName. It
 * then hides the soft keyboard using the clicked view's window token.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ServerNameClickListener implements View.OnClickListener {
	private MainActivity activity;

	ServerNameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String str = activity.navAdapter.titleEdit.getText().toString();
		activity.sdk.ChangeServerName(str);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
