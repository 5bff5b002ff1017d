/*
 * Tests the /starter command, the pet commands and the character buttons. A starter needs a
 * registered wallet number, is given once per number, and the number is written to
 * Starters.STARTERS_FILE. The pet is placed next to its owner, follows it in the lobby, and can be
 * picked up and placed again. Character buttons set the skin and the stats.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import server.model.content.Starters;
import server.model.players.Player;
import server.util.MathUtil;

/** The starter, the pet and the character. */
class PlayerFeaturesTest extends GameTest {

	@Test
	void starterIsGivenOncePerWalletNumber() throws Exception {
		Client c = online("ola");
		Player p = c.player();
		c.chat("/starter");
		assertTrue(c.sees("You must gave a divigo wallet linked to your account."));
		// All 24 slots free shows nothing was given.
		assertEquals(24, ObjectsTest.free(p), "no wallet, no starter");
		String number = ExchangeTest.number();
		p.getWallet().setRegisteredNumber(number);
		c.chat("/starter");
		assertEquals(23, ObjectsTest.free(p));
		// The starter lands in slot 18 as one of six item ids.
		assertTrue(List.of(69, 57, 63, 99, 111, 75).contains(p.getInventory().inventoryItems[18].id));
		// A second /starter on the same account adds nothing.
		c.chat("/starter");
		assertEquals(23, ObjectsTest.free(p));

		Client other = online("pat");
		// A different account with the same number is refused.
		other.player().getWallet().setRegisteredNumber(number);
		other.chat("/starter");
		assertTrue(other.sees("You've already received a starter!"));
		assertTrue(Files.readAllLines(Paths.get(Starters.STARTERS_FILE)).contains(number));
	}

	@Test
	void petIsPlacedFollowsAndIsPickedUp() {
		Client c = admin("quo");
		Player p = c.player();
		tick(50); // past the login's placing of a saved pet
		c.position(300, 30, 300);
		// With the owner at x 300, the pet is placed at x 301.
		c.chat("/pet");
		assertEquals(167, p.getPet().currentPetId);
		assertEquals(301, p.getPet().x);
		// The pet is matched by the owner's uuid plus 30001, written as a short.
		assertTrue(c.sees(ByteBuffer.allocate(3).put((byte) 2).putShort((short) (p.uuid + 30001)).array()));
		c.position(312, 30, 301);
		// Sixty ticks give the pet time to come within 3 of the owner.
		tick(60);
		assertTrue(MathUtil.distance(p.x, p.z, p.getPet().x, p.getPet().z) < 3, "the dog runs to its owner in the lobby");

		// Outside the lobby the pet is put straight at (701, 701) within one tick of the owner
		// reaching (700, 700).
		c.position(700, 30, 700);
		tick(1);
		assertEquals(701, p.getPet().x);
		assertEquals(701, p.getPet().z);

		// Picking up puts item 167 in slot 18; clicking it places the pet again, this time at x
		// 699.
		c.chat("/pickuppet");
		assertEquals(-1, p.getPet().currentPetId);
		assertEquals(167, p.getInventory().inventoryItems[18].id);
		c.send(45, payload(167, 18));
		tick(1);
		assertEquals(167, p.getPet().currentPetId);
		assertEquals(699, p.getPet().x);
	}

	@Test
	void characterButtonsChangeSkinAndStatsAndFillTheStatsScreen() {
		Client c = online("rex");
		Player p = c.player();
		// Character 7 sets skin Character_Flamma and a max HP of 3000.
		c.button("Character_7");
		assertEquals("Character_Flamma", p.skin);
		assertEquals(3000f, p.getPA().maxHP);
		assertTrue(c.sees(new byte[] { 29, 6, 'F', 'l', 'a', 'm', 'm', 'a' }));
		// ChangeSkin picks a skin whose name starts with Character_.
		c.button("ChangeSkin_Button");
		assertTrue(p.skin.startsWith("Character_"));
		c.button("ButtonStats_EscapeMenu");
		assertTrue(c.sees("[<color=#ff7600>" + p.name + "</color>] Stats") && c.sees("Stat_Box_GamesPlayed"));
	}
}
