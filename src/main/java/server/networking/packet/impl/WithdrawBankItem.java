/*
 * Reads an int slot and a second int that is discarded, then withdraws the item at that slot from
 * the player's bank vault.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class WithdrawBankItem implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
	
		int slot = packet.getInt();
		packet.getInt();
		
		player.getBankVault().withdrawItem(slot);
	}
	
	

}
