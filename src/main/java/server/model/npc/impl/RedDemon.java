/*
 * Runs a melee demon as a state machine that runs once per update and speeds up while provoked.
 * Finding a target walks toward the assistant's chosen location and switches to attack once the
 * target player is within 3 units. Attack swings at most every 3000 ms for 250 damage, delivered
 * by a delayed-hit event, and dying counts ticks until dead. A hit queues an event that records
 * the attacker as target, stamps lastShotTime and raises speed to 7. Every update more than 12
 * seconds after lastShotTime sets the speed to 3.
 */
package server.model.npc.impl;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;
import server.util.Vector2;

public class RedDemon extends NPC {
    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    /**
     * Time of the last attack attempt; it resets on every attempt past the cooldown, hit or miss,
     * so a missed swing still waits the full 3000 ms.
     */
    private long timer;
    public static final int BASE_HP = 160;

    public RedDemon() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
        movementSpeed = 2;
    }

    @Override
    public void update() {
        super.update();

        switch (state) {
            case STATE_FIND_TARGET:
                //random walking behaviour
                if (targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if (distance < 3) {
                            setState(STATE_ATTACK_PLAYER);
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
                // Death finishes on the first tick more than 30 after entry, e.g. entry at tick 40
                // becomes dead at tick 71.
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:
                if (targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }

                if ((System.currentTimeMillis() - timer) > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        // Only a demon with hit points left attacks, and only against a living
                        // player within 3 units and less than 5 apart in height. The hit event is
                        // queued with a delay of 4.
                        if (this.hitPoints > 0) {
                            double distance = MathUtil.distance(p.x, p.z, x, z);
                            if (distance < 3 && heightDifference(p) < 5 && p.isAlive()) {
                                setAnimation("Swipe");
                                p.getPP().sendSound("demon_attack");
                                EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, 250, 3, true), 4);
                                setState(STATE_FIND_TARGET);
                            }
                            setState(STATE_FIND_TARGET);
                        }
                    }
                }
        }
        //automatically reset the demon to be more peaceful again if untouched for a while
        if (System.currentTimeMillis() - lastShotTime > 12000) {
            // onHit stamps lastShotTime, so a hit at time t keeps speed 7 until t plus 12000 ms,
            // after which every update sets it to 3.
            movementSpeed = 3;
        }
    }

    @Override
    public void onHit(Player attacker) {
        // The anger is applied in stop because process stops the container immediately; speed,
        // target and lastShotTime all change together there.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                //stop this instantly
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                //make the demon angry
                RedDemon rd = (RedDemon) container.getOwner();
                rd.lastShotTime = System.currentTimeMillis();
                rd.movementSpeed = 7;
                rd.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }
}
