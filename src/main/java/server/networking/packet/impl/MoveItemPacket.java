/*
 * Swaps two slots, in the inventory when the deposit type is 0 or in the bank vault when it is 1;
 * any other type is ignored.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class MoveItemPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int from = packet.getInt();
		int to = packet.getInt();
		int depositType = packet.getInt();
		
		if (depositType == 0) {
			player.getInventory().swap(from, to);
		} else if (depositType == 1) {
			player.getBankVault().swap(from, to);
		}
	}
}
