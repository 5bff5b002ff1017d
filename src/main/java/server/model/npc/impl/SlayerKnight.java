/*
 * Runs a heavily armoured melee NPC whose state machine adds a defend state to the find, attack
 * and dying states. Within 4 units of its target it switches to attack. On a 3000 ms cooldown it
 * then swings for 650 damage through a delayed-hit event if the player is alive and under 5 units
 * away. Any hit puts it into defend: it plays the shield animation, stops walking and stays there
 * for 50 updates before it resumes searching.
 */
package server.model.npc.impl;

import server.event.EventManager;
import server.model.npc.NPC;
import server.model.npc.event.PlayerDelayedHit;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;
import server.util.Vector2;

public class SlayerKnight extends NPC {
    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    /**
     * Updates left in defend; onHit sets it to 50 and each defend tick subtracts one.
     */
    int defendEntryTick = -1;
    private long timer;
    public static final int BASE_HP = 5500;

    public SlayerKnight() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        state = STATE_FIND_TARGET;
        timer = System.currentTimeMillis();
        movementSpeed = 4;
    }

    @Override
    public void update() {
        super.update();

        switch (state) {
            case STATE_FIND_TARGET: //random walking behaviour
                if (targetPlayerIndex != -1) {
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        // Engages at 4 units or less, while the swing allows anything under 5, so
                        // a player who steps back a little before the cooldown ends is still hit.
                        if (distance <= 4) {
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
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:
                // The timer resets on each attempt past 3000 ms, hit or miss, and the state
                // returns to finding a target afterwards.
                if ((System.currentTimeMillis() - timer) > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        if (this.hitPoints > 0) {
                            double distance = MathUtil.distance(p.x, p.z, x, z);
                            if (distance < 5 && p.isAlive()) {
                                setAnimation("Attack_A");
                                p.getPP().sendSound("sword");
                                EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, 650, 5, true), 5);
                                setState(STATE_FIND_TARGET);
                            }
                        }
                    }
                    setState(STATE_FIND_TARGET);
                }
                break;
            case STATE_DEFEND://defend state
                defendEntryTick--;
                // Flags the NPC for an update on every defend tick as the counter runs down, e.g.
                // 50, 49 and on, until it reaches 0 and the knight resumes searching.
                updateRequired = true;
                if (defendEntryTick <= 0) {
                    setState(STATE_FIND_TARGET);
                }
                break;
        }
    }

    @Override
    public void onHit(Player attacker) {
        // A hit switches to defend from whatever state is current. Clearing the walking queue
        // makes the knight stand still behind its shield.
        setState(STATE_DEFEND);
        setAnimation("Shield");
        resetWalkingQueue();
        defendEntryTick = 50;
    }
}
