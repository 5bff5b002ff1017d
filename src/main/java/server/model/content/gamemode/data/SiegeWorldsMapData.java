/*
 * Fixed tile coordinates for the siege map: one player spawn point, eight player respawn points
 * and six NPC spawn points, each stored as {x, y}.
 */
package server.model.content.gamemode.data;

public final class SiegeWorldsMapData {

     public static final int PLAYER_SPAWN_LOCATION_X = 488;
     public static final int PLAYER_SPAWN_LOCATION_Y = 744;

     /**
      * The first respawn entry is the same tile as the spawn point.
      */
     public static final int[][] PLAYER_RESPAWN_LOCATIONS = {
          {488,744},{300, 703}, {380, 758}, {547, 776}, {629, 740}, {757, 719}, {532, 669}, {497, 688},
     };

     public static final int[][] NPC_SPAWN_LOCATIONS = {
          {477, 785}, {493, 726}, {357, 777}, {607, 776}, {686, 726}, {781, 711},
     };
}
