/*
 * Reads a login request and loads the account in the same way as the legacy handler, but this
 * packet also carries a length-prefixed MAC address after the password.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class LoginPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {

		System.out.println("Login packet received");

		int protocol = packet.getInt();

		int clientLength = packet.get();
		String clientRevision = packet.getString(clientLength);

		int userNameLen = packet.get();
		String username = packet.getString(userNameLen).toLowerCase();

		int passwordLen = packet.get();
		String password = packet.getString(passwordLen);

		int macAddressLen = packet.get();
		String macAddress = packet.getString(macAddressLen);

        // The length limit is checked after lower-casing and before any player state changes.
        if(username.length() > 20) return;

		//User INfo
		player.name = username;

		// Loading player
		player.getSaving()
		.loadPlayer(clientRevision, username, password, player.getSession().getRemoteAddress().toString());

        // The MAC address is stored only after loadPlayer returns.
        player.macAddress = macAddress;
	}

}
