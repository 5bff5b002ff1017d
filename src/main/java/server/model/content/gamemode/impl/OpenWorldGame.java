/*
 * Single shared holder of the open-world instance. init creates an open-world GameInstance with
 * capacity 200 and marks it static, and addPlayer joins players to it. init must run before
 * addPlayer, because gameInstance is null until then.
 */
package server.model.content.gamemode.impl;

import server.model.GameObject;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Misc;

public class OpenWorldGame implements GameObject {

	private static OpenWorldGame instance = new OpenWorldGame();
	
	public static OpenWorldGame getInstance() {
		return instance;
	}
	
	private GameInstance gameInstance;
	
	@Override
	public void init() {
		gameInstance = GameInstanceManager.createInstance(GameInstanceManager.GAME_MODE_OPENWORLD, 200);
		gameInstance.isStatic = true;
	}

	@Override
	public void update() {
		
	}

	@Override
	public void destruct() {
		
	}
	
	public void addPlayer(int playerId) {
		Player p = PlayerManager.getInstance().getPlayerWithId(playerId);
		if (p != null) {
			if (gameInstance.addPlayer(playerId)) {
				p.gameInstanceId = gameInstance.instanceId;
				p.appearenceUpdateRequired = true;
				// Players land at the spawn point offset by Misc.random(20) on each axis and start
				// with 250 ammo.
				p.getPA().teleport(SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_X + Misc.random(20), SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_Y + Misc.random(20));
				p.getPA().ammoStored = 250;
				p.getPA().refreshAmmoInterface();
			} else {
				p.getPP().sendMessage("The game is currently full.");
			}
		}
		
		// Slots holding -1 are empty. The joining player is sent each other occupant's appearance,
		// so they see the players already in the world.
		for (int i = 0; i < gameInstance.players.length; i++) {
			if (gameInstance.players[i] != -1) {
				Player p2 = PlayerManager.getInstance().getPlayerWithId(gameInstance.players[i]);
				if (p2 != null && p != null && p2.uuid != p.uuid) {
					p.getPP().sendAppearenceUpdate(p2.uuid, p2);
				}
			}
		}
	}
}
