/*
 * Plays through rooms and game modes over the socket. A full duo room becomes a Siege Worlds
 * instance, destroyed once both players leave from the victory screen. Solo buttons and chat
 * commands start each mode, and squad rooms need a registered wallet. A solo game spawns waves
 * that chase the player until the game is lost or cleared. Outcomes are checked on the in-memory
 * player and in the players collection, with ticks driven by hand.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import server.model.content.GameRoomManager;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.impl.DawnUndeadGame;
import server.model.content.gamemode.impl.OpenWorld;
import server.model.content.gamemode.impl.SiegeWorldsGame;
import server.model.npc.NPC;
import server.model.players.Player;
import server.util.MathUtil;

/** Game rooms, the game modes, the waves and the end of a game. */
class GameModesTest extends GameTest {

	@Test
	void fullDuoRoomStartsASiegeWorldsGameAndVictoryLeadsBackToTheLobby() {
		Client owner = online("jan");
		Client guest = online("kim");
		owner.button("FindInstances_Button");
		owner.button("CreateRoom_Duo");
		assertTrue(owner.sees(owner.name) && owner.sees("InstanceFinderCanvas"));
		assertNotNull(GameRoomManager.getInstance().getGameRoomByOwner(owner.player()));

		// The guest filling the second seat starts the game at once, and the room disappears from
		// the room manager.
		guest.button("Join_Room_" + owner.name);
		GameInstance game = owner.player().getGameInstance();
		assertInstanceOf(SiegeWorldsGame.class, game);
		assertEquals(2, game.maxPlayers);
		assertEquals(game.instanceId, guest.player().gameInstanceId);
		assertNull(GameRoomManager.getInstance().getGameRoomByOwner(owner.player()));
		// The guest is sent opcode 35 with 1, and the room name built from the instance id.
		assertTrue(guest.sees(new byte[] { 35, 0, 0, 0, 1 }) && guest.sees("room_" + game.instanceId));

		owner.button("Victory_EndInstance");
		guest.button("Victory_EndInstance");
		assertEquals(-1, owner.player().gameInstanceId);
		// Once both players have left, the instance is empty and the manager no longer finds it.
		assertNull(GameInstanceManager.getInstance(game.instanceId), "the empty instance is destroyed");
	}

	@Test
	void soloButtonsAndCommandsStartEachGameMode() {
		Client c = online("lea");
		c.button("Join_Room_Solo_Button");
		assertInstanceOf(SiegeWorldsGame.class, c.player().getGameInstance());
		c.chat("/showgamestats");
		assertTrue(c.sees("InGameStatsCanvas") && c.sees(c.name));
		c.chat("/lobby");
		assertEquals(-1, c.player().gameInstanceId);
		c.chat("/du");
		assertInstanceOf(DawnUndeadGame.class, c.player().getGameInstance());
		c.chat("/lobby");
		c.chat("/owg");
		assertInstanceOf(OpenWorld.class, c.player().getGameInstance());
		// The open-world instance is the static one.
		assertTrue(c.player().getGameInstance().isStatic);
		c.chat("/lobby");
		c.button("Join_Room_Solo_Button_3");
		assertTrue(c.sees("ChallengeModeCanvas") && c.sees("Current Fee: 50"));
		// Challenge mode shows a fee of 50 and leaves the player in the lobby until it is paid.
		assertEquals(-1, c.player().gameInstanceId, "challenge mode starts only once paid");
	}

	@Test
	void squadRoomsNeedARegisteredWalletAndTheBackButtonLeavesARoom() {
		Client c = online("mia");
		c.button("CreateRoom_Squad");
		assertTrue(c.sees("RegisterMobileCanvas"));
		assertNull(GameRoomManager.getInstance().getGameRoomByOwner(c.player()));
		// Any registered number lets the squad room be created, and the room records game type 1.
		c.player().getWallet().setRegisteredNumber("4410000002");
		c.button("CreateRoom_Squad");
		assertEquals(1, GameRoomManager.getInstance().getGameRoomByOwner(c.player()).getGameType());
		c.button("Back_Instance_Button");
		assertNull(GameRoomManager.getInstance().getGameRoomByOwner(c.player()));
	}

	@Test
	void wavesWalkToThePlayerAndTheGameIsLostWithTheLastLife() {
		Client c = online("ned");
		c.button("Join_Room_Solo_Button");
		c.position(495, 30, 750);
		GameInstance game = c.player().getGameInstance();
		// 130 ticks are enough for the first wave to spawn.
		tick(130);
		assertTrue(game.npcManager.getNpcCount() > 0, "the first wave is out");
		assertTrue(c.sees("New Wave Incoming"));
		NPC npc = null;
		for (NPC n : game.npcManager.npcs) {
			// The farthest NPC is chosen so that an approach of more than 3 units over 30 ticks
			// can be measured.
			if (n != null && (npc == null || distance(n, c.player()) > distance(npc, c.player()))) {
				npc = n;
			}
		}
		double before = distance(npc, c.player());
		tick(30);
		assertTrue(distance(npc, c.player()) < before - 3, "the NPC walks to the player");
		// and attacks: a swing may deal 0 damage, and hits only a player whose client sent within 5 ticks
		await(() -> {
			// The position is resent on each pass so the client has always sent within the last 5
			// ticks, which an NPC hit needs.
			c.position(c.x, c.y, c.z);
			return c.has("player_hit");
		});

		c.chat("/die");
		// The 95 ticks cover the wait after death, and with the only life used the solo game is
		// lost.
		tick(95);
		assertTrue(c.sees("DEFEAT"));
		assertTrue(game.gameLost);
		assertEquals(1, playerDocument(c.name).get("stats", Document.class).getInteger("games_lost"));
		c.chat("/die");
		tick(95);
		// A second death after the loss adds no second lost game.
		assertEquals(1, c.player().getPA().gamesLost, "a game is lost once");
	}

	@Test
	void clearingTheLastWaveWinsTheGameOnceAndPaysTheCollectedDivi() {
		Client c = online("oda");
		c.button("Join_Room_Solo_Button");
		Player p = c.player();
		p.getWallet().setRegisteredNumber(ExchangeTest.number());
		GameInstance game = p.getGameInstance();
		// The 30 units collected are expected to reach the wallet as 0.3 Divi after the win.
		p.fractionalDiviCollectedThisInstance = 30;
		// Each tick kills every NPC present by dealing damage equal to its hit points, until
		// winFlag is set or 1500 ticks pass.
		for (int i = 0; i < 1500 && !game.winFlag; i++) {
			tick(1);
			for (NPC n : game.npcManager.npcs) {
				if (n != null) {
					n.applyDamage(p, n.hitPoints, false);
				}
			}
		}
		assertTrue(game.winFlag && c.sees("VICTORY") && c.sees("Final Wave Incoming"));
		tick(50);
		// Fifty more ticks with the scoreboard up must not count the win again.
		assertEquals(1, p.getPGD().getGamesWon(), "one win however long the scoreboard stays up");
		assertEquals(1, playerDocument(c.name).get("stats", Document.class).getInteger("games_won"));
		await(() -> api.balance(p.getWallet().getRegisteredNumber(), "divi") >= 0.3);
	}

	static double distance(NPC n, Player p) {
		return MathUtil.distance(n.x, n.z, p.x, p.z);
	}
}
