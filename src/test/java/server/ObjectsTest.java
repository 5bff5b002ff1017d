/*
 * Clicks world objects by name and checks the result of each: opening canvases, giving items, or
 * selling ammo for score. It also covers the prize chest, which takes key item 152 and gives a
 * prize 121 ticks later, and two quests whose steps are accepted only in order. The free helper
 * counts empty inventory slots.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.model.content.minigames.PrizeChest;
import server.model.players.Player;

/** Clicking objects, the prize chest and the quests. */
class ObjectsTest extends GameTest {

	@Test
	void objectsOpenInterfacesAndGiveItemsOrAmmo() {
		Client c = online("lou");
		Player p = c.player();
		c.object("open_fountain", 0, 0);
		c.object("instancing_portal", 0, 0);
		assertTrue(c.sees("DiviFlipFountainCanvas") && c.sees("PreGameCanvas"));
		c.object("raygun_crate", 0, 0);
		assertTrue(p.getInventory().playerHasItem(7));
		c.object("ammo_crate", 0, 0);
		assertTrue(c.sees("You Cannot afford to buy ammo."));
		// Ammo costs 350 score here: 400 falls to 50 and ammoStored rises by 64.
		p.score = 400;
		int ammo = p.getPA().ammoStored;
		c.object("ammo_crate", 0, 0);
		assertEquals(ammo + 64, p.getPA().ammoStored);
		assertEquals(50, p.score);
	}

	@Test
	void aKeyOpensThePrizeChestForAPrize() {
		Client c = online("meg");
		Player p = c.player();
		// Without item 152 the chest asks for a key.
		c.object("prizechest", 0, 0);
		assertTrue(c.sees("You need a key to open this chest."));
		p.getInventory().addItem(152);
		c.object("prizechest", 0, 0);
		assertFalse(p.getInventory().playerHasItem(152));
		// Free slots are counted after the key is taken, so the prize must fill exactly one more.
		int free = free(p);
		assertTrue(PrizeChest.CHEST_ACTIVE && c.sees(p.name + " has opened a prize chest!"));
		// After 121 ticks the prize is in the inventory and the chest is no longer active.
		tick(121);
		assertEquals(free - 1, free(p), "the prize");
		assertFalse(PrizeChest.CHEST_ACTIVE);
	}

	/**
	 * Counts how many of the 24 slots have id -1.
	 */
	static int free(Player p) {
		int free = 0;
		for (int i = 0; i < 24; i++) {
			free += p.getInventory().inventoryItems[i].id == -1 ? 1 : 0;
		}
		return free;
	}

	@Test
	void questStepsAdvanceOnlyInTheirOrder() {
		Client c = online("ned");
		Player p = c.player();
		// Before the ritual starts, rune 4 is refused as the stone to summon last, and rune 1 is
		// refused because the quest has not begun.
		c.object("rune_04", 0, 0);
		c.object("rune_01", 0, 0);
		assertTrue(c.sees("You must summon this stone last.") && c.sees("You must start the demon ritual quest"));
		// The pentagram starts the quest; runes 1 to 4 in order then spawn the boss.
		c.object("pentagram", 0, 0);
		assertTrue(c.sees("The Demon ritual quest has begun..."));
		c.object("rune_01", 0, 0);
		c.object("rune_02", 0, 0);
		c.object("rune_03", 0, 0);
		c.object("rune_04", 0, 0);
		assertTrue(c.sees("The demon boss has been spawned!"));

		// Item 9 used at the terminal while the power is on is destroyed.
		p.getInventory().addItem(9);
		c.object("terminal", 0, 0);
		assertTrue(c.sees("The terminal destroys your card.."));
		assertFalse(p.getInventory().playerHasItem(9));
		c.object("power_supply", 0, 0);
		assertTrue(c.sees("The power has been temporarily disabled."));
		// With the power off, item 9 becomes item 10.
		p.getInventory().addItem(9);
		c.object("terminal", 0, 0);
		assertTrue(p.getInventory().playerHasItem(10) && !p.getInventory().playerHasItem(9));
		// After 300 ticks the power supply can be disabled again.
		tick(300);
		c.clear();
		c.object("power_supply", 0, 0);
		assertTrue(c.sees("The power has been temporarily disabled."));
	}
}
