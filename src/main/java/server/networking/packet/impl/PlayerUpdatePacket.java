package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class PlayerUpdatePacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		// The counter is reset on every position report from the client.
		player.lastUpdateCount = 0;
		
		// The old position is kept so the height change can be measured after it is overwritten.
		float oldX = player.x;
		float oldY = player.y;
		float oldZ = player.z;
		
		// Extract position and additional data from the packet
		float x = packet.getFloat();
		float y = packet.getFloat();
		float z = packet.getFloat();
		float rotationY = packet.getFloat();
		float lookAngle = packet.getFloat();  // Float for look angle
		float animX = packet.getFloat();  // Float animX
		float animZ = packet.getFloat();  // Float animZ
		float magnitude = packet.getFloat();  // Float magnitude

		// Single byte holding the jumpTrigger and aiming flags
		byte flag = packet.get();

		// Setting player position and other variables
		player.x = x;
		player.y = y;
		player.z = z;
		player.rotationY = rotationY;
		player.lookAngle = lookAngle;
		player.animX = animX;
		player.animZ = animZ;
		player.magnitude = magnitude;

		// Update aiming and jumpTrigger flags
		player.aiming = (flag & 0x01) == 1;
		player.jumpTrigger = (flag & 0x02) == 2;

		// Update player flags
		player.flags = flag;

		// Ground check and fall distance tracking
		float heightDiff = oldY - y;

		// A drop of more than 0.2 in one update counts as falling, so y going from 10 to 9.5 adds
		// 0.5. A smaller drop or any rise counts as grounded.
		if (heightDiff > 0.2f) {
			player.isGrounded = false;
			player.fallDistance += heightDiff;
		} else {
			player.isGrounded = true;
		}

		if (player.isGrounded) {
			if (player.fallDistance > 5) {
			}
		}
	}

}
