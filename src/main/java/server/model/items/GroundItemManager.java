/*
 * Keeps every ground item across all game instances in one list and ages each of them once per
 * update call. Owned items turn public after ITEM_UNHIDE_TICK_COUNT updates, and public items are
 * dropped after ITEM_REMOVE_TICK_COUNT more, so an owned drop lasts about 3300 updates.
 * updateRequired marks that the list or its visibility changed. sendGroundItems filters the list
 * by owner and instance for one player.
 */
package server.model.items;

import java.util.ArrayList;
import java.util.List;

import server.model.players.Player;

public class GroundItemManager {


    public static GroundItemManager getInstance() {
        if (instance == null) {
            instance = new GroundItemManager();
        }
        return instance;
    }
    private static GroundItemManager instance = new GroundItemManager();


    public void init() {

    }

    public void update() {
        // Cleared at the start of every update, so it reports only changes from this pass or from
        // adds and removals made after it.
        updateRequired = false;
        ArrayList<GroundItem> toRemove = new ArrayList<>();
        // Removals are collected and applied after the loop, because removing from the list inside
        // a for-each would throw ConcurrentModificationException.
        for (GroundItem g : groundItems) {

            // visible to all
            if (g.ownerPlayerId == -1) {
                g.removeTicks++;
                if (g.removeTicks >= (GroundItem.ITEM_REMOVE_TICK_COUNT)) {
                    toRemove.add(g);
                    updateRequired = true;
                }
                continue;
            }
            // not visible to all
            g.hideTicks++;
            if (g.hideTicks >= GroundItem.ITEM_UNHIDE_TICK_COUNT) {
                // On the next update the item takes the public branch, where removeTicks counts up
                // from 0.
                g.ownerPlayerId = -1; // set to visible for all
                updateRequired = true;
            }

        }

        for (int j = 0; j < toRemove.size(); j++) {
            GroundItem i = toRemove.get(j);
            groundItems.remove(i);
        }
    }


    public void addGroundItem(int id, int x, int y, int amount, int owner, int instance) {
        groundItems.add(new GroundItem(id, x, y, amount, owner, instance));
        updateRequired = true;
    }

    /**
     * Removes only the first entry matching id, position and instance. Owner and amount are not
     * compared.
     */
    public boolean removeGroundItem(int id, int x, int y, int instance) {
        for (int i = 0; i < groundItems.size(); i++) {
            GroundItem g = groundItems.get(i);
            if (g.itemId == id && g.itemX == x && g.itemY == y && g.gameInstanceId == instance) {
                groundItems.remove(i);
                updateRequired = true;
                return true;
            }
        }
        return false;
    }

    public boolean itemExists(int id, int x, int y, int instance) {
        for (int i = 0; i < groundItems.size(); i++) {
            GroundItem g = groundItems.get(i);
            if (g.itemId == id && g.itemX == x && g.itemY == y && g.gameInstanceId == instance) {
                return true;
            }
        }
        return false;
    }

    public void sendGroundItems(Player p) {

        // send the ones belonging to him and non belonging to him, but visible
        ArrayList<GroundItem> playerItems = new ArrayList<GroundItem>();
        for (GroundItem g : groundItems) {
            // Keeps items owned by this player's uuid or public ones, limited to the player's own
            // game instance.
            if (g.ownerPlayerId == p.uuid || g.ownerPlayerId == -1) {
                if (g.gameInstanceId != p.gameInstanceId) {
                    continue;
                }
                playerItems.add(g);
            }
        }
        p.getPP().sendGroundItemUpdate(playerItems);
    }

    public void destroyAllInInstance(int instanceId) {
        groundItems.removeIf(item -> item.gameInstanceId == instanceId);
    }

    public boolean updateRequired = false;
    public List<GroundItem> groundItems = new ArrayList<GroundItem>();
}
