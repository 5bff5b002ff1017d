/*
 * Loads every subsystem once at startup in the order below, then runs one tick each time Server's
 * scheduled executor calls update, every SERVER_TICK_RATE milliseconds. The tick's subsystem
 * updates and destruct both lock this engine, so saving players on shutdown never overlaps a tick.
 * After the lock is released, each tick also counts down a pending update stop.
 */
package server;

import server.DiscordBot.DiscordBot;
import server.event.EventManager;
import server.model.GameObject;
import server.model.content.GameRoomManager;
import server.model.content.drops.DropTableManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.impl.OpenWorldGame;
import server.model.content.quests.QuestManager;
import server.model.global.CryptoPriceManager;
import server.model.global.FountainRewards;
import server.model.global.GlobalStats;
import server.model.items.GroundItemManager;
import server.model.items.ItemDef;
import server.model.players.PlayerManager;
import server.model.world.RenderSettings;
import server.model.world.World;

/**
 * Loads the game and runs every part of it once a tick.
 */
public class GameEngine implements GameObject {

	@Override
	public void init() {
		ItemDef.getInstance().init();
		World.getInstance().init();
		DropTableManager.getInstance().init();
		QuestManager.getInstance().init();
		RenderSettings.getInstance().init();
		GlobalStats.init();
		FountainRewards.init();
		CryptoPriceManager.getInstance().init();
		OpenWorldGame.getInstance().init();
		PlayerManager.getInstance().init();
		GameRoomManager.getInstance().init();
		GroundItemManager.getInstance().init();
		// The Discord bot goes last; without a token it only logs and returns, so startup goes on
		// without it.
		DiscordBot.getInstance().init();
		Server.logger.info("Game engine loaded.");
	}

	@Override
	public void update() {
		// The same monitor destruct synchronizes on.
		synchronized (this) {
			EventManager.getInstance().update();
			PlayerManager.getInstance().update();
			GameInstanceManager.update();
			GroundItemManager.getInstance().update();
			RenderSettings.getInstance().update();
			QuestManager.getInstance().update();
			FountainRewards.update();
			GlobalStats.update();
		}
		// outside the lock: the shutdown hook takes it to save everyone

		if (Server.updateTicks > 0 && --Server.updateTicks == 0) {
			// Counts down only while positive, so -1 never stops the server; set to 50, the
			// fiftieth tick after reaches 0, about five seconds at 100 ms a tick.
			Server.logger.info("Stopping the server for the update.");
			// System.exit runs the shutdown hook registered in Server.main before the JVM ends.
			System.exit(0);
		}
	}

	/**
	 * Saves every player and closes their sessions.
	 */
	@Override
	public synchronized void destruct() {
		PlayerManager.getInstance().destruct();
	}
}
