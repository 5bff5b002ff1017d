/*
 * Reads a byte length and then a string of that length. It stores the string as the player's voice
 * chat id and prints it to standard output.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class VoiceIDPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		
		
		int size = packet.get();
		String id = packet.getString(size);
		
		player.voiceChatID = id;
		System.out.println(player.voiceChatID);
	}
}
