/*
 * Applies a delayed rocket explosion at a stored point. process() stops on its first call, so all
 * work runs in stop(), one event cycle after creation. The effect and sound are broadcast to the
 * shooter's instance first. Damage is dealt only in a real game instance (id not -1). NPCs inside
 * the weapon's explosion radius take damage, up to a hit limit. Players in the same instance get a
 * camera shake that weakens with distance.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.items.ItemDef;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.MathUtil;

public class RocketLauncherExplosion extends Event {

    private Player p;
    float x, y, z;

    public RocketLauncherExplosion(Player p, float x, float y, float z) {
        this.p = p;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void process(EventContainer container) {
        container.stop();
    }

    @Override
    public void stop(EventContainer container) {
        // Show explosion effect
        PlayerManager.getInstance().broadcastGfxInstanced("rocket_explosion", x, y, z, -1, p.gameInstanceId);
        PlayerManager.getInstance().broadcastSound3D("rocket_explosion", x, y, z, p.gameInstanceId);

        // Check if player is in a real game instance
        if(p.gameInstanceId == -1) {
            return;
        }

        // Do AOE logic
        int numberOfHits = 0;
        // Only NPCs of the shooter's own instance are considered; null slots are skipped.
        for(NPC n : p.getGameInstance().npcManager.npcs) {
            if(n != null) {
                // Distance is measured on the x/z plane, so height differences are ignored.
                double aoeDistance = MathUtil.distance(n.x, n.z, x, z);
                
                // Calculate explosive radius from item stats
                float maxExplosionRadius = ItemDef.getInstance().getExplosionRadius(p.getEquipment().getPlayerWeapon());

                if(aoeDistance <= maxExplosionRadius) {
                    int damageToDeal = p.getPA().ApplyDamageMultiplier(1000);
                    // Damage is capped at the NPC's remaining hit points, so the player's damage
                    // tally never counts overkill.
                    int calculatedDamage = Math.min(n.hitPoints, damageToDeal);
                    n.applyDamage(p, calculatedDamage, true);
                    p.damage += calculatedDamage;
                    // Each NPC hit adds 5 score on top of the damage tally.
                    p.score += 5;
                    numberOfHits++;

                    // Maximum hits is dependent on how big the explosion it is (Max hits = radius squared)
                    if (numberOfHits >= maxExplosionRadius * maxExplosionRadius ) {
                        break;
                    }
                }
            }
        }

        // Do Camera Shake logic
        for(Player p : PlayerManager.getInstance().players) {
            if(p != null && p.gameInstanceId == this.p.gameInstanceId) {
                double playerDistance = MathUtil.distance(p.x, p.z, x, z);

                // Within 12 units a stronger shake is sent, from 12 to 24 a weaker one, and beyond
                // 24 none.
                if(playerDistance <= 12) {
                    p.getPP().sendCameraShake(10, 5, 0.2f, 1);
                } else if(playerDistance > 12 && playerDistance <= 24) {
                    p.getPP().sendCameraShake(5, 2.5f, 0.2f, 1);
                }
            }
        }
    }
}
