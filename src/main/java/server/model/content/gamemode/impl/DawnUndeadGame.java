/*
 * Dawn Undead game instance. After the base setup it sets the death limit to -1 and schedules
 * WaitForPlayers, which wraps a DawnUndeadSpawner for this instance, so spawning waits for the
 * payment step. update and destruct only defer to GameInstance.
 */
package server.model.content.gamemode.impl;

import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.event.DawnUndeadSpawner;
import server.model.content.gamemode.event.WaitForPlayers;

public class DawnUndeadGame extends GameInstance {

	public DawnUndeadGame(int instanceId, int maxPlayers, int gameMode, boolean requiresPayment) {
		super(instanceId, maxPlayers, gameMode, requiresPayment);
	}
	
	@Override
	public void init() {
		super.init();
		
		maxDeathsAllowed = -1;
		
		EventManager.getInstance().addEvent(this, new WaitForPlayers(new DawnUndeadSpawner(instanceId)), 10);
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
