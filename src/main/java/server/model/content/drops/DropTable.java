/*
 * Picks an item id by a weighted random choice over parallel name, id and chance arrays, returning
 * -1 when no entry is hit.
 */
package server.model.content.drops;

import server.util.Misc;

public class DropTable {

    public String[] names;
    public int[] itemId;
    public int[] chance;

    public int roll(int storyPortalLevel) {
        int totalChance = 0;
        for (int i = 0; i < chance.length; i++) {
            totalChance+=chance[i];
        }
        int dropRoll = Misc.random(totalChance);
        int currentTotal = 0;
        // Running totals split the roll into bands: chances 5,3 give 0-4 for the first item and
        // 5-7 for the second.
        for (int i = 0; i < chance.length; i++) {
            currentTotal+=chance[i];
            if (dropRoll < currentTotal) {
                return itemId[i];
            }
        }
        return -1;
    }

}
