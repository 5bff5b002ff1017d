/*
 * Runs an archer NPC as a state machine that runs once per update. While finding a target it walks
 * toward the assistant's chosen location and switches to attack when its target player is within
 * 15 units. Attack fires at most every 6000 ms: it plays the fire animation and the bow sound and
 * broadcasts an arrow projectile within its game instance. Dying counts ticks until the troll is
 * dead.
 */
package server.model.npc.impl;

import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;
import server.util.Vector2;

public class Troll extends NPC {
    int damageEntryTick = -1;
    int dyingEntryTick = -1;
    int targetGateId = -1;
    private long timer;
    public static final int BASE_HP = 250;

    public Troll() {
        hitPoints = BASE_HP;
        maxHitPoints = hitPoints;
    }

    @Override
    public void init() {
        super.init();
        damageEntryTick = -1;
        timer = System.currentTimeMillis();
        movementSpeed = 3;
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
                        if (distance < 15) {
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
                // Death comes on the first tick more than 30 after entry, e.g. entry at tick 200
                // becomes dead at tick 231.
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(STATE_DEAD);
                }
                break;
            case STATE_ATTACK_PLAYER:

                // The timer restarts on each attempt past 6000 ms, so a shot skipped because the
                // player is out of range still waits the full cooldown. The troll then returns to
                // finding a target either way.
                if ((System.currentTimeMillis() - timer) > 6000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if (distance < 15 && p.isAlive()) {
                            setAnimation("Fire");
                            p.getPP().sendSound("bow");

                            // Here the arrow is only broadcast; update itself applies no damage.
                            PlayerManager.getInstance().broadcastNPCProjectileInstanced(id, p.uuid, "arrow", gameInstanceId);
                        }
                        setState(STATE_FIND_TARGET);
                    }
                    setState(STATE_FIND_TARGET);
                }
                break;
        }
    }
}
