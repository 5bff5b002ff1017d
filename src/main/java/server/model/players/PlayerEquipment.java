package server.model.players;

import java.util.ArrayList;

import server.model.items.ItemDef;

public class PlayerEquipment {

	public static final int TOTAL_SLOTS = 6;

    public static final int PLAYER_WEAPON = 0;

    public static final int PLAYER_AURA = 1;

    /**
     * Item id per slot, -1 when empty; equipmentN holds the matching amount.
     */
    public int[] equipment = new int[TOTAL_SLOTS];

    public int[] equipmentN = new int[TOTAL_SLOTS];

	public int lastWeaponId;

	private Player p;

	public PlayerEquipment(Player p) {
		this.p = p;
		this.lastWeaponId = -1;
		for (int i = 0; i < TOTAL_SLOTS; i++) {
			this.equipment[i] = -1;
			this.equipmentN[i] = 0;
		}
	}

	public void unEquipItem(int slot) {
		if (slot < 0 || slot >= TOTAL_SLOTS) {
			return;
		}
		if (equipment[slot] == -1) {
			return;
		}
		// Without a free inventory space the item stays worn, yet both update flags are still set
		// below.
		if (p.getInventory().hasSpace(1)) {
			int removedId = equipment[slot];
			p.getInventory().addItem(removedId);
			equipment[slot] = -1;
			p.getLogging().writeEquipWeapon(removedId, 0);
		}
		p.appearenceUpdateRequired = true;
		p.getInventory().updateRequired = true;
	}

	public void clear() {
		for (int i = 0; i < equipment.length; i++) {
			equipment[i] = -1;
		}
		p.appearenceUpdateRequired = true;
		p.getInventory().updateRequired = true;
	}

	public void wearItem(int id, int amount, int equipmentSlot) {
		if (id == -1) {
			return;
		}
		// Captured before the slot changes, so lastWeaponId keeps the weapon held before this
		// call.
		this.lastWeaponId = this.getPlayerWeapon();
		// The slot comes from the item definition, not from equipmentSlot.
		int slot = ItemDef.getInstance().getItemSlot(id);
		// The displaced item goes back to the inventory before it is overwritten.
		if (equipment[slot] != -1) {
			int previousId = equipment[slot];
			this.p.getInventory().addItem(previousId);
		}
		this.equipment[slot] = id;
		this.equipmentN[slot] = amount;
		this.p.getPP().sendSound("wear_item");
		this.p.getPA().resetAmmo();
		this.p.appearenceUpdateRequired = true;
		this.p.getLogging().writeEquipWeapon(id, 1);
	}

	public int getPlayerWeapon() {
		return equipment[PlayerEquipment.PLAYER_WEAPON];
	}

	public ArrayList<Integer> getEquipmentIds() {
		ArrayList<Integer> ids = new ArrayList<>();
		for (int i = 0; i < this.equipment.length; i++) {
			ids.add(this.equipment[i]);
		}
		return ids;
	}

	public ArrayList<Integer> getEquipmentCounts() {
		ArrayList<Integer> counts = new ArrayList<>();
		for (int i = 0; i < this.equipmentN.length; i++) {
			counts.add(this.equipmentN[i]);
		}
		return counts;
	}

	public void setData(ArrayList<Integer> ids, ArrayList<Integer> amounts) {
		// Copies ids.size() entries from index 0; amounts must be at least that long and ids no
		// longer than TOTAL_SLOTS.
		for (int i = 0; i < ids.size(); i++) {
			this.equipment[i] = ids.get(i);
			this.equipmentN[i] = amounts.get(i);
		}
	}

	public void destroyWeapon() {
		int weaponId = this.equipment[PLAYER_WEAPON];
		if (weaponId == 23 || weaponId == 32) {
			this.equipment[PLAYER_WEAPON] = -1;
			this.equipmentN[PLAYER_WEAPON] = 0;
		}
	}

	public void removeItem(int itemId) {
		for (int i = 0; i < this.equipment.length; i++) {
			if (this.equipment[i] == itemId) {
				this.equipment[i] = -1;
				this.equipmentN[i] = 0;
			}
		}
	}

	public boolean hasItem(int itemId) {
		for (int i = 0; i < this.equipment.length; i++) {
			if (this.equipment[i] == itemId) {
				return true;
			}
		}
		return false;
	}

}
