package com.galmero.airmirror.airmirrorappdemo;

import android.os.CountDownTimer;

/**
 * A ten-second countdown with one-second ticks. Only the finish acts, by hiding the
 * FAB.
 */
final class TimeoutTimer extends CountDownTimer {
	private MainActivity activity;

	TimeoutTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.hideFab();
	}

	@Override
	public final void onTick(long milliSeconds) {
	}
}
