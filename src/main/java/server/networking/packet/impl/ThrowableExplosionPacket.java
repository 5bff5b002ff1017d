/*
 * Resolves the impact of a thrown explosive at a client-reported point. It first consumes one
 * grenadesInFlight. It then broadcasts the explosion effect and sound. Inside a game instance it
 * also damages up to 36 NPCs within 6 units horizontally. Finally it shakes the camera of every
 * player in the instance within 12 units.
 */
package server.networking.packet.impl;

import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;
import server.util.MathUtil;

public class ThrowableExplosionPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {

		float x = packet.getFloat();
		float y = packet.getFloat();
		float z = packet.getFloat();

		// only a grenade the player has thrown explodes, once
		if (player.getPA().grenadesInFlight <= 0) return;
		// The decrement only happens after the check, so the counter does not go below zero here.
		player.getPA().grenadesInFlight--;

		PlayerManager.getInstance().broadcastGfxInstanced("rocket_explosion", x, y, z, -1, player.gameInstanceId);
		PlayerManager.getInstance().broadcastSound3D("rocket_explosion", x, y, z, player.gameInstanceId);


		// Effects are broadcast even outside a game instance; damage only applies inside one.
		if (player.gameInstanceId == -1) return;

		int numberofHits = 0;

		for (NPC n : player.getGameInstance().npcManager.npcs) {
			if (n == null) continue;
			
			
			// Horizontal distance only. An NPC exactly 6 units away is still hit.
			double aoeDistance = MathUtil.distance(n.x, n.z, x, z);

			if (aoeDistance > 6)
				continue;

			// The base damage is 500, then the player's multiplier, capped by the NPC's hitPoints.
			int damageToDeal = player.getPA().ApplyDamageMultiplier(500);

			int calculatedDamage = CalculateDamageToKill(n, damageToDeal);

			n.applyDamage(player, calculatedDamage, true);
			player.damage += calculatedDamage;
			player.score += 10;

			numberofHits++;

			// Every NPC reached here counts toward the 36, even one already at 0 hitPoints.
			if (numberofHits >= 36)
				break;
		}

		for (Player p : PlayerManager.getInstance().players) {
			if (p == null || p.gameInstanceId != player.gameInstanceId) continue;

			double playerDistance = MathUtil.distance(p.x, p.z, x, z);

			// This includes the thrower when they stand within 12 units.
			if (playerDistance > 12.0) continue;
			
			p.getPP().sendCameraShake(7.0f, 5f, 0.5f, 1.5f);
		}

	}

	/**
	 * Takes the smaller of hitPoints and damage, truncated to an int: 120 hitPoints against 500
	 * damage gives 120.
	 */
	private int CalculateDamageToKill(NPC n, float damage) {
		return (int) (Math.min(n.hitPoints, damage));
	}

}
