/*
 * Callbacks an EventContainer runs: process on each due cycle, and stop when the container is
 * stopped.
 */
package server.event;

public abstract class Event {

	public abstract void process(EventContainer container);

	public abstract void stop(EventContainer container);
}
