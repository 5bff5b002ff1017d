/*
 * Lazily created singleton that holds every scheduled event container. update is driven once per
 * server cycle: it runs each container that is due and then drops those no longer running. The
 * owner-only stopEvents removes containers at once without calling their stop callback. The
 * id-based overloads call stop and leave removal to the next update.
 */
package server.event;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
	private static EventManager instance;

	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	private EventManager() {
	}

	private List<EventContainer> events = new ArrayList<>();

	public void addEventWithId(int id, Object owner, Event event, int cycles) {
		events.add(new EventContainer(id, owner, event, cycles));
	}

	public void addEvent(Object owner, Event event, int cycleTime) {
		// Events added this way share id -1, so stopEvents(-1) stops all of them.
		events.add(new EventContainer(-1, owner, event, cycleTime));
	}

	public void update() {
		// Looping over a copy lets an event add or stop containers while it runs without
		// disturbing this loop; new containers are first checked on the next update.
		List<EventContainer> eventsCopy = new ArrayList<EventContainer>(events);
		List<EventContainer> toRemove = new ArrayList<EventContainer>();
		for (EventContainer c : eventsCopy) {
			if (c == null) {
				continue;
			}
			if (c.needsExecution()) {
				c.process();
			}
			// This also catches a container stopped during its own process call, so it is removed
			// in the same update.
			if (!c.isRunning()) {
				toRemove.add(c);
			}
		}
		for (EventContainer c : toRemove) {
			events.remove(c);
		}
	}

	public int getEventsCount() {
		return events.size();
	}

	public void stopEvents(Object owner) {
		// Compares owners by reference, and the removed events never get their stop callback.
		events.removeIf(c -> c.getOwner() == owner);
	}

	public void stopEvents(Object owner, int id) {
		for (EventContainer c : events) {
			if (c.getOwner() == owner) {
				if (id == c.getID()) {
					c.stop();
				}
			}
		}
	}

	public void stopEvents(int id) {
		for (EventContainer c : events) {
			if (id == c.getID()) {
				c.stop();
			}
		}
	}
}
