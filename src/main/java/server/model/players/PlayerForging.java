package server.model.players;

import java.util.Arrays;

import server.model.items.ItemDef;

public class PlayerForging {
	/**
	 * Each row: base item id followed by the ids of its forged tiers.
	 */
	private static final int[][] FORGING_DATA = { { 0, 33, 34, 35, 36, 37, 38 }, { 1, 39, 40, 41, 42, 43, 44 },
			{ 2, 45, 46, 47, 48, 49, 50 }, { 3, 51, 52, 53, 54, 55, 56 }, { 4, 57, 58, 59, 60, 61, 62 },
			{ 5, 63, 64, 65, 66, 67, 68 }, { 6, 69, 70, 71, 72, 73, 74 }, { 12, 75, 76, 77, 78, 79, 80 },
			{ 14, 81, 82, 83, 84, 85, 86 }, { 15, 87, 88, 89, 90, 91, 92 }, { 17, 93, 94, 95, 96, 97, 98 },
			{ 18, 99, 100, 101, 102, 103, 104 }, { 19, 105, 106, 107, 108, 109, 110 },
			{ 20, 111, 112, 113, 114, 115, 116 }, { 24, 117, 118, 119, 120, 121, 122 },
			{ 25, 123, 124, 125, 126, 127, 128 }, { 26, 129, 130, 131, 132, 133, 134 },
			{ 142, 143, 144, 145, 146, 147, 148 }, { 153, 154, 155, 156, 157, 158, 159 } };

	// amount of weapons required when forging
	public static final int FORGE_ITEM_COUNT_REQUIRED = 4;

	/**
	 * Column 0 is the base item itself, so tier 0 returns baseId; an unknown base gives -1.
	 */
	public static int getItemIDForTier(int baseId, int tier) {
		for (int i = 0; i < FORGING_DATA.length; i++) {
			if (FORGING_DATA[i][0] == baseId) {
				return FORGING_DATA[i][tier];
			}
		}
		return -1;
	}

	/**
	 * Matches column 0 only, so a forged tier id such as 33 returns false.
	 */
	public static boolean isForgeable(int id) {
		for (int i = 0; i < FORGING_DATA.length; i++) {
			if (FORGING_DATA[i][0] == id) {
				return true;
			}
		}
		return false;
	}

	public int[] oreCounts = new int[7];
	private Player p;

	public PlayerForging(Player p) {
		this.p = p;
		Arrays.fill(this.oreCounts, 0);
	}

	/**
	 * The cost starts at 4 and drops by one for at least 100 ores at the item's level and by one
	 * more for a siegePassTier of 4 or more, down to 2.
	 */
	public void forgeItem(int id) {
		int requiredWeaponCount = FORGE_ITEM_COUNT_REQUIRED;
		int itemLevel = ItemDef.getInstance().getWeaponLevel(id);
		System.out.println("trying to forge item id " + id + " item level " + itemLevel);
		boolean usingOres = false;
		if (this.oreCounts[itemLevel] >= 100) {
			requiredWeaponCount -= 1;
			usingOres = true;
		}
		// siege pass tier 4 and above lowers the required weapon count
		if (this.p.siegePassTier >= 4) {
			requiredWeaponCount -= 1;
		}
		if (!this.p.getInventory().playerHasItemCount(id, requiredWeaponCount)) {
			this.p.getPP().sendMessage("You need " + requiredWeaponCount + " of this item to forge.");
			return;
		}
		for (int i = 0; i < FORGING_DATA.length; i++) {
			for (int level = 0; level < 7; level++) {
				// For example, id 33 sits at level 1 of the first row and becomes 34. An id at the
				// last tier has level + 1 equal to the row length, so nothing is removed or added.
				if (FORGING_DATA[i][level] == id) {
					if (level + 1 < FORGING_DATA[i].length) {
						int currentItem = FORGING_DATA[i][level];
						int newItemId = FORGING_DATA[i][level + 1];
						// The 100 ores are spent only when an upgrade actually happens.
						if (usingOres) {
							this.oreCounts[itemLevel] -= 100;
						}
						this.p.getInventory().removeItemIdAmount(currentItem, requiredWeaponCount);
						this.p.getInventory().addItem(newItemId);
						this.p.getPP().sendForgingData(this.p.siegePassTier, this.oreCounts);
					}
				}
			}
		}
	}
}
