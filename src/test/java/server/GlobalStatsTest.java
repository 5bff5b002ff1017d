/*
 * Checks that monster kills counted in GlobalStats are added to the "global" database document
 * once a minute, after which the in-memory counter is reset to zero. It also checks that a new
 * challenge mode high score is stored in memory, in that document and in challenge_mode_logs, and
 * that GlobalStats.init reads it back. Both tests read the document whose "global" field is 0
 * through global().
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import server.database.DatabaseManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.global.GlobalStats;
import server.model.npc.NPC;
import server.model.players.Player;

/** The global stats added to the database each minute, and the challenge mode high score. */
class GlobalStatsTest extends GameTest {

	/**
	 * Returns the first document in the "global" collection whose "global" field is 0, or null
	 * when there is none.
	 */
	static Document global() {
		return DatabaseManager.getInstance().database.getCollection("global").find(new Document("global", 0)).first();
	}

	@Test
	void killsAreAddedToTheDatabaseEveryMinute() throws Exception {
		// The stored total before the kills, read as 0 when the field is absent.
		int before = global().getInteger("monsters_killed", 0);
		Client c = CombatTest.fighter("abi");
		NPC pig = CombatTest.npc(c.player().getGameInstance(), NPC.PIG_MAN);
		CombatTest.shoot(c, pig, 100);
		CombatTest.shoot(c, pig, 100);
		int killed = GlobalStats.monstersKilled;
		assertTrue(killed > 0);
		// Setting the private lastUpdate 60001 ms in the past makes more than 60000 ms look
		// elapsed, so the next tick writes the counters without waiting a real minute.
		Field lastUpdate = GlobalStats.class.getDeclaredField("lastUpdate");
		lastUpdate.setAccessible(true);
		lastUpdate.set(null, System.currentTimeMillis() - 60001);
		tick(1);
		// For example, with 3 stored and 2 kills counted, the document holds 5 after the tick and
		// the counter is 0.
		assertEquals(before + killed, global().getInteger("monsters_killed"));
		assertEquals(0, GlobalStats.monstersKilled);
	}

	@Test
	void challengeHighScoreIsKeptInTheDatabase() {
		Client c = online("bo");
		Player p = c.player();
		GameInstanceManager.joinSoloGame(p, GameInstanceManager.GAME_MODE_CHALLENGE_MODE);
		c.position(495, 30, 750);
		// A score 1000 above the current record is sure to beat it.
		int score = GlobalStats.challengeModeHighscore + 1000;
		p.overallScore = score;
		c.chat("/die");
		// The 95 ticks give the death time to end the game and record the score.
		tick(95);
		assertEquals(score, GlobalStats.challengeModeHighscore);
		assertEquals(score, global().getInteger("challenge_highscore"));
		assertEquals(1, DatabaseManager.getInstance().database.getCollection("challenge_mode_logs")
				.countDocuments(new Document("name", p.name).append("score", score)));

		// Clearing the in-memory record first shows that init reloads both the score and the name
		// from the database.
		GlobalStats.challengeModeHighscore = 1;
		GlobalStats.challengeModePlayerName = "";
		GlobalStats.init();
		assertEquals(score, GlobalStats.challengeModeHighscore);
		assertEquals(p.name, GlobalStats.challengeModePlayerName);
	}
}
