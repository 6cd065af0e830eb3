package com.galmero.airmirror.airmirrorappdemo;

/**
 * Runnable that opens MainActivity through the screen when run.
 */
final class SplashRetryRunnable implements Runnable
{
	private GalmeroSplashScreen screen;

	SplashRetryRunnable(GalmeroSplashScreen screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public final void run()
	{
		GalmeroSplashScreen.openMainActivity(this.screen);
	}
}
