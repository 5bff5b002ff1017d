/*
 * Process-wide counters and the Challenge Mode record, kept in static fields and saved through the
 * database manager. update flushes the stats at most once a minute and then zeroes the two
 * per-interval counters, so those counters hold only what built up since the last flush.
 */
package server.model.global;

import server.database.DatabaseManager;
import server.model.players.Player;
import server.util.Misc;

public class GlobalStats {

    private static long lastUpdate = System.currentTimeMillis();

    public static int diviRewarded = 0;
    public static int monstersKilled = 0;
    public static int fountainOfFortuneDonations = 0;
    public static int challengeModeHighscore = 1;
    public static String challengeModePlayerName = "Alex";
    public static String challengeModeTelegramId = "0000000000";
    public static final int CHALLENGE_MODE_FEE = 50;

    public static void init() {
        DatabaseManager.getInstance().loadChallengeScore();
    }

    public static void update() {
        long now = System.currentTimeMillis();
        // 60000 ms is one minute. lastUpdate is set at class load, so the first flush comes a
        // minute after that.
        if (now - lastUpdate > 60000) {
            DatabaseManager.getInstance().updateGlobalStats();
            lastUpdate = now;
            diviRewarded = 0;
            monstersKilled = 0;
        }
    }

    /**
     * Flushes at once without touching lastUpdate, so the next timed flush keeps its old schedule.
     */
    public static void forceUpdate() {
        DatabaseManager.getInstance().updateGlobalStats();
        diviRewarded = 0;
        monstersKilled = 0;
    }

    public static void checkChallengeScore(int score, Player p) {
        // The comparison is strictly greater, so a tie keeps the current holder. The logs below
        // are written for every score.
        if (score > challengeModeHighscore) {
            challengeModeHighscore = score;
            challengeModePlayerName = p.name;
            challengeModeTelegramId = p.getWallet().getRegisteredNumber();
            DatabaseManager.getInstance().updateChallengeScore();
            p.getPP().sendMessage("Congratulations! You have set a new highscore for Challenge Mode!");
        }
        p.getLogging().writeChallengeModeLog(score, Misc.dateAndTime());
        p.getLogging().writeCMGameStart(false, score);
    }
}
