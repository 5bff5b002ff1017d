/*
 * Relays a map ping: the position and a length-prefixed parent object name are sent, with a
 * positional sound, to every player in the sender's game instance, the sender included.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class PingPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		float x = packet.getFloat();
		float y = packet.getFloat();
		float z = packet.getFloat();

		int strLen = packet.get();
		String parentObject = packet.getString(strLen);

		// The ping is logged only for players with rights of 3 or more.
		if (player.playerRights >= 3) {
			System.out.println("ping packet " + x + " " + y + " " + z);
		}

		for (Player p2 : PlayerManager.getInstance().players) {
			if (p2 != null && p2.gameInstanceId == player.gameInstanceId) {
				p2.getPP().sendPing(x, y, z, parentObject);
				p2.getPP().sendSound3D("player_ping", x, y, z);
			}
		}
	}

}
