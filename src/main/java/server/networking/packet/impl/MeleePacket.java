/*
 * Applies a melee hit from the player to an NPC in their game instance, chosen by index; an index
 * of -1 means the swing hit nothing.
 */
package server.networking.packet.impl;

import server.model.items.ItemDef;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class MeleePacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		// The first integer is read only to move past it.
		packet.getInt();
		int entityHitId = packet.getInt(); // npc index
		
		if(entityHitId != -1) {
			NPC n = player.getGameInstance().npcManager.npcs[entityHitId];
			
			if (n == null) {
				return;
			}
			
			//Damage calcul
			int equiptSword = player.getEquipment().getPlayerWeapon();
			int damageAmount = ItemDef.getInstance().getMaxDamage(equiptSword);

			int damageToDeal = player.getPA().ApplyDamageMultiplier(damageAmount);

			/* damage capped at the npc's remaining hit points, plus 5 */
			int calculatedDamage = CalculateDamageToKill(n, damageToDeal) + 5;
			
			n.applyDamage(player, calculatedDamage, false);
			// Score grows by the weapon's base damage, not the dealt amount: a weapon of 20 raised
			// to 40 against 10 hit points deals 15 yet adds 20.
			player.score += damageAmount;
			PlayerManager.getInstance().broadcastGfxInstanced("bloodsplat", n.x, n.y, n.z, -1, player.uuid, player.gameInstanceId);
			
			player.getPP().sendMessage("Damage given: " + calculatedDamage + " npc hp: " + n.hitPoints);
		}
	}

	private int CalculateDamageToKill(NPC n, int damage) {
		return Math.min(n.hitPoints, damage);
	}
}
