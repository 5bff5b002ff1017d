/*
 * Handles one mining swing: the pickaxe must be good enough for the rock, and each swing raises an
 * effort counter that makes the next success more likely until a success resets it.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;
import server.util.Misc;

public class MineRock implements PacketHandler {

	public static final int[] ORE_ITEM_IDS = new int[] { 160, 161, 162, 163, 164, 165, 166, 167 };
	
	@Override
	public void processPacket(Player player, Packet packet) {
		int rockId = packet.getInt() - 1;
		int weaponId = player.getEquipment().getPlayerWeapon();
		
		// For example, weapon 155 gives 2, so rocks up to index 2 can be mined and rock 3 is
		// refused.
		if (weaponId - 153 < rockId) {
			player.getPP().sendMessage("You need a better pickaxe to mine this rock.");
			return;
		}
		
		player.getPA().miningEffort++;
		
		if (Misc.random(50) + player.getPA().miningEffort > 50) {
			player.getPA().miningEffort = 0;
			player.getInventory().addItemReverse(ORE_ITEM_IDS[0] + Misc.random(rockId + 1));
			player.getPP().sendMessage("You get some ore.");
			player.getPP().sendSound("PickUp_Item");
			player.getPGD().rocksMined++;
			
			player.getTasks().processTasks();
		}
	}
}
