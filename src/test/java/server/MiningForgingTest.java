/*
 * Mines rocks through packet 53 while a pickaxe is worn, moves ore into storage and back with the
 * deposit and withdraw buttons, and forges weapons to the next tier. Forging takes four copies of
 * a weapon. Three copies are enough with 100 ores of the weapon's tier or a siege pass, and
 * nothing is forged past tier 6. The give helper adds an item count times.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.model.players.Player;

/** Mining ores, storing them and forging weapons to the next tier. */
class MiningForgingTest extends GameTest {

	/**
	 * Adds id count times, one addItem call per copy.
	 */
	static void give(Player p, int id, int count) {
		for (int i = 0; i < count; i++) {
			p.getInventory().addItem(id);
		}
	}

	@Test
	void minedOresAreStoredAndWeaponsForgedToTheNextTier() {
		Client c = online("ivy");
		Player p = c.player();
		p.getEquipment().wearItem(153, 1, 0);
		// Mining succeeds only sometimes, so packet 53 with argument 1 is sent up to 51 times
		// until ore 160 appears; rocksMined must then be exactly 1.
		for (int i = 0; i < 51 && !p.getInventory().playerHasItem(160); i++) {
			c.send(53, payload(1));
			tick(1);
		}
		assertTrue(p.getInventory().playerHasItem(160) && c.sees("You get some ore."));
		assertEquals(1, p.getPGD().rocksMined);

		c.button("ore_deposit_0");
		assertEquals(1, p.getForging().oreCounts[0]);
		assertFalse(p.getInventory().playerHasItem(160));
		c.button("ore_withdraw_0");
		assertEquals(0, p.getForging().oreCounts[0]);
		assertTrue(p.getInventory().playerHasItem(160));

		c.object("open_forge", 0, 0);
		assertTrue(c.sees("ForgeCanvas"));
		// The item 0 that the pickaxe displaced, plus these three, make four copies.
		give(p, 0, 3);
		assertEquals(4, p.getInventory().getItemCount(0), "with the pistol the pickaxe replaced");
		// /forge 0 takes all four copies and gives item 33.
		c.chat("/forge 0");
		assertEquals(0, p.getInventory().getItemCount(0));
		assertTrue(p.getInventory().playerHasItem(33), "Pistol +1");

		// Packet 21 with item 33 sends that weapon's stat boxes.
		c.send(21, payload(33));
		tick(1);
		assertTrue(c.sees("Stat_Box_Weapon_Kills") && c.sees("Stat_Box_Weapon_Accuracy"));
	}

	@Test
	void forgingNeedsFourWeaponsOneLessWithOresOrASiegePassAndStopsAtTheLastTier() {
		Player p = online("jo").player();
		// Three copies alone are refused and kept.
		give(p, 1, 3);
		p.getForging().forgeItem(1);
		assertEquals(3, p.getInventory().getItemCount(1), "three are not enough");
		// With 150 ores the three copies are enough; 100 ores are used and 50 remain.
		p.getForging().oreCounts[0] = 150;
		p.getForging().forgeItem(1);
		assertTrue(p.getInventory().playerHasItem(39) && p.getInventory().getItemCount(1) == 0);
		assertEquals(50, p.getForging().oreCounts[0], "100 ores of the weapon's tier are used");

		give(p, 39, 3);
		// Siege pass tier 4 also lets three copies be forged.
		p.siegePassTier = 4;
		p.getForging().forgeItem(39);
		assertTrue(p.getInventory().playerHasItem(40), "tier 1 forged to 2 with the siege pass");

		// Even four copies of item 38 are refused.
		give(p, 38, 4);
		p.getForging().forgeItem(38);
		assertEquals(4, p.getInventory().getItemCount(38), "tier 6 is the last");
	}

	@Test
	void rocksNeedAGoodEnoughPickaxe() {
		Client c = online("kai");
		c.player().getEquipment().wearItem(153, 1, 0);
		c.send(53, payload(2));
		tick(1);
		assertTrue(c.sees("You need a better pickaxe to mine this rock."));
		// A refused mine adds no mining effort.
		assertEquals(0, c.player().getPA().miningEffort);
	}
}
