package com.peldara.net.MXview.utility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one task periodically on its own timer thread: SetInterval, then start; stop cancels it.
 * A TimerTask runs on one timer only, so a stopped service is not started again.
 */
public class TimerService {
	private TimerTask Task;
	private Timer iTimer = null;
	private long IntervalMillis = 60000;

	public TimerService(TimerTask task) {
		Task = task;
	}

	/**
	 * @param seconds time between two runs
	 */
	public void SetInterval(int seconds) {
		// Multiplied as long, so large values do not overflow int; 0 or less makes
		// scheduleAtFixedRate throw IllegalArgumentException.
		IntervalMillis = seconds * 1000L;
	}

	/**
	 * The first run comes at once (the traffic load dialog draws its first view through it), the
	 * next ones one interval apart.
	 */
	public void start() {
		if (iTimer != null)
			return;
		// A daemon thread, so a running timer does not keep the JVM alive.
		iTimer = new Timer(true);
		iTimer.scheduleAtFixedRate(Task, 0, IntervalMillis);
	}

	public void stop() {
		if (iTimer == null)
			return;
		iTimer.cancel();
		iTimer = null;
	}
}
