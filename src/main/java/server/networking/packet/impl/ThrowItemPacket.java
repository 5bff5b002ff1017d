/*
 * Handles a throw. If the equipped weapon is item type 1, that weapon is destroyed. Otherwise one
 * inventory item 32 is consumed, or item 23 if there is no 32. The throw then increments
 * grenadesInFlight, sends the projectile to every player in the instance, and blocks equipping
 * until a short event ends.
 */
package server.networking.packet.impl;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ThrowItemPacket  implements PacketHandler{

	@Override
	public void processPacket(final Player player, Packet packet) {


		float directionX = packet.getFloat();
		float directionY = packet.getFloat();
		float directionZ = packet.getFloat();
		String projectile = ItemDef.getInstance().getProjectile(player.getEquipment().getPlayerWeapon());

		if(ItemDef.getInstance().getItemType(player.getEquipment().getPlayerWeapon()) != 1)
		{
			boolean tactGrenade = player.getInventory().removeItemId(32);
			// If neither item can be removed, the method returns before the counter, the broadcast
			// or the equip lock.
			if(!tactGrenade && !player.getInventory().removeItemId(23))
				return;
		}
		else
		{
			player.getEquipment().destroyWeapon();
		}
		// ThrowableExplosionPacket consumes this counter, which allows one explosion per throw.
		player.getPA().grenadesInFlight++;
		for (int i = 0; i < PlayerManager.getInstance().players.length; i++) {
			Player p = PlayerManager.getInstance().players[i];
			// The thrower is not skipped here, so they also receive the projectile.
			if (p == null || p.gameInstanceId != player.gameInstanceId) 
				continue;
			
			p.getPP().sendProjectileFire(player.uuid, directionX, directionY, directionZ, projectile);
		}

		player.canEquipItems = false;
		

		// The event stops on its first process call. Its stop handler restores equipping after the
		// delay of 3.
		EventManager.getInstance().addEvent(this, new Event() {

			@Override
			public void process(EventContainer container) {
				container.stop();
			}

			@Override
			public void stop(EventContainer container) {
				player.canEquipItems = true;
			}

		}, 3);

	}

}
