/*
 * Drops an inventory item onto the ground in the player's instance, after checking that the
 * claimed slot really holds the claimed item id.
 */
package server.networking.packet.impl;

import server.model.items.GroundItemManager;
import server.model.items.Item;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class DropItemPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int itemId = packet.getInt();
		int slot = packet.getInt();
		
		if (!player.getInventory().playerHasItem(itemId, slot)) {
			return;
		}
		
		Item i = player.getInventory().inventoryItems[slot];
		
		if (i.id != itemId) {
			return;
		}
		
		// Item 167 never reaches the ground: when no pet is out, it is removed from the inventory
		// and pet 14 is placed one unit off the player's x and z.
		if (itemId == 167) {
			if (player.getPet().currentPetId == -1) {
				if (player.getInventory().removeItemId(167)) {
					player.getPet().placePet(14, (int)player.x - 1, (int)player.z - 1);
				}
			} else {
				player.getPP().sendMessage("You already have a pet out.");
			}
			
			return;
		}
		
		if (!ItemDef.getInstance().isTradable(i.id)) {
			player.getPP().sendMessage("You cannot drop this item.");
			return;
		}
		
		// The whole stack amount goes down at the player's truncated x and z, tagged with the
		// player's uuid and instance, before the slot is cleared.
		GroundItemManager.getInstance().addGroundItem(i.id, (int)player.x, (int)player.z, i.amount, player.uuid, player.gameInstanceId);
		player.getInventory().removeItem(slot);
		
		player.getLogging().writeDropItem(itemId);
	}
}
