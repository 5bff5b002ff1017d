/*
 * Gives one of six fixed item ids at random and adds it to the player's inventory when there is
 * room. It returns true only when an item was added, and otherwise messages the player and returns
 * false.
 */
package server.model.content;

import server.model.players.Player;
import server.util.Misc;

public class MysteryBox {

    private static final int[] ITEM_IDS = new int[] { 69, 57, 63, 99, 111, 75 };

    public static boolean open(Player p) {

        if (!p.getInventory().hasSpace(1)) {
            p.getPP().sendMessage("bank some items and relog to collect your prize");
            return false;
        }
        // The range check keeps the array index valid whatever Misc.random returns; an
        // out-of-range value sends the error message.
        int index = Misc.random(ITEM_IDS.length - 1);
        if (index >= 0 && index < ITEM_IDS.length) {
            p.getInventory().addItem(ITEM_IDS[index]);
            return true;
        }
        p.getPP().sendMessage("error: try again.");
        return false;
    }
}
