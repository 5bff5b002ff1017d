/*
 * Tracks the double-drops timer that divi thrown into the fountain pays for. Each full 10 divi
 * adds 600 ticks, which players are told is one minute, and each update call counts the timer down
 * by one tick.
 */
package server.model.global;

import server.DiscordBot.DiscordBot;
import server.database.DatabaseManager;
import server.model.players.PlayerManager;

public class FountainRewards {

    public static String lastDonatorPlayerName = "";
    public static int doubleDropsTicksLeft = 0;

    public static void addDoubleDropsTicks(String name, int diviAmount) {
        // A donation under 10 divi is ignored entirely, with no broadcast and no change to the
        // donator name.
        if (diviAmount < 10) {
            return;
        }
        lastDonatorPlayerName = name;
        PlayerManager.getInstance().broadcastChatMessage(name + " has thrown " + diviAmount + " divi into the fountain of fortune.");
        // Checked before the ticks are added, so the message reflects whether a timer was already
        // running.
        if (doubleDropsTicksLeft == 0) {
            PlayerManager.getInstance().broadcastChatMessage("Double drops have been activated. for " + diviAmount/10 + " minutes.");
        } else {
            PlayerManager.getInstance().broadcastChatMessage("Double drops have been extended by " + diviAmount/10 + " minutes.");
        }
        // Integer division drops the remainder, so 25 divi gives 2 minutes, or 1200 ticks.
        doubleDropsTicksLeft += (diviAmount/10) * 600;
        DiscordBot.getInstance().sendDoubleDropsAlert(name, diviAmount, (doubleDropsTicksLeft/600));
    }

    public static void init() {
        DatabaseManager.getInstance().loadFountainRewards();
    }

    public static void update() {
        if (doubleDropsTicksLeft > 0) {
            doubleDropsTicksLeft--;
            if (doubleDropsTicksLeft % 3000 == 0) PlayerManager.getInstance().broadcastChatMessage("Double drops will end in " + (doubleDropsTicksLeft/600) + " minutes.");
            if (doubleDropsTicksLeft == 0) PlayerManager.getInstance().broadcastChatMessage("Double drops have ended.");
        }
    }
}
