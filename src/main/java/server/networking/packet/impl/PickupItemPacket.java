/*
 * Moves a ground item into the player's inventory when the player stands within 3 units of it, has
 * a free slot and the item exists in their instance, then announces the pickup in that instance's
 * chat.
 */
package server.networking.packet.impl;

import server.model.items.GroundItemManager;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;
import server.util.MathUtil;

public class PickupItemPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int itemId = packet.getInt();
		int x = packet.getInt();
		int y = packet.getInt();

		boolean error = false;

		// The client's y is compared with the player's z, the same axis drops use for ground
		// positions.
		if (MathUtil.distance(player.x, player.z, x, y) > 3.0) {
			error = true;
		}
		
		if (!player.getInventory().hasSpace(1)) {
			player.getPP().sendMessage("You don't have enough space!");
			error = true;
		}
		
		// Both checks run before returning, so a far-away player with a full inventory still gets
		// the space message.
		if (error) {
			return;
		}
		if (GroundItemManager.getInstance().itemExists(itemId, x, y, player.gameInstanceId)) {
			player.getInventory().addItemReverse(itemId);
			GroundItemManager.getInstance().removeGroundItem(itemId, x, y, player.gameInstanceId);
			player.getPP().sendSound("Pickup_Item");

			player.getLogging().writePickupItem(itemId);
			String itemName = ItemDef.getInstance().getName(itemId);

			String chatMessage = "<b>[</b><color=orange>" + player.name + "</color><b>]</b> picked up <b>[<color=orange>" + itemName + "</color><b>]</b>";
			PlayerManager.getInstance().broadcastChatMessageInstanced(chatMessage, player.gameInstanceId);

		}
	}
}
