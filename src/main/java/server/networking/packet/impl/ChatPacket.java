/*
 * Reads a chat line and either hands it to the command handler when it starts with a slash, or
 * logs it, relays it to players sharing the sender's game instance id and echoes it back to the
 * sender.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ChatPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int rights = player.playerRights;
		// Signed byte: a length of 128 or more reads negative and yields an empty message.
		byte length = packet.get();
		String message = packet.getString(length);
		boolean command = false;
		System.out.println(player.name + " message: " + message);
		if(message.startsWith("/")) {
			command = true;
			player.getCommands().handleCommand(message);
		}
		if(!command) {
			player.getLogging().writeChatLog(message);

			// relay to every other player in the same game instance
			for(int i = 0; i < PlayerManager.getInstance().players.length; i++) {
				// Players outside any instance all share id -1, so they receive each other's
				// lines.
				if(PlayerManager.getInstance().players[i] != null && PlayerManager.getInstance().players[i].uuid != player.uuid && PlayerManager.getInstance().players[i].gameInstanceId == player.gameInstanceId) {
					PlayerManager.getInstance().players[i].getPP().sendMessage(player.uuid, rights, player.name, message);
				}
			}

			// The sender's own copy uses id -1 in place of their uuid.
			player.getPP().sendMessage(-1, rights, player.name, message);

		}
	}

}
