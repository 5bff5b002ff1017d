/*
 * Logs test clients in and out, then checks the replies, the saved player document and the login
 * log. The login results seen here are 0 for success, 1 for a wrong password, 2 for client version
 * 4.4.1 and 3 for a name already online. A logout by packet 2 or a closed socket saves the player,
 * and a later login must restore what was saved.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import server.database.DatabaseManager;
import server.model.players.Player;

/** Logging in and out, and the saved state a returning player gets back. */
class LoginTest extends GameTest {

	@Test
	void newNameGetsAnAccountItsIdTheWelcomeAndTheLobby() {
		Client c = new Client(name("anna"));
		assertEquals(0, c.login("secret"));
		Player p = c.player();
		// The buffer is 12 bytes but only 8 are written, so four zero bytes after the uuid short
		// are matched as well.
		assertTrue(c.sees(ByteBuffer.allocate(12).putInt(12).put((byte) 40).put((byte) 0).putShort((short) p.uuid).array()));
		// The welcome and the lobby join appear only after two ticks.
		tick(2);
		assertTrue(c.sees(Config.WELCOME_MESSAGE));
		assertTrue(c.sees(new byte[] { 28 }), "joined the lobby");
		assertEquals(-1, p.gameInstanceId);
		String saved = playerDocument(c.name).getString("password");
		assertTrue(saved.startsWith("pbkdf2$") && !saved.contains("secret"), "only a salted hash is kept");
		assertEquals(1, logCount("login_logs", c.name));
	}

	@Test
	void refusesOldClientsNamesOnlineAndWrongPasswords() {
		Client legacy = new Client(name("ada"));
		// Packet 5 carries the version, name and password directly; its reply is matched by bytes.
		legacy.send(5, payload(1, "4.4.2", legacy.name, "secret"));
		tick(1);
		assertTrue(legacy.sees(new byte[] { 0, 0, 0, 12, 40, 0 }), "the legacy login");

		Client online = online("bert");
		assertEquals(2, new Client(name("carl")).login("4.4.1", "secret"));
		// A name that is still online is refused with 3.
		assertEquals(3, new Client(online.name).login("password"));
		// This client is made while the name is online but logs in only after that session ends,
		// so its result of 1 comes from the password alone.
		Client wrong = new Client(online.name);
		online.close();
		await(() -> online.player() == null);
		assertEquals(1, wrong.login("not the password"));
		// A refused login ends the client and leaves no player.
		await(() -> wrong.ended);
		assertNull(wrong.player());
	}

	@Test
	void logoutAndDisconnectSaveThePlayerAndRemoveIt() {
		Client c = online("dora");
		c.button("Character_3");
		c.send(2, new byte[] { 0 });
		tick(2);
		assertNull(c.player());
		assertEquals(3, playerDocument(c.name).getInteger("character"));
		// Storing the password as plain text lets the next login show that a plain stored password
		// is accepted and then replaced by a pbkdf2 hash.
		DatabaseManager.getInstance().database.getCollection("players").updateOne(new Document("name", c.name),
				new Document("$set", new Document("password", "password")));

		Client again = new Client(c.name);
		assertEquals(0, again.login("password"));
		again.button("Character_4");
		// Closing the socket also saves the player, which the stored character 4 shows.
		again.close();
		await(() -> again.player() == null);
		assertEquals(4, playerDocument(c.name).getInteger("character"));
		assertTrue(playerDocument(c.name).getString("password").startsWith("pbkdf2$"), "a password saved plain is hashed");
	}

	@Test
	void returningPlayerGetsBackWhatItHad() {
		Client c = online("emil");
		Player p = c.player();
		// Every field set here must come back after the logout below.
		p.playerRights = 2;
		p.getInventory().addItem(8);
		p.getBankVault().addItem(152);
		p.getEquipment().wearItem(4, 1, 0);
		p.getForging().oreCounts[2] = 7;
		p.getPet().currentPetId = 167;
		p.getPoints().xHordePoints = 11;
		p.getPGD().siegeWorldsSoloHighScore = 900;
		p.getPGD().numberOfEnemyTypeKills[11] = 5;
		p.getPA().gamesWon = 3;
		p.getWallet().setRegisteredNumber("4410000001");
		// Character 9 selects skin Character_Koraka, which is checked after the login.
		c.button("Character_9");
		c.send(2, new byte[] { 0 });
		tick(1);

		Client back = new Client(c.name);
		assertEquals(0, back.login("password"));
		Player q = back.player();
		assertEquals(2, q.playerRights);
		assertEquals(9, q.chosenCharacterIndex);
		assertEquals("Character_Koraka", q.skin);
		assertTrue(q.getInventory().playerHasItem(8));
		// Item 2 was not added in this test, yet it is in the reloaded vault along with item 152.
		assertTrue(q.getBankVault().containsItem(152) && q.getBankVault().containsItem(2));
		assertEquals(4, q.getEquipment().getPlayerWeapon());
		assertEquals(7, q.getForging().oreCounts[2]);
		assertEquals(167, q.getPet().currentPetId);
		assertEquals(11, q.getPoints().xHordePoints);
		assertEquals(900, q.getPGD().siegeWorldsSoloHighScore);
		assertEquals(5, q.getPGD().getEnemyKills(11));
		assertEquals(3, q.getPGD().getGamesWon());
		assertEquals("4410000001", q.getWallet().getRegisteredNumber());
		// Weapon 4 was put on with wearItem, so it returns equipped and not in the inventory.
		assertFalse(q.getInventory().playerHasItem(4), "the worn weapon stays worn");
	}
}
