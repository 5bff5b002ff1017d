/*
 * Drives moderation, admin and prize pool commands through test clients that chat, press buttons
 * and send raw packets, then checks player fields, the text clients see and the MongoDB
 * collections. The static Server.updateTicks is set back to -1 at the end, so later tests see no
 * pending update.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import server.database.DatabaseManager;
import server.model.global.PrizePool;
import server.model.players.Player;

/** Moderation and admin commands, and the prize pool. */
class AdminTest extends GameTest {

	@Test
	void adminsGiveRightsAndItemsMoveJailAndClear() {
		Client admin = admin("sid");
		Client other = online("tim");
		Player p = other.player();
		admin.chat("/setrights " + other.name + " 3");
		assertEquals(3, p.playerRights);
		assertTrue(other.sees(admin.name + " has given you rights of 3"));
		other.chat("/setrights " + other.name + " 4");
		assertEquals(3, p.playerRights, "no rights above one's own");
		admin.chat("/giveitem 8 " + other.name + " 2");
		assertEquals(2, p.getInventory().getItemCount(8));
		admin.chat("/teleport 100 200");
		assertEquals(100f, admin.player().x);
		assertEquals(200f, admin.player().z);
		admin.chat("/players");
		assertTrue(admin.sees(" players online."));

		admin.chat("/jail " + other.name + " 2");
		// At 600 ticks a minute, two minutes are 1200 ticks, and one of them is already counted
		// off when the check runs.
		assertEquals(1199, p.jailTicks, "counting down");
		assertTrue(other.sees("You have been jailed for 2 minutes."));
		other.send(2, new byte[] { 0 });
		tick(1);
		// The relog builds a new Player, so p is fetched again before the jail state is checked.
		other = new Client(other.name);
		other.login("password");
		tick(2);
		p = other.player();
		// The jail ticks come back from the database, and just under 1200 remain, which is
		// reported as 1 minute.
		assertTrue(other.sees("You have been jailed for 1 minutes."), "jailed again after a relog");
		admin.chat("/unjail " + other.name);
		assertEquals(0, p.jailTicks);

		p.getBankVault().addItem(9);
		admin.chat("/clearall");
		other.chat("/clearall");
		assertEquals(2, p.getInventory().getItemCount(8), "rights 3 don't clear");
		for (int i = 0; i < 6; i++) {
			admin.player().getInventory().addItem(8);
		}
		admin.chat("/dropall");
		assertFalse(admin.player().getInventory().playerHasItem(8));
		admin.player().getInventory().addItem(8);
		admin.chat("/clearall");
		assertFalse(admin.player().getInventory().playerHasItem(8));
		assertEquals(-1, admin.player().getEquipment().getPlayerWeapon());
		assertTrue(admin.player().getBankVault().isEmpty());

		admin.chat("/interface TestCanvas");
		admin.chat("/sendframe TestFrame hello");
		assertTrue(admin.sees("TestCanvas") && admin.sees("TestFrame"));
		admin.chat("/saveitemdata");
		// 168 is the number of items loaded in this test setup, one document each, and the command
		// is logged once under the admin's name.
		assertEquals(168, DatabaseManager.getInstance().database.getCollection("items").countDocuments());
		assertEquals(1, DatabaseManager.getInstance().database.getCollection("command_logs")
				.countDocuments(new Document("name", admin.name).append("value", "/saveitemdata")));
	}

	@Test
	void playersWithoutRightsCantUseAdminCommands() {
		Client c = online("una");
		Player p = c.player();
		c.chat("/item 8");
		c.chat("/setrights " + c.name + " 4");
		c.chat("/teleport 10 10");
		assertFalse(p.getInventory().playerHasItem(8));
		assertEquals(0, p.playerRights);
		assertTrue(p.x != 10f);
	}

	@Test
	void npcSpawnsRenderSettingsAndTheUpdateCountdown() {
		Client admin = admin("val");
		Client other = online("wyn");
		admin.button("Join_Room_Solo_Button");
		admin.chat("/golem");
		admin.chat("/mushroomgrunt");
		admin.chat("/npccount");
		assertTrue(admin.sees("NPC count: 2"));
		admin.chat("/getclipping 5 5");
		assertTrue(admin.sees("false"));

		admin.chat("/night");
		tick(1);
		assertTrue(other.sees(new byte[] { 50, 0, 0, 0, 40 }), "the night's ambient light goes to everyone");
		admin.chat("/day");

		try {
			admin.chat("/update");
			// 1200 ticks of 100 ms are two minutes, announced as 120 seconds; the stored count is
			// one tick lower, as with the jail.
			assertEquals(1199, Server.updateTicks);
			assertTrue(other.sees("SYSTEM UPDATE: 120") && other.sees("PLEASE END YOUR GAME AND LOG OUT"));
			// Ten ticks of 100 ms are one second, so the announcement drops to 119.
			tick(10);
			assertEquals(1189, Server.updateTicks);
			assertTrue(other.sees("SYSTEM UPDATE: 119"));
		} finally {
			// updateTicks is static and shared, so it is reset even when an assertion fails.
			Server.updateTicks = -1;
		}
	}

	@Test
	void serverAdminReadsAndSetsThePrizePool() {
		Client c = new Client("serveradmin");
		c.login("password");
		c.chat("/setprize 500");
		assertEquals(500, DatabaseManager.getInstance().database.getCollection("global")
				.find(new Document("global", 0)).first().getInteger("prize_pool"));
		// The pool is then the 500 just set plus 25.
		PrizePool.getInstance().add(25);
		c.chat("/prizepool");
		assertTrue(c.sees("Current prize pool: 525"));
		c.player().getWallet().setRegisteredNumber("4499999999");
		c.chat("/payme 7");
		// The balance is polled until the payment shows up, rather than being read once.
		await(() -> api.balance("4499999999", "divi") == 7);
	}
}
