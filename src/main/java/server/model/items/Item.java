/*
 * Pairs an item id with an amount. The stackable flag is computed once from ItemDef at
 * construction.
 */
package server.model.items;

public class Item {
    public int id;
    public int amount;
    public boolean stackable = false;

    public Item() {
        this.id = -1;
        this.amount = -1;
        this.stackable = false;
    }

    public Item(int id, int amount) {
        this.id = id;
        this.amount = amount;
        // The range check short-circuits, so ids outside the loaded range, such as -1, are never
        // looked up and stay non-stackable.
        stackable = id >= 0 && id < ItemDef.totalItemsLoaded && ItemDef.getInstance().isStackable(id);
    }

}
