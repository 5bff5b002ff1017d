/*
 * Reads one byte as an equipment slot and passes it straight to the player's equipment to unequip.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class UnequipItemPacket implements PacketHandler 
{
	@Override
	public void processPacket(Player player, Packet packet) 
	{
		int slot = packet.get();
		player.getEquipment().unEquipItem(slot);
	}
}
