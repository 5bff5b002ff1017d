/*
 * Plain record of one item lying on the ground, with its owner and the two tick counters that
 * GroundItemManager advances.
 */
package server.model.items;

public class GroundItem {

    /**
     * An owned item becomes visible to all after 300 updates. From then its removeTicks count
     * starts, and it is removed after 3000 more.
     */
    public static final int ITEM_UNHIDE_TICK_COUNT = 300;
    public static final int ITEM_REMOVE_TICK_COUNT = 3000;

    public int itemId;
    public int itemX;
    public int itemY;
    public int amount;
    public int ownerPlayerId;// -1 visible to all
    public int hideTicks;// visible to all once it reaches ITEM_UNHIDE_TICK_COUNT
    public int removeTicks;// removed once it reaches ITEM_REMOVE_TICK_COUNT
    public int gameInstanceId;

    public GroundItem(int id, int x, int y, int amount, int owner, int gameInstanceId) {
        this.itemId = id;
        this.itemX = x;
        this.itemY = y;
        this.amount = amount;
        this.ownerPlayerId = owner;
        this.gameInstanceId = gameInstanceId;
        this.hideTicks = 0;
        this.removeTicks = 0;
    }
}
