/*
 * Farmyard Invasion game instance whose constructor always passes false for requiresPayment.
 * Because of that, WaitForPlayers stops on its first call without requesting payment, and its stop
 * step then schedules the FarmyardInvasionSpawner.
 */
package server.model.content.gamemode.impl;

import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.event.FarmyardInvasionSpawner;
import server.model.content.gamemode.event.WaitForPlayers;

public class FarmyardInvasionGame extends GameInstance {

	public FarmyardInvasionGame(int instanceId, int maxPlayers, int gameMode) {
		super(instanceId, maxPlayers, gameMode, false);
	}
	
	@Override
	public void init() {
		super.init();
		
		EventManager.getInstance().addEvent(this, new WaitForPlayers(new FarmyardInvasionSpawner(instanceId)), 10);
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
