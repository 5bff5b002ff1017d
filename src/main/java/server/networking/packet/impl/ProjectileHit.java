/*
 * Applies the effect of a projectile that hit the player, named by a length-prefixed string. Only
 * the exact, case-sensitive name FlameAttack does anything: it flashes the screen, deals 250
 * damage and plays a hit sound.
 */
package server.networking.packet.impl;

import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ProjectileHit implements PacketHandler {

    @Override
    public void processPacket(Player player, Packet packet) {
        byte strLen = packet.get();
        String projectile = packet.getString(strLen);

        switch (projectile) {
            case "FlameAttack": {
                player.getPP().sendInterface("ScreenFlash", 1);
                player.getPA().dealDamage(250);

                player.getPP().sendSound("player_hit");
                break;
            }
        }
    }
}
