package com.galmero.airmirror.airmirrorappdemo;

/**
 * Runnable that calls the screen's proceed() when run.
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
		this.screen.proceed();
	}
}
