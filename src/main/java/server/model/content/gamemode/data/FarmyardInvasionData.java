/*
 * Fixed tile coordinates for the farmyard mode: one player spawn point and fifteen {x, y} NPC
 * spawn points.
 */
package server.model.content.gamemode.data;

public final class FarmyardInvasionData {

     public static final int PLAYER_SPAWN_LOCATION_X = 250;
     public static final int PLAYER_SPAWN_LOCATION_Y = 180;

     public static final int[][] SPAWN_LOCATION = {
          {232,80}, {234,59},{233, 95}, {234, 153}, {199, 178}, {219, 184}, {196, 191}, {222, 191}, {214, 203}, {248, 203}, {261, 206}, {277, 204}, {307, 204}, {296, 188}, {296, 161},
     };
}
