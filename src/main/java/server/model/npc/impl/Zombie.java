/*
 * Runs a melee zombie as a state machine that runs once per update. Finding a target rolls an
 * attack choice and walks toward the assistant's chosen location, without checking its distance to
 * a target. Attack, at most every 3000 ms, swings at a living player within 2.5 units and less
 * than 3 apart in height, queuing a delayed hit. Dying counts ticks until dead. A hit queues an
 * event that records the attacker as target.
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
import server.util.Misc;
import server.util.Vector2;

public class Zombie extends NPC {
    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    private long timer;
    /**
     * Rolled on each find-target tick: 0 selects the spin attack for 200 damage, and any other
     * value selects the kick for 0.
     */
    int attackState;
    public static final int BASE_HP = 50;

    public Zombie() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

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
            case STATE_FIND_TARGET:
                //random walking behaviour
                attackState = Misc.random(2);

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
                // Death comes on the first tick more than 30 after entry, e.g. entry at tick 5
                // becomes dead at tick 36.
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:
                // With no target it goes straight back to finding one, returning before the
                // cooldown check so the timer keeps its value.
                if (targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }

                if ((System.currentTimeMillis() - timer) > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // The reach is 2.5 units, no sound is sent, and the delayed hit is built
                        // with false as its last argument.
                        if (distance < 2.5 && this.hitPoints > 0 && heightDifference(p) < 3 && p.isAlive()) {
                            setAnimation(attackState == 0 ? "Spin_Attack" : "Kick_Attack");
                            int damage = attackState == 0 ? 200 : 0;
                            EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 3, false), 3);
                            setState(STATE_FIND_TARGET);
                        }
                    }
                    setState(STATE_FIND_TARGET);
                }
        }
    }

    @Override
    public void onHit(Player attacker) {
        // process stops the container at once, so the attacker and lastShotTime are recorded in
        // stop.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                //stop this instantly
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                //target the attacker
                Zombie zombie = (Zombie) container.getOwner();
                zombie.lastShotTime = System.currentTimeMillis();
                zombie.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }
}
