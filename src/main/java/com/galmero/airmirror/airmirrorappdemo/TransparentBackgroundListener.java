/*
 * Makes the dialog's window background transparent once the dialog is shown. It acts on the dialog
 * stored at construction, not on the DialogInterface passed to onShow.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.DialogInterface;

final class TransparentBackgroundListener implements DialogInterface.OnShowListener
{
	private MainActivity activity;
	private android.support.v7.app.AlertDialog dialog;
	
	TransparentBackgroundListener(MainActivity activity, android.support.v7.app.AlertDialog dialog)
	{
		super();

		this.activity = activity;
		this.dialog   = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface)
	{
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

}
