/*
 * Logs a player out. Rooms the player owns are destroyed, and a room update is broadcast only when
 * that call reports that something was destroyed. The player then leaves their game instance,
 * receives the logout message and is marked disconnected last.
 */
package server.networking.packet.impl;

import server.model.content.GameRoomManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class LogoutPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		if(GameRoomManager.getInstance().destroyAllInstancesByOwnerId(player.uuid)) {
			PlayerManager.getInstance().broadcastRoomUpdate();
		}

		GameInstanceManager.leaveInstance(player);

		player.getPP().sendLogout();

		player.isConnected = false;
	}
}
