/*
 * Fills the forge screen's weapon stat box for one item. The id is reduced to its base id, the
 * player's kills, headshots, accuracy and damage for that base id are read, and each value is sent
 * as a text frame.
 */
package server.networking.packet.impl;

import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerGameData;
import server.model.players.PlayerPackets;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ForgeWeaponTrackerPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int itemID = packet.getInt();
		int baseItemID = ItemDef.getInstance().getBaseID(itemID);

		PlayerGameData playerGameData = player.getPGD();
		PlayerPackets packets = player.getPP();

		int kills = playerGameData.getKillsPerWeapon(baseItemID);
		int headshots = playerGameData.getHeadshotsPerWeapon(baseItemID);
		// Accuracy is treated as a fraction and scaled to a percentage, so 0.4567 is shown as
		// 45.67%.
		double accuracy = playerGameData.getAccuracyPerWeapon(baseItemID) * 100.0;
		int weaponDamage = playerGameData.getDamagePerWeapon(baseItemID);

		String accuracyFormat = String.format("%.2f", accuracy);

		packets.sendFrame("Stat_Box_Weapon_Kills", "" + kills);

		packets.sendFrame("Stat_Box_Weapon_Damage", "" + weaponDamage);

		packets.sendFrame("Stat_Box_Weapon_Headshots", "" + headshots);

		packets.sendFrame("Stat_Box_Weapon_Accuracy", accuracyFormat + "%");
	}
}
