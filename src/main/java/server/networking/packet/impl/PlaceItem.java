/*
 * Handles placing an item in the world. The position and rotation are read but only logged for
 * rights of 3 or more, and the only lasting effect is removing the item id from the inventory.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class PlaceItem implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int objectId = packet.getInt();
		float x = packet.getFloat();
		float y = packet.getFloat();
		float z = packet.getFloat();
		float rotation = packet.getFloat();
		
		if (player.playerRights >= 3) {
			System.out.println("PlaceItem packet: " + objectId + " " + x + " " + y + " " + z + " " + rotation);
		}
		
		player.getInventory().removeItemId(objectId);
	}
}
