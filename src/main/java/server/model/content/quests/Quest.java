/*
 * Contract each quest implements: a reset hook, a periodic update, and handlers for item and
 * object clicks.
 */
package server.model.content.quests;

import server.model.players.Player;

public interface Quest {
	public void init();
	
	public void update();
	
	public void itemClicked(Player p, int id, int slot);
	
	public void objectClicked(Player p, String id, int objX, int objY);
}
