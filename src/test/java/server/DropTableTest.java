/*
 * Loads the boss drop table from its file, where row 0 is the Nothing entry with item -1 rather
 * than a header. It then rolls a hand-built table to check that only items with a nonzero chance
 * come out.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import server.model.content.drops.DropTable;
import server.model.content.drops.DropTableLoader;

/** The drop tables the NPC drops are rolled from. */
class DropTableTest extends GameTest {

	@Test
	void tablesLoadWithoutTheirHeaderAndRollOnlyWhatHasAChance() {
		DropTable boss = DropTableLoader.load("bossNPCDropTable");
		assertEquals("Nothing", boss.names[0]);
		assertEquals(-1, boss.itemId[0]);

		DropTable table = new DropTable();
		table.itemId = new int[] { 4, 5, 6 };
		table.chance = new int[] { 1, 0, 3 };
		Set<Integer> rolled = new HashSet<>();
		// Over 400 rolls both item 4 and item 6 are expected to appear, while item 5, at chance 0,
		// never may.
		for (int i = 0; i < 400; i++) {
			rolled.add(table.roll(0));
		}
		assertEquals(Set.of(4, 6), rolled);
	}
}
