/*
 * Holds one shared scheduled executor with a core pool of 100 threads, created when the class
 * loads. Callers reach it through getScheduler, and the private constructor stops instances from
 * being made.
 */
package server.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class Scheduler {

	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(100);

	public static ScheduledExecutorService getScheduler() {
		return scheduler;
	}

	private Scheduler() {

	}

}
