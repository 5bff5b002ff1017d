/*
 * Single-fire event that broadcasts an NPC projectile at a target player within one game instance
 * and plays a sound for the player it was built with; the work happens in stop, not process.
 */
package server.model.npc.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class NPCProjectile extends Event {

	private Player p;

	private int npcId, targetPlayer;

	private String projectile, sound;

	private int instanceId;

	public NPCProjectile(Player p, int npcId, int targetPlayer, String projectile, String sound, int instanceId) {
		this.p = p;
		this.npcId = npcId;
		this.targetPlayer = targetPlayer;
		this.projectile = projectile;
		this.sound = sound;
		this.instanceId = instanceId;
	}

	@Override
	public void process(EventContainer container) {
		// Stopping on the first process run keeps this a one-shot event that acts after its
		// scheduled delay.
		container.stop();
	}

	@Override
	public void stop(EventContainer container) {
		PlayerManager.getInstance().broadcastNPCProjectileInstanced(npcId, targetPlayer, projectile, instanceId);
		p.getPP().sendSound(sound);
	}
}
