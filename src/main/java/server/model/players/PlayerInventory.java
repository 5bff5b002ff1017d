/*
 * Keeps a player's 24 inventory slots as Item objects, where id -1 with amount 0 marks an empty
 * slot, and offers ways to fill, empty, query, reorder and export them. Each change made here sets
 * updateRequired, which PlayerManager.update reads to send the inventory to the client and then
 * resets. The add methods differ in which slots they search first and in what happens when no slot
 * is free: a message, a deposit to the bank vault, or nothing at all. Counts and lookups compare
 * item ids slot by slot and ignore the amount field.
 */
package server.model.players;

import java.util.ArrayList;

import server.model.items.Item;

public class PlayerInventory
{

	/**
	 * Has 24 entries from construction on, and each is filled with an Item, so the scans below
	 * read .id without a null check.
	 */
	public Item[] inventoryItems;

	/*
	 * Initialization of inventoryItems Array
	 */
	public PlayerInventory(Player p) {
		inventoryItems = new Item[24];
		this.p = p;
		for(int i = 0; i < 24; i++)
			inventoryItems[i] = new Item(-1, 0);
	}


	/**
	 * ids and amounts are read in parallel by index, so they must have equal length and at most 24
	 * entries. Slots past ids.size() keep what they held. The lists from getInventoryItemIds and
	 * getInventoryItemCounts fit this shape.
	 */
	public void setData(ArrayList<Integer> ids, ArrayList<Integer> amounts) {
		for(int i = 0; i < ids.size(); i++) {
			inventoryItems[i] = new Item(ids.get(i), amounts.get(i));
		}
		updateRequired = true;
	}

	/**
	 * Searches slots 18 to 23 first, then 0 to 17, so with slots 0 and 20 both empty the item
	 * lands in slot 20. The new item always has amount 1.
	 */
	public void addItem(int id) {
		boolean added = false;
		for(int i = 18; i < 24; i++) {
			if(inventoryItems[i].id == -1) {
				inventoryItems[i] = new Item(id, 1);
				added = true;
				updateRequired = true;
				break;
			}
		}
		if(!added) {
			for(int i = 0; i < 18; i++) {
				if(inventoryItems[i].id == -1) {
					inventoryItems[i] = new Item(id, 1);
					added = true;
					updateRequired = true;
					break;
				}
			}
		}
		if(!added)
			p.getPP().sendMessage("Your inventory is too full.");
	}
	
	/**
	 * Uses the same slot order as addItem, but when all 24 slots are taken the item is deposited
	 * to the bank vault instead of being refused.
	 */
	public void forceAddItem(int id) {
		boolean added = false;
		for(int i = 18; i < 24; i++) {
			if(inventoryItems[i].id == -1) {
				inventoryItems[i] = new Item(id, 1);
				added = true;
				updateRequired = true;
				break;
			}
		}
		if(!added) {
			for(int i = 0; i < 18; i++) {
				if(inventoryItems[i].id == -1) {
					inventoryItems[i] = new Item(id, 1);
					added = true;
					updateRequired = true;
					break;
				}
			}
		}
		if(!added)
			p.getBankVault().depositItem(id);
	}
	
	/**
	 * Searches from slot 0 upward, so with slots 0 and 20 empty the item lands in slot 0.
	 */
	public void addItemReverse(int id) {
		boolean added = false;
		for(int i = 0; i < 24; i++) {
			if(inventoryItems[i].id == -1) {
				inventoryItems[i] = new Item(id, 1);
				added = true;
				updateRequired = true;
				break;
			}
		}
		if(!added)
			p.getPP().sendMessage("Your inventory is too full.");
	}
		
	/**
	 * Places the item only if that slot is empty. An occupied slot leaves everything unchanged,
	 * with no message and no flag set.
	 */
	public void addItem(int id, int slot)
	{
		if(inventoryItems[slot].id == -1)
		{
			inventoryItems[slot] = new Item(id, 1);
			updateRequired = true;
		}
	}
	
	/*
	 * returns true if the player's inventory has the space wanted
	 */
	public boolean hasSpace(int numSlots) {
		// Counts empty slots, not stacking room. With 3 empty slots, hasSpace(3) is true and
		// hasSpace(4) is false.
		int slotsAvailable = 0;
			for(int i = 0; i < inventoryItems.length; i++) {
				if(inventoryItems[i].id == -1)
					slotsAvailable++;
			}
		return slotsAvailable >= numSlots;
	}

	public void removeItem(int slot)
	{
		inventoryItems[slot] = new Item(-1, 0);
		updateRequired = true;
	}

	/**
	 * Empties only the lowest-numbered slot holding itemId, whatever its amount, and reports
	 * whether one was found.
	 */
	public boolean removeItemId(int itemId)
	{
		for(int i = 0; i < 24; i++) {
			if(inventoryItems[i].id == itemId) {
				inventoryItems[i] = new Item(-1, 0);
				updateRequired = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each pass removes one whole slot. Asking for 5 when only 2 slots match empties those 2, and
	 * the remaining calls just return false.
	 */
	public void removeItemIdAmount(int itemId, int count) {
		for(int i = 0; i < count; i++) {
			removeItemId(itemId);
		}
	}
	
	public void clear()
	{
		for(int i = 0; i < inventoryItems.length; i++)
		{
			// Slots holding item id 27 survive a clear; every other slot is reset to empty.
			if(inventoryItems[i].id != 27) 
			{
				inventoryItems[i] = new Item(-1, 0);
				updateRequired = true;
			}
			
		}
	}
	
	public boolean playerHasItem(int itemId, int slot) {
		if (inventoryItems[slot].id == itemId)
			return true;
		return false;
	}
	
	public boolean playerHasItem(int itemId) {
		for(int i = 0; i < 24; i++) {
			if(inventoryItems[i].id == itemId)
				return true;
		}
		return false;
	}
	
	/**
	 * Counts matching slots, not summed amounts, so one slot holding amount 5 adds 1.
	 */
	public int getItemCount(int itemId) {
		int count = 0;
		for(int i = 0; i < 24; i++) {
			if(inventoryItems[i].id == itemId)
				count++;
		}
		return count;
	}
	
	public boolean playerHasItemCount(int itemId, int amount) {
		int count = 0;
		for(int i = 0; i < 24; i++) {
			if(inventoryItems[i].id == itemId)
				count++;
		}
		return count >= amount;
	}

	public void swap(int slot1, int slot2)
	{
		Item i = inventoryItems[slot1];
		Item i2 = inventoryItems[slot2];
		
		inventoryItems[slot1] = i2;
		inventoryItems[slot2] = i;
		updateRequired = true;
	}	
	
	/**
	 * Index i in the returned list is slot i, matching getInventoryItemCounts, so the pair can be
	 * passed back into setData.
	 */
	public ArrayList<Integer> getInventoryItemIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(int i = 0; i < inventoryItems.length; i++) {
			ids.add(inventoryItems[i].id);
		}
		return ids;
	}
	
	public ArrayList<Integer> getInventoryItemCounts() {
		ArrayList<Integer> counts = new ArrayList<Integer>();
		for(int i = 0; i < inventoryItems.length; i++) {
			counts.add(inventoryItems[i].amount);
		}
		return counts;
	}

	
	/**
	 * Raised by changes here and cleared by PlayerManager.update after it sends the inventory.
	 */
	public boolean updateRequired = false;
	
	
	private Player p;
}
