/*
 * Drives a melee troll through a state machine that runs once per update. While finding a target
 * it rolls an attack choice, switches to attack when its target player is within 3 units, and
 * walks toward the assistant's chosen location. Attack swings at most every 3000 ms and queues a
 * delayed hit; dying counts ticks until dead. A hit queues an event that makes the attacker the
 * target, which the find-target check then acts on.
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

public class RedTroll extends NPC {

    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    private long timer;
    int attackState;
    public static final int BASE_HP = 120;

    public RedTroll() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
        // Speed differs per spawn: 2 plus whatever Misc.random(2) returns.
        movementSpeed = 2 + Misc.random(2);
    }

    @Override
    public void update() {
        super.update();
        switch (state) {
            case STATE_FIND_TARGET:
                // Rerolled every find-target tick: 0 selects Attack_A for 200 damage, and any
                // other value selects Attack_B for 0.
                attackState = Misc.random(2);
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
                // Death comes on the first tick more than 30 after entry, e.g. entry at tick 10
                // becomes dead at tick 41.
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:
                if (targetPlayerIndex == -1) {
                    setState(STATE_FIND_TARGET);
                    return;
                }

                // The timer resets on every attempt past 3000 ms, even if the target is out of
                // range. The state always returns to finding a target, so the next swing needs the
                // 3 unit check to pass again.
                if ((System.currentTimeMillis() - timer) > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // The swing needs the troll alive, the player alive, within 3 units and
                        // less than 3 apart in height.
                        if (distance < 3 && this.hitPoints > 0 && heightDifference(p) < 3 && p.isAlive()) {
                            setAnimation(attackState == 0 ? "Attack_A" : "Attack_B");
                            p.getPP().sendSound(attackState == 0 ? "Pigman_swing" : "demon_attack");
                            int damage = attackState == 0 ? 200 : 0;
                            // This hit passes 4 to PlayerDelayedHit and is queued with a delay of
                            // 6.
                            EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 4, true), 6);
                            setState(STATE_FIND_TARGET);
                        }
                    }
                    setState(STATE_FIND_TARGET);
                }
        }
    }

    @Override
    public void onHit(Player attacker) {
        // process stops the container at once, so the attacker is recorded as target in stop,
        // along with lastShotTime.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                //stop this instantly
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                //target the attacker
                RedTroll redTroll = (RedTroll) container.getOwner();
                redTroll.lastShotTime = System.currentTimeMillis();
                redTroll.targetPlayerIndex = attacker.uuid;
            }
        }, 10);
    }
}
