/*
 * Challenge-mode game instance. After the base setup it sets the death limit to 0 and schedules a
 * WaitForPlayers event that wraps this instance's ChallengeSpawner, so spawning starts only after
 * the payment step. update and destruct only defer to GameInstance.
 */
package server.model.content.gamemode.impl;

import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.event.ChallengeSpawner;
import server.model.content.gamemode.event.WaitForPlayers;

public class ChallengeGame extends GameInstance {
	
	public ChallengeGame(int id, int maxPlayers, int gameMode, boolean requiresPayment) {
		super(id, maxPlayers, gameMode, requiresPayment);
	}
	
	@Override
	public void init() {
		super.init();
		
		maxDeathsAllowed = 0;
		
		EventManager.getInstance().addEvent(this, new WaitForPlayers(new ChallengeSpawner(instanceId)), 10);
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
