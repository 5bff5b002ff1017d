/*
 * Each opcode's handler reads its fields from the packet and applies them to the player.
 */
package server.networking.packet;

import server.model.players.Player;

public interface PacketHandler{

	public void processPacket(Player player, Packet packet);

}
