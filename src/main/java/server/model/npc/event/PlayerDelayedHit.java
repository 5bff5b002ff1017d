package server.model.npc.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.npc.NPC;
import server.model.players.Player;
import server.util.MathUtil;

public class PlayerDelayedHit extends Event {

	private NPC n;

	private int damage;

	private float distance;

	/**
	 * Creates an delayed hit event
	 *
	 * @param n        The primary NPC
	 * @param damage   The damage to apply
	 * @param distance The distance to apply the damage
	 */
	public PlayerDelayedHit(NPC n, int damage, float distance, boolean knockback) {
		this.n = n;
		this.damage = damage;
		this.distance = distance;
		this.knockback = knockback;
	}

	@Override
	public void process(EventContainer container) {
		// Every check runs when the hit lands, not when it was queued. A player who died, left the
		// instance or moved out of range in the meantime takes nothing.
		Player p = (Player) container.getOwner();
		if (p.lastUpdateCount > 5) {
			container.stop();
			return;
		}
		if (p.gameInstanceId == -1 || !p.isAlive()) {
			container.stop();
			return;
		}

		if (p.gameInstanceId != n.gameInstanceId) {
			container.stop();
			return;
		}

		// Range is measured again from the NPC's current position and is exclusive: with 4.0 a
		// player exactly 4 away is missed.
		if (MathUtil.distance(p.x, p.z, n.x, n.z) < distance) {
			if (p.godMode) {
				container.stop();
				return;
			}
			// a dying or dead NPC deals no damage
			if (n.getState() != NPC.STATE_DYING && n.getState() != NPC.STATE_DEAD) {
				p.getPP().sendInterface("ScreenFlash", 1);
				p.getPA().dealDamage(damage);
				p.getPP().sendSound("player_hit");
				if (knockback) {
					// The angle points from the NPC toward the player, so the push is away from
					// the NPC.
					double knockBackAngle = MathUtil.turnToFace(n.x, n.z, p.x, p.z);
					p.getPA().KnockPlayerBack(new int[]{21, 9}, (float) knockBackAngle, 1.0f);
				}
			}
		}
		container.stop();
	}

	@Override
	public void stop(EventContainer container) {

	}

	private boolean knockback = false;
}
