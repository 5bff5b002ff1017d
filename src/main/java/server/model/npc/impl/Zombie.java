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
        state = 0;
        timer = System.currentTimeMillis();
        movementSpeed = 3;
    }

    @Override
    public void update() {
        super.update();

        switch (state) {
            case 0:
                //random walking behaviour
                attackState = Misc.random(2);

                Vector2<Integer> target = getAssistant().findTargetLocation();
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y;

                    getAssistant().handleWalking();
                }
                break;
            case 3:
                if (dyingEntryTick == -1) {
                    dyingEntryTick = tickCount;
                }
                if ((tickCount - dyingEntryTick) > 30) {
                    setState(4);
                }
                break;
            case 7:
                if (targetPlayerIndex == -1) {
                    setState(0);
                    return;
                }

                if ((System.currentTimeMillis() - timer) > 3000) {
                    timer = System.currentTimeMillis();
                    Player p = PlayerManager.getInstance().players[targetPlayerIndex];
                    if (p != null) {
                        double distance = MathUtil.distance(p.x, p.z, x, z);
                        if (distance < 2.5 && this.hitPoints > 0 && heightDifference(p) < 3 && p.isAlive()) {
                            setAnimation(attackState == 0 ? "Spin_Attack" : "Kick_Attack");
                            int damage = attackState == 0 ? 200 : 0;
                            EventManager.getInstance().addEvent(p, new PlayerDelayedHit(this, damage, 3, false), 3);
                            setState(0);
                        }
                    }
                    setState(0);
                }
        }
    }

    @Override
    public void onHit(Player attacker) {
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
