/*
 * Sells an item for score. If score covers the item's value, the cost is deducted, the item is
 * worn, and the weapon held before the purchase goes into the inventory.
 */
package server.model.players;

import server.model.items.ItemDef;

public class PlayerShops {

	private Player p;

	public PlayerShops(Player p) {
		this.p = p;
	}

	public void buyItem(int itemId) {
		int currentWeapon = p.getEquipment().getPlayerWeapon();
		int cost = ItemDef.getInstance().getValue(itemId);
		if(p.score >= cost) {
			p.score -= cost;
			p.getEquipment().wearItem(itemId, 1,0);
			p.getInventory().addItem(currentWeapon);
			p.getPP().sendSound("buy");
		} else {
			p.getPP().sendMessage("You can't afford this item.");
		}
	}
}
