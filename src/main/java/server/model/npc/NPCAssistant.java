/*
 * Moves an NPC and handles its death. findTargetLocation picks the nearest player in the NPC's
 * instance as its target. handleWalking runs once per NPC tick and, at a pace set by movement
 * speed, steps one tile toward the head of the walking queue while keeping the instance's clipping
 * map marked where the NPC stands. When the queue is empty it steps or plans a route with
 * PathFinder. applyDead clears the NPC's clipping tile and rolls the drop table.
 */
package server.model.npc;

import server.model.content.drops.DropTableManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.PathFinder;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

/**
 * drop tables, pathfinding
 *
 */
public class NPCAssistant {

    private NPC n;

    public NPCAssistant(NPC n) {
        this.n = n;
    }

    /**
     * Returns the chosen player's tile, with z stored in y, or null when no player is found; sets
     * targetPlayerIndex as a side effect.
     */
    public Vector2<Integer> findTargetLocation() {

        Vector2<Integer> target = new Vector2<Integer>(10000, 10000);

        int closePlayer = PlayerManager.getInstance().findClosePlayer(n.x, n.z, n.gameInstanceId);
        if (closePlayer != -1) {
            n.targetPlayerIndex = closePlayer;
            Player p = PlayerManager.getInstance().players[closePlayer];
            target.x = (int) p.x;
            target.y = (int) p.z;

            // A target farther than 100 units switches the NPC to noClipping.
            if (MathUtil.distance(n.x, n.z, p.x, p.z) > 100.0) {
                n.noClipping = true;
            }
            
            return target;
        }
        return null;
    }

    public void handleWalking() {
    	// Integer division sets the pace: speed 3 gives 10 / 3 = 3, so the NPC acts every third
    	// tick; speed 10 acts every tick.
    	if (n.tickCount % (10 / n.getMovementSpeed()) != 0)
    	{
    		return;
    	}

        // Marked before any move, even when the queue is empty, so a change is always reported on
        // action ticks.
        n.updateRequired = true;

        // oldY stores the z coordinate, matching how the queue and clipping map use y.
        n.oldX = (int) n.x;
        n.oldY = (int) n.z;

        if (!n.walkingQueue.isEmpty()) {


            //move
            int x, y, targetX, targetY;

            x = (int) n.x;
            y = (int) n.z;

            targetX = n.walkingQueue.peek().x;
            targetY = n.walkingQueue.peek().y;

            // Each axis moves at most 1 per step, so diagonal steps are allowed.
            if (targetX > x) n.x += 1;
            else if (targetX < x) n.x -= 1;
            if (targetY > y) n.z += 1;
            else if (targetY < y) n.z -= 1;

            
            // If the new tile is blocked in this instance, the step is undone.
            if (World.getInstance().getClipping(n.gameInstanceId, (int) n.x, (int) n.z) > 0) {
                n.x = n.oldX;
                n.z = n.oldY;
            }

            //check if the npc is stuck
            x = (int) n.x;
            y = (int) n.z;
            
            // No tile change counts as stuck; after more than 5000 ms without progress the queue
            // is dropped and noClipping is set for 10 seconds, and stuckTimer restarts.
            if (n.oldX == x && n.oldY == y) {
                if (System.currentTimeMillis() - n.stuckTimer > 5000L) {
                    n.walkingQueue.clear();

                    n.stuckTimer = System.currentTimeMillis();
                    n.noClipping = true;
                    n.noClippingTimer = System.currentTimeMillis() + 10000;
                }
            } else {
                n.stuckTimer = System.currentTimeMillis();
            }


            // Clearing the old tile before marking the new one matters: when the step was undone
            // both are the same tile, and this order leaves it marked.
            World.getInstance().setClipping(n.gameInstanceId, n.oldX, n.oldY, 0);
            World.getInstance().setClipping(n.gameInstanceId, x, y, 2);
            //TODO: HANDLE LEDGES

            if (x == targetX && y == targetY && !n.walkingQueue.isEmpty()) {
                // The head waypoint is removed only when both coordinates match it.
                n.walkingQueue.remove();
            }

        }
        else {
            // With no queued route, a single tile step toward the target is tried first, and a
            // full route is planned only if that fails.
            if (!PathFinder.tryWalkToNextTile(n, n.targetX, n.targetY)) n.getAssistant().findPath(n.targetX, n.targetY);
        }
    }

    public void setLocalPathfinding() {
        // Bit 0 of flags marks local pathfinding; flags are sent to clients in each NPC update.
        n.flags = Misc.setBit(n.flags, 0);
    }

    public boolean localPathFinding() {
        return Misc.getBit(n.flags, 0);
    }

    public void findPath(int x, int y) {
        // The route is written into the NPC's walking queue for handleWalking to follow.
        PathFinder.findRoute(n, x, y, true, 1, 1);
    }
    /*
     * Handle death, drop items
     */
    public void applyDead(Player killer, boolean dropItems) {
        //removes them from the clipping map
        World.getInstance().setClipping(n.gameInstanceId, (int) n.x, (int) n.z, 0);

        // Drops come from the drop table for this NPC type at its tile, credited to killerId in
        // its instance.
        if (dropItems)
            DropTableManager.getInstance().handleNPCDrop(killer, n.npcType, (int) n.x, (int) n.z, n.killerId, n.gameInstanceId);
    }
}
