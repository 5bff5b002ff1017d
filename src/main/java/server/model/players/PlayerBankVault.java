/*
 * Stores one player's vault as 100 item slots, viewed four pages of 25 at a time, where id -1
 * marks an empty slot. Deposit, add and remove work on whole stacks found by item id, while
 * withdraw and swap take page-relative slots mapped through currentPage. Every change sets
 * updateRequired. setData loads saved ids and counts, which the two list getters return in the
 * same slot order.
 */
package server.model.players;

import java.util.ArrayList;

import server.model.items.Item;

public class PlayerBankVault {

	public static final int MAX_PAGE_COUNT = 4;

	private Player player;

	private int currentPage;

	public Item[] bankVaultItems = new Item[100];

	public PlayerBankVault(Player player) {
		this.player =player;
		currentPage = 0;
		for (int i = 0; i < bankVaultItems.length; i++) {
			bankVaultItems[i] = new Item(-1,0);
		}

		// A new vault starts with item 2, count 1, in the first slot.
		bankVaultItems[0] = new Item(2,1);

		updateRequired = true;
	}

	public boolean isEmpty() {
		boolean isempty = true;
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id != -1) {
				isempty = false;
			}
		}
		return isempty;
	}

	public void setData(ArrayList<Integer> ids, ArrayList<Integer> amounts) {
		for (int i = 0; i < ids.size(); i++) {
			bankVaultItems[i] = new Item(ids.get(i),amounts.get(i));
		}
		// Merges duplicate ids into the earliest stack, so loading [A:1, B:1, A:2] gives A:3 and
		// B:1 with the third slot emptied.
		for (int i = 0; i < bankVaultItems.length; i++) {
			for (int j = 0; j < i; j++) {
				if (bankVaultItems[i].id != -1 && bankVaultItems[i].id == bankVaultItems[j].id) {
					bankVaultItems[j].amount += bankVaultItems[i].amount;
					bankVaultItems[i] = new Item(-1,0);
				}
			}
		}
		// Compacts by moving each later slot into any earlier empty slot, so [empty, X] becomes
		// [X, empty].
		for (int i = 0; i < bankVaultItems.length; i++) {
			for (int j = 0; j < i; j++) {
				if (bankVaultItems[j].id == -1) {
					bankVaultItems[j] = bankVaultItems[i];
					bankVaultItems[i] = new Item(-1,0);
				}
			}
		}
		updateRequired = true;
	}

	public Item[] getBankVaultItemsForCurrentPage() {
		Item[] page = new Item[25];
		int j = 0;
		// Page p covers indices 25p to 25p+24; page 2 is 50 to 74. The array holds the vault's own
		// Item objects.
		for (int i = 25*currentPage; i < (25*currentPage)+25; i++) {
			page[j] = bankVaultItems[(25*currentPage) + j];
			j++;
		}

		return page;
	}

	public int getNextFreeSlot() {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Prefers the slot of an existing stack of this id, falls back to the first empty slot, and
	 * returns -1 when the vault is full.
	 */
	public int canDepositItem(int itemId) {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == itemId) {
				return i;//this item already exists, so deposit by slot. Return its slot
			}
		}
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == -1) {
				return i;//this item does not yet exist in your vault, so find free slot
			}
		}
		return -1;
	}

	public void depositItem(int id) {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == id) {
				// Stacks one unit only if the inventory actually gave one up.
				if (player.getInventory().removeItemId(id)) {
					player.getLogging().writeBankVaultLog(1,id,"success [STACKED]");
					bankVaultItems[i].amount++;
					updateRequired = true;
					return;
				}
			}
		}
		int slot = getNextFreeSlot();
		if (slot == -1) {
			player.getLogging().writeBankVaultLog(1,id,"Fail [FULL]");
			player.getPP().sendMessage("Your bank vault is too full.");
		} else {
			if (player.getInventory().removeItemId(id)) {
				player.getLogging().writeBankVaultLog(1,id,"Success [NEW SLOT]");
				System.out.println("item " + id + " deposited in slot " + slot);
				bankVaultItems[slot] = new Item(id,1);
				updateRequired = true;
			}
		}
	}

	/**
	 * Like depositItem, but it takes nothing from the inventory.
	 */
	public void addItem(int id) {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == id) {
				player.getLogging().writeBankVaultLog(1,id,"success [SPAWNED & STACKED]");
				bankVaultItems[i].amount++;
				updateRequired = true;
				return;
			}
		}
		int slot = getNextFreeSlot();
		if (slot == -1) {
			player.getLogging().writeBankVaultLog(1,id,"Fail [FULL]");
			player.getPP().sendMessage("Your bank vault is too full.");
		} else {
			player.getLogging().writeBankVaultLog(1,id,"Success [SPAWNED NEW SLOT]");
			bankVaultItems[slot] = new Item(id,1);
			updateRequired = true;
		}
	}

	public void clear() {
		for (int i = 0; i < bankVaultItems.length; i++) {
			// Slots holding item 27 are kept; every other slot is emptied.
			if (bankVaultItems[i].id != 27) {//item 27 is never cleared
				bankVaultItems[i] = new Item(-1,0);
				updateRequired = true;
			}
		}
	}

	/**
	 * slot is 0 to 24 within the current page; on page 1, slot 3 is index 28. One unit moves to
	 * the inventory per call, and an emptied stack becomes a blank slot.
	 */
	public void withdrawItem(int slot) {
		if (!isValidSlot(slot)) {
			return;
		}
		Item item = bankVaultItems[SlotToArrayIndex(slot)];
		if (item.id == -1 || item.amount <= 0) {
			return;
		}

		if (!player.getInventory().hasSpace(1)) {
			player.getPP().sendMessage("Your inventory is already full.");
			return;
		}

		player.getInventory().addItem(item.id);
		player.getPP().sendSound("Vault_Withdraw");
		bankVaultItems[SlotToArrayIndex(slot)].amount--;
		if (bankVaultItems[SlotToArrayIndex(slot)].amount <= 0) {
			bankVaultItems[SlotToArrayIndex(slot)] = new Item(-1,0);
		}
		updateRequired = true;
	}

	/**
	 * Takes the amount from the first stack of this id and empties the slot if the stack ends at
	 * zero or below. If no stack matches, nothing changes and nothing is logged.
	 */
	public void removeItem(int itemId, int amount) {
		for (int index = 0; index < this.bankVaultItems.length; index++) {
			if (this.bankVaultItems[index].id == itemId) {
				this.bankVaultItems[index].amount -= amount;
				player.getLogging().writeBankVaultLog(0,itemId,"[SUCCESS]");
				if (bankVaultItems[index].amount <= 0) {
					this.bankVaultItems[index] = new Item(-1,0);
				}
				this.updateRequired = true;
				return;
			}
		}
	}

	/**
	 * Both slots are relative to the current page, so items only swap within one page.
	 */
	public void swap(int slot1, int slot2) {
		if (!isValidSlot(slot1) || !isValidSlot(slot2)) {
			return;
		}
		int index1 = SlotToArrayIndex(slot1);
		int index2 = SlotToArrayIndex(slot2);
		Item temp = bankVaultItems[index2];
		bankVaultItems[index2] = bankVaultItems[index1];
		bankVaultItems[index1] = temp;
		updateRequired = true;
	}

	private int SlotToArrayIndex(int slot) {
		return (currentPage*25) + slot;
	}

	private boolean isValidSlot(int slot) {
		return slot >= 0 && slot < 25 && SlotToArrayIndex(slot) < bankVaultItems.length;
	}

	public ArrayList<Integer> getBankVaultIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < bankVaultItems.length; i++) {
			ids.add(bankVaultItems[i].id);
		}
		return ids;
	}

	public ArrayList<Integer> getBankVaultCounts() {
		ArrayList<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < bankVaultItems.length; i++) {
			counts.add(bankVaultItems[i].amount);
		}
		return counts;
	}

	public void nextPage() {
		currentPage++;
		// Wraps from the last page to the first: page 3 goes to 0. The text shows the page number
		// counting from one, such as "1/4".
		currentPage %= MAX_PAGE_COUNT;
		updateRequired = true;
		player.getPP().sendFrame("BankVault_Page_Text",(currentPage+1)+"/"+MAX_PAGE_COUNT);
	}

	public void previousPage() {
		currentPage--;
		if (currentPage < 0) {
			currentPage = MAX_PAGE_COUNT-1;
		}
		updateRequired = true;
		player.getPP().sendFrame("BankVault_Page_Text",(currentPage+1)+"/"+MAX_PAGE_COUNT);
	}

	public void bankAll() {
		// Deposits one unit from each occupied inventory slot through depositItem. The sound plays
		// once, whatever was deposited.
		for (int i = 0; i < player.getInventory().inventoryItems.length; i++) {
			if (player.getInventory().inventoryItems[i].id != -1) {
				depositItem(player.getInventory().inventoryItems[i].id);
			}
		}
		player.getPP().sendSound("Vault_Deposit");
	}

	public boolean containsItem(int id) {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the count of the first matching stack, or 0 when the id is absent.
	 */
	public int getItemCount(int id) {
		for (int i = 0; i < bankVaultItems.length; i++) {
			if (bankVaultItems[i].id == id) {
				return bankVaultItems[i].amount;
			}
		}
		return 0;
	}

	/**
	 * Set by every change to the contents or the page; this class never clears it.
	 */
	public boolean updateRequired = false;
	public boolean bankVaultOpen = false;

}
