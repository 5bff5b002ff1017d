/*
 * Wraps one Event with a cycle counter so it runs every tick-th update. The manager calls
 * needsExecution once per cycle and, when it returns true, calls process, which records the time
 * and runs the event. stop clears the running flag and passes the stop to the event. The manager
 * then drops stopped containers on its next update.
 */
package server.event;

public class EventContainer {
	private Event event;
	private boolean isRunning;
	/**
	 * lastRun stays 0 until process runs for the first time.
	 */
	private long firstRun, lastRun;
	/**
	 * cyclesPassed counts needsExecution calls since the last due run.
	 */
	private int tick, cyclesPassed;
	private Object owner;
	private int eventId;

	public EventContainer(int id, Object owner, Event event, int tick) {
		this.eventId = id;
		this.owner = owner;
		this.event = event;
		isRunning = true;
		cyclesPassed = 0;
		this.tick = tick;
		firstRun = System.currentTimeMillis();
	}

	public void process() {
		lastRun = System.currentTimeMillis();
		event.process(this);
	}

	public void stop() {
		isRunning = false;
		event.stop(this);
	}

	public boolean needsExecution() {
		if (!isRunning()) {
			return false;
		}
		// With tick 3, calls one and two return false and call three returns true and resets the
		// count; a tick of 0 or 1 fires on every call.
		if (++cyclesPassed >= tick) {
			cyclesPassed = 0;
			return true;
		}
		return false;
	}

	public Object getOwner() {
		return owner;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public int getID() {
		return eventId;
	}

	public void setTick(int tick) {
		this.tick = tick;
	}

	public int getTick() {
		return tick;
	}

	public int getCyclesPassed() {
		return cyclesPassed;
	}

	public long getLastRun() {
		return lastRun;
	}

	public long getFirstRun() {
		return firstRun;
	}
}
