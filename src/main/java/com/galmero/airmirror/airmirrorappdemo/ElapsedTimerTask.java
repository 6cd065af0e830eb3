/*
 * Timer task that builds a time string for one session on each run and posts it to the UI thread,
 * because a TimerTask runs on the timer's own thread and views may only change on the UI thread.
 * With a known total it posts elapsed and total through ElapsedTextRunnable. Otherwise it reads
 * hours, minutes and seconds from the calendar and posts them through ClockTextRunnable.
 */
package com.galmero.airmirror.airmirrorappdemo;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

final class ElapsedTimerTask extends TimerTask {

    private MainActivity activity;
    private Calendar calendar;
    private ClientSession session;

    ElapsedTimerTask(MainActivity mainActivity, Calendar instance, ClientSession session)
    {
        super();
        activity = mainActivity;
        calendar = instance;
        this.session = session;
    }

    @Override
    public final void run()
    {
        // The cast truncates playbackTime to whole seconds before scaling, so 3725.9 sets 3725000
        // ms; only the clock branch reads the calendar afterwards.
        calendar.setTimeInMillis((long) session.playbackTime * 1000L);

        // With a known total (timestamp > 0), shows elapsed and total. For example, playbackTime
        // 3725.4 gives 01:02:05; seconds are floored like the rest, so 59.6 prints 59.
        if (session.timestamp > 0) {
            String elapsedTimeString = String.format("%02.0f:%02.0f:%02.0f",
                    Math.floor(session.playbackTime / 3600),
                    Math.floor(session.playbackTime % 3600 / 60),
                    Math.floor(session.playbackTime % 60));
            // Example: timestamp 200 gives 200000 ms, printed as 00:03:20; hours are not wrapped
            // at 24.
            long cal = (long) (session.timestamp * 1000L);
            elapsedTimeString += " - " + String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(cal),
                    TimeUnit.MILLISECONDS.toMinutes(cal) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(cal) % TimeUnit.MINUTES.toSeconds(1));
            activity.runOnUiThread(new ElapsedTextRunnable(this, session, elapsedTimeString));
        } else {
            String clockTimeString = String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            activity.runOnUiThread(new ClockTextRunnable(this, session, clockTimeString));
        }
    }

}
