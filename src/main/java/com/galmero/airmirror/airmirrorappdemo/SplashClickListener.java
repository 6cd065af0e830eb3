package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

/**
 * A click on the splash view opens MainActivity, the same step SplashRetryRunnable runs.
 */
final class SplashClickListener implements View.OnClickListener
{

	private GalmeroSplashScreen screen;

	SplashClickListener(GalmeroSplashScreen screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public final void onClick(View v)
	{
		GalmeroSplashScreen.openMainActivity(this.screen);
	}

}
