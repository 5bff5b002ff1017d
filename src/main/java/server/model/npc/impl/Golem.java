/*
 * Kamikaze NPC that chases its target and, once within reach, explodes, damaging nearby players
 * and other NPCs in its game instance before removing itself and going straight to DEAD. Being hit
 * makes it faster and retargets it onto the attacker, applied later by a one-shot event.
 */
package server.model.npc.impl;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.MathUtil;

public class Golem extends NPC {

	int damageEntryTick = -1;

	int dyingEntryTick = -1;

	int targetGateId = -1;

	private long timer;

	public Golem() {
		this.hitPoints = BASE_HP;
		this.maxHitPoints = hitPoints;
	}

	public static final int BASE_HP = 250;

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
						// Switching at under 2 but attacking at under 2.5 leaves half a unit of
						// slack for movement during the wait before the three-second attack check.
						if (distance < 2) {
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
				if (targetPlayerIndex == -1) {
					setState(STATE_FIND_TARGET);
					return;
				}

				// The timer resets whenever the check runs, even if the target has moved off, so a
				// missed attempt still costs a full three-second wait.
				if (System.currentTimeMillis() - timer > 3000) {
					timer = System.currentTimeMillis();
					Player p = PlayerManager.getInstance().players[targetPlayerIndex];
					if (p != null) {
						double distance = MathUtil.distance(p.x, p.z, x, z);
						if (distance < 2.5 && heightDifference(p) < 4.0f && p.isAlive()) {
							setAnimation("Attack_A");
							p.getPP().sendSound("rock_burst");
							PlayerManager.getInstance().broadcastGfxInstanced("green_smoke", x, World.getInstance().getHeight((int) x, (int) z), z, -1, gameInstanceId);
							for (Player p2 : PlayerManager.getInstance().players) {
								if (p2 != null) {
									// Splash damage ignores who the target was: any player in the
									// same instance within 4 units takes 250.
									if (MathUtil.distance(x, z, p2.x, p2.z) < 4 && p2.gameInstanceId == gameInstanceId) {
										p2.getPA().dealDamage(250);
										p2.getPP().sendSound("player_hit");
										p2.getPP().sendInterface("ScreenFlash", 1);
									}
								}
							}

							// deal damage to any NPCs too
							for (NPC n : GameInstanceManager.getInstance(gameInstanceId).npcManager.npcs) {
								if (n != null && n != this) {
									if (MathUtil.distance(x, z, n.x, n.z) < 3) {
										// Damage to NPCs within 3 units is credited to the
										// targeted player p.
										n.applyDamage(p, 100, false);
									}
								}
							}

							// explode golem after the blast radius
							x = 0;
							z = 0;
							movementSpeed = -1;
							PlayerManager.getInstance().sendRemoveEntityInstanced(gameInstanceId, 3194 + id);
							setState(STATE_DEAD);
							return;
						}
						setState(STATE_FIND_TARGET);
					}
					setState(STATE_FIND_TARGET);
				}
				break;
			}

		}
	}

	@Override
	public void onHit(Player attacker) {
		EventManager.getInstance().addEvent(this, new Event() {

			@Override
			public void process(EventContainer container) {
				container.stop();
			}

			@Override
			public void stop(EventContainer container) {
				Golem golem = (Golem) container.getOwner();
				golem.lastShotTime = System.currentTimeMillis();
				golem.movementSpeed = 5;
				// attacker.uuid is stored as targetPlayerIndex, which the state machine uses as an
				// index into PlayerManager's players array.
				golem.targetPlayerIndex = attacker.uuid;
			}
		}, 10);
	}

}
