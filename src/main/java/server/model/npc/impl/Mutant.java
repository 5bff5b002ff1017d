/*
 * Melee NPC with two timed specials besides a three-second stab: within 9 units it may roll a
 * ground pound that, 1500 ms later, damages and knocks back every player in its instance within 5
 * units, or a spore cloud that appears on the target after a delayed event. jumpTimer and
 * sporesTimer gate FIND_TARGET, pausing or speeding its walking after a special, while timer paces
 * the stab. Hits retarget it onto the attacker through a delayed one-shot event.
 */
package server.model.npc.impl;

import java.util.concurrent.TimeUnit;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Scheduler;

public class Mutant extends NPC {

	int damageEntryTick = -1;

	int dyingEntryTick = -1;

	private long timer, jumpTimer, sporesTimer;

	public Mutant() {
		this.hitPoints = BASE_HP;
		this.maxHitPoints = hitPoints;
	}

	public static final int BASE_HP = 400;

	@Override
	public void init() {
		super.init();
		damageEntryTick = -1;
		state = STATE_FIND_TARGET;
		timer = System.currentTimeMillis();
		jumpTimer = System.currentTimeMillis();
		// Seeding both special timers at spawn means no walking for the first 3000 ms: the spores
		// check returns for 1500 ms, then the jump pause returns until 3000 ms.
		sporesTimer = System.currentTimeMillis();
		movementSpeed = 5;
	}

	@Override
	public void update() {
		super.update();
		switch (state) {
			case STATE_FIND_TARGET: {
				// Reset each tick so the faster speed holds only in the first 1500 ms after
				// jumpTimer was set.
				movementSpeed = 3;
				if (System.currentTimeMillis() - sporesTimer < 1500)
					return;

				if (System.currentTimeMillis() - jumpTimer < 1500)
					movementSpeed = 5;

				if (System.currentTimeMillis() - jumpTimer > 1500 && System.currentTimeMillis() - jumpTimer < 3000)
					return;

				if (targetPlayerIndex != -1) {
					Player p = PlayerManager.getInstance().players[targetPlayerIndex];
					if (p != null) {
						double distance = MathUtil.distance(p.x, p.z, x, z);
						// Example: jumpTimer set at 20000 ms leaves speed 5 until 21500, stands
						// still until 23000, allows the stab from 28000 and the next special roll
						// from 35000.
						if (distance < 3.5 && System.currentTimeMillis() - jumpTimer > 8000) {
							setState(STATE_ATTACK_PLAYER);
						} else if (distance < 9 && heightDifference(p) < 9f && System.currentTimeMillis() - jumpTimer > 15000) {
							// jumpTimer is reset before the roll, so even a roll from 30 to 50,
							// which picks neither special, still starts the pause and cooldown.
							jumpTimer = System.currentTimeMillis();
							float attackStyle = Misc.random(75); // if less than 30 use spore attack. if
																														// greater than 50 use jump attack
							if (attackStyle < 30)
								setState(STATE_SPORES_ATTACK);
							else if (attackStyle > 50)
								setState(STATE_JUMP_ATTACK);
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

				if (System.currentTimeMillis() - timer > 3000) {
					timer = System.currentTimeMillis();
					Player p = PlayerManager.getInstance().players[targetPlayerIndex];
					if (p != null && hitPoints > 0) {
						double distance = MathUtil.distance(p.x, p.z, x, z);
						if (distance < 4 && heightDifference(p) < 4 && p.isAlive()) {
							setAnimation("Attack_C");
							p.getPP().sendSound("Mutant_Stab");
							EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, 300, 4.0f, true), 5);
							setState(STATE_FIND_TARGET);
						}
					}
					setState(STATE_FIND_TARGET);
				}
				break;
			}
			case STATE_JUMP_ATTACK: { // Ground pound attack!
				Player p = targetPlayerIndex == -1 ? null : PlayerManager.getInstance().players[targetPlayerIndex];
				if (p != null && hitPoints > 0) {
					setAnimation("Attack_A");
					p.getPP().sendSound("Mutant_Jump");
					// damage and knockback
					Scheduler.getScheduler().schedule(() -> {
						if (hitPoints > 0) {
							PlayerManager.getInstance().broadcastGfxInstanced("GroundCrack", x,
										getNPCWorldHeight(0.3f), z, -1, gameInstanceId);
							for (int i=0; i < PlayerManager.getInstance().players.length; i++) {
								Player player = PlayerManager.getInstance().players[i];
								if (player != null && player.gameInstanceId == gameInstanceId) {
									double AOEdistance = MathUtil.distance(player.x, player.z, x, z);
									if (AOEdistance <= 5) {
										float angle = (float)MathUtil.turnToFace(x, z, player.x, player.z);
										player.getPP().sendInterface("ScreenFlash", 1);
										player.getPA().dealDamage(300);
										player.getPP().sendSound("player_hit");
										player.getPA().KnockPlayerBack(new int[] { 21, 9 }, angle, 1.0f);
									}
								}
							}
						}
					}, 1500, TimeUnit.MILLISECONDS);
				}
				setState(STATE_FIND_TARGET);
				break;
			}
			case STATE_SPORES_ATTACK: { // Spore cloud attack
				// p is captured now, but its position is read when the delayed event fires, so the
				// spores appear where the target stands at that moment.
				Player p = PlayerManager.getInstance().players[targetPlayerIndex];
				setAnimation("Attack_B");
				resetWalkingQueue();
				EventManager.getInstance().addEvent(this, new Event() {

					@Override
					public void process(EventContainer container) {
						container.stop();
					}

					@Override
					public void stop(EventContainer container) {
						if (p != null) {
							p.getPP().sendSound("Spores_Sound");
							PlayerManager.getInstance().broadcastGfxInstanced("Spores", p.x, getPlayerCameraHeight(p), p.z, p.uuid, gameInstanceId);
						}
					}
				}, 15);
				setState(STATE_FIND_TARGET);
				// Setting sporesTimer stops FIND_TARGET from walking for the next 1500 ms.
				sporesTimer = System.currentTimeMillis();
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
				Mutant mutant = (Mutant) container.getOwner();
				mutant.lastShotTime = System.currentTimeMillis();
				// attacker.uuid becomes the players-array index used by the attack states.
				mutant.targetPlayerIndex = attacker.uuid;
			}
		}, 10);
	}

}
