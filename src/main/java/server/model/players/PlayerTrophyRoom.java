/*
 * Keeps a player's trophy room objects in a list capped at 25. addObject ignores additions past
 * the cap, and removeObject drops the first equal entry.
 */
package server.model.players;

import java.util.ArrayList;

import server.model.world.TrophyRoomObject;

public class PlayerTrophyRoom {
	public static final int MAX_OBJECTS = 25;

	private Player p;

	public PlayerTrophyRoom(Player p) {
		this.p = p;
	}

	public void addObject(TrophyRoomObject object) {
		if (objects.size() < MAX_OBJECTS) {
			objects.add(object);
		}
	}

	public void removeObject(TrophyRoomObject object) {
		objects.remove(object);
	}

	private ArrayList<TrophyRoomObject> objects = new ArrayList<>();
}
