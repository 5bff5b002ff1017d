/*
 * Applies 200 damage to the player when the attacking NPC type is 14; every other type has no
 * effect.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class NPCAttack implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int npcType = packet.getInt();
		
		if (npcType == 14) {
			player.getPA().dealDamage(200);
		}
	}

}
