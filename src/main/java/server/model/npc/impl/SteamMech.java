/*
 * Runs a ranged mech with two attacks, chosen by distance to its target player. Finding a target
 * sets steamBurstAttack within 4 units or normalAttack within attackDistance, then switches to
 * attack. Attack runs at most every 3500 ms. It either queues a flame projectile event or plays a
 * steam burst, which a scheduled task resolves 1220 ms later with a graphic and a knockback. After
 * either attack, attackWalkingDelay holds the mech still for 500 ms. A hit queues an event that
 * targets the attacker and raises speed to 4.
 */
package server.model.npc.impl;

import java.util.concurrent.TimeUnit;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.NPCProjectile;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Scheduler;
import server.util.Vector2;

public class SteamMech extends NPC {
    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    private long timer;
    /**
     * Time of the last attack; find-target returns early from update while less than 500 ms have
     * passed since then.
     */
    private long attackWalkingDelay;
    /**
     * Attack flags are set by find-target and read by attack. normalAttack is cleared when the
     * flame fires; steamBurstAttack is cleared only by the scheduled burst, and only when the
     * player is within 7 units.
     */
    private boolean normalAttack = false;
    private boolean steamBurstAttack = false;
    private boolean firedProjectile = false;
    public static final int BASE_HP = 4000;
    /**
     * Ranged reach; init adds Misc.random(10) to this starting 15.
     */
    private int attackDistance = 15;

    public SteamMech() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
        attackWalkingDelay = System.currentTimeMillis();
        movementSpeed = 2;
        attackDistance += Misc.random(10);
    }

    @Override
    public void update() {
        super.update();

        switch (state) {
            case STATE_FIND_TARGET:
                //pause briefly after an attack
                if(System.currentTimeMillis() - attackWalkingDelay < 500) return;
                if (targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // The near check comes first. For example, a player 3 units away gets a
                        // burst, and one 10 units away gets a flame whenever attackDistance is 10
                        // or more. Beyond attackDistance no flag is set and the mech only walks.
                        if(distance <= 4) {
                            steamBurstAttack = true;
                            setState(STATE_ATTACK_PLAYER);
                        } else if(distance <= attackDistance) {
                            normalAttack = true;
                            setState(STATE_ATTACK_PLAYER);
                        } else if (distance >= attackDistance) {
                        }
                    }
                }




                Vector2<Integer> target = getAssistant().findTargetLocation();
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y;

                    getAssistant().handleWalking();
                }
                break;
            case STATE_DYING:
                if (dyingEntryTick == -1) {
                    dyingEntryTick = tickCount;
                }
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:

                if ((System.currentTimeMillis() - timer) > 3500) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        if (this.hitPoints > 0) {
                            double distance = MathUtil.distance(p.x, p.z, x, z);
                            // normalAttack is tested before steamBurstAttack, so if both flags are
                            // set the flame fires first. The projectile event is queued with a
                            // delay of 7.
                            if (p.isAlive() && normalAttack) {
                                normalAttack = false;
                                setAnimation("Attack_A");
                                EventManager.getInstance().addEvent(p, new NPCProjectile(p, id, targetPlayerIndex, "FlameAttack", "flame_attack", gameInstanceId), 7);
                                setState(STATE_FIND_TARGET);
                                attackWalkingDelay = System.currentTimeMillis();
                                updateRequired = true;
                            } else if(p.isAlive() && steamBurstAttack) {
                                setAnimation("Attack_B");
                                p.getPP().sendSound("steam_burst");
                                // The task runs 1220 ms later and reads both positions at that
                                // moment. The graphic is placed where the mech then stands, one
                                // unit above the terrain height, and the knockback applies only if
                                // the player is still within 7 units.
                                Scheduler.getScheduler().schedule(() -> {
                                    PlayerManager.getInstance().broadcastGfxInstanced("Steam_Burst", x, World.getInstance().getHeight((int) x, (int) z) + 1f, z, -1, gameInstanceId);
                                    if(MathUtil.distance(p.x, p.z, x, z) <= 7) {
                                        float angle = (float)MathUtil.turnToFace(x, z, p.x, p.z);
                                        p.getPA().KnockPlayerBack(new int[] {21,9}, angle, 1);
                                        steamBurstAttack = false;
                                    }
                                }, 1220, TimeUnit.MILLISECONDS);
                                updateRequired = true;
                                setState(STATE_FIND_TARGET);
                                attackWalkingDelay = System.currentTimeMillis();
                            }
                        }
                    }
                    setState(STATE_FIND_TARGET);
                }
                break;
        }
    }

    @Override
    public void onHit(Player attacker) {
        // process stops the container at once, so the target, lastShotTime and the raised speed
        // are all applied in stop.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                //stop this instantly
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                //make the mech angry
                SteamMech sm = (SteamMech) container.getOwner();
                sm.lastShotTime = System.currentTimeMillis();
                sm.movementSpeed = 4;
                sm.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }
}
