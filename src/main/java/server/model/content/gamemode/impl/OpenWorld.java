/*
 * Open-world game instance. It sets the death limit to -1 and schedules an OpenWorldSpawner
 * directly with delay 10, with no payment wait. update and destruct only defer to GameInstance.
 */
package server.model.content.gamemode.impl;

import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.event.OpenWorldSpawner;

public class OpenWorld extends GameInstance {
	
	public OpenWorld(int id, int maxPlayers, int gameMode, boolean requiresPayment) {
		super(id, maxPlayers, gameMode, requiresPayment);
	}
	
	@Override
	public void init() {
		super.init();
		
		maxDeathsAllowed = -1;
		
		EventManager.getInstance().addEvent(this, new OpenWorldSpawner(instanceId), 10);
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void destruct() {
		super.destruct();
	}
}
