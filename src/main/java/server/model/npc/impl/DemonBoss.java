/*
 * Boss NPC that walks toward a found target location and, when its target player is close, swipes
 * at them every three seconds for a delayed 600-point hit with knockback. update runs the base
 * update and then a state machine: FIND_TARGET walks and switches to ATTACK_PLAYER within range,
 * ATTACK_PLAYER queues the hit and falls back, and DYING counts ticks before DEAD.
 */
package server.model.npc.impl;

import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;

public class DemonBoss extends NPC {

	int damageEntryTick = -1;

	int dyingEntryTick = -1;

	int targetGateId = -1;

	/**
	 * Wall-clock time of the last attack check; seeded in init so the first swipe waits more than
	 * 3000 ms.
	 */
	private long timer;

	public DemonBoss() {
		this.hitPoints = BASE_HP;
		this.maxHitPoints = hitPoints;
	}

	public static final int BASE_HP = 2000;

	@Override
	public void init() {
		super.init();
		damageEntryTick = -1;
		state = STATE_FIND_TARGET;
		timer = System.currentTimeMillis();
		movementSpeed = 3;
	}

	@Override
	public void update() {
		super.update();
		switch (state) {
			case STATE_FIND_TARGET: {
				if (targetPlayerIndex != -1) {
					Player p = PlayerManager.getInstance().players[targetPlayerIndex];
					if (p != null) {
						double distance = MathUtil.distance(p.x, p.z, x, z);
						// Both the flat distance and the height gap must be under 5, so a player
						// far above or below is not engaged.
						if (distance < 5 && heightDifference(p) < 5f) {
							setState(STATE_ATTACK_PLAYER);
						}
					}
				}

				var target = getAssistant().findTargetLocation();
				if (target != null) {
					targetX = target.x;
					targetY = target.y;
					getAssistant().handleWalking();
				}
				break;
			}
			case STATE_DYING: {
				if (dyingEntryTick == -1)
					dyingEntryTick = tickCount;

				if (tickCount - dyingEntryTick > 30)
					setState(STATE_DEAD);

				break;
			}
			case STATE_ATTACK_PLAYER: {
				if (System.currentTimeMillis() - timer > 3000) {
					timer = System.currentTimeMillis();
					Player p = PlayerManager.getInstance().players[targetPlayerIndex];
					if (p != null && hitPoints > 0) {
						double distance = MathUtil.distance(p.x, p.z, x, z);
						if (distance < 5 && p.isAlive()) {
							setAnimation("Swipe");
							p.getPP().sendSound("demon_attack");
							EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, 600, 5.0f, true), 3);
							setState(STATE_FIND_TARGET);
						}
					}
					setState(STATE_FIND_TARGET);
				}
				break;
			}

		}
	}

}
