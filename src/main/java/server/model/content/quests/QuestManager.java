/*
 * Singleton that fans each Quest call out to a fixed list of quests, so callers drive all quests
 * through one object. Every quest sees every click and must filter by id itself.
 */
package server.model.content.quests;

import java.util.ArrayList;

import server.model.content.quests.impl.DemonRitual;
import server.model.content.quests.impl.PlasmaSafe;
import server.model.players.Player;

public class QuestManager implements Quest {
	
	public static QuestManager getInstance() {
		if (instance == null) {
			instance = new QuestManager();
		}
		
		return instance;
	}

	private static QuestManager instance = new QuestManager();
	
	@Override
	public void init() {	
		quests.add(new PlasmaSafe());
		quests.add(new DemonRitual());
		
		for (Quest q : quests) {
			q.init();
		}
	}
	
	@Override
	public void update() {
		for (Quest q : quests) {
			q.update();
		}
	}
	
	@Override
	public void itemClicked(Player p, int id, int slot) {
		for (Quest q : quests) {
			q.itemClicked(p, id, slot);
		}
	}
	
	@Override
	public void objectClicked(Player p, String id, int objX, int objY) {
		for (Quest q : quests) {
			q.objectClicked(p, id, objX, objY);
		}
	}
	
	private ArrayList<Quest> quests = new ArrayList<Quest>();
}
