package com.galmero.airmirror.airmirrorappdemo;

/**
 * Wraps the notifyDataSetChanged call in a Runnable so it can be posted or scheduled.
 */
final class RefreshAdapterTask implements Runnable {
	private MainActivity activity;

	RefreshAdapterTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.navAdapter.notifyDataSetChanged();
	}
}
