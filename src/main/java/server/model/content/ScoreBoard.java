/*
 * Sends the end-of-match results to one game instance. It first shows the victory or defeat canvas
 * to the instance. Then, for each player in that instance, it sends the outcome and fills a
 * numbered row of name, score, damage and reward seen by the whole instance. It also checks
 * challenge scores in challenge mode and records the finish. Rows after the last player, up to
 * four, are blanked. playerIDX is a field reset at the start of each call and used as the row
 * counter.
 */
package server.model.content;

import server.model.content.gamemode.GameInstanceManager;
import server.model.global.GlobalStats;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class ScoreBoard {

    public static ScoreBoard getInstance() {
        return instance;
    }

    private static ScoreBoard instance = new ScoreBoard();

    /**
     * Each new ScoreBoard replaces the one getInstance returns.
     */
    public ScoreBoard() {
        instance = this;
    }
    private int playerIDX = 0;

    public void broadcastScoreboard(boolean isVictory, int instanceId, int gameMode) {
        playerIDX = 0;
        String winOrLose = "VICTORY";
        // sendVictoryScreen gets 1 on victory and 0 on defeat.
        int screen = 1;
        if (!isVictory) {
            winOrLose = "DEFEAT";
            screen = 0;
        }
        PlayerManager.getInstance().broadcastInterfaceInstanced("VictoryOrDefeatCanvas", instanceId);

        for (Player p : PlayerManager.getInstance().players) {

            if (p == null || p.gameInstanceId != instanceId)
                continue;

            p.getPP().sendFrame("Win_Or_Lose", winOrLose);
            p.getPP().sendVictoryScreen(screen);
            // Rows are numbered from 1, so the first matching player fills PlayerName1,
            // PlayerScore1 and PlayerDamage1.
            playerIDX++;
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerName"+playerIDX, p.name, instanceId);
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerScore"+playerIDX, ""+p.overallScore, instanceId);
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerDamage"+playerIDX, ""+p.damage, instanceId);

            // DIVI prize reward
            float totalRewardEarned = p.getPGD().diviReward;
            // The fractional amount is scaled down by 100: a diviReward of 0.5 plus 25 collected
            // gives 0.75, shown as "0.75000".
            totalRewardEarned += p.fractionalDiviCollectedThisInstance / 100f;
            String sTotalRewardEarned = String.format("%.5f", totalRewardEarned);

            //check challenge score
            if (gameMode == GameInstanceManager.GAME_MODE_CHALLENGE_MODE)
                GlobalStats.checkChallengeScore(p.overallScore, p);

            // send back reward if the player is in a game instance
            if (p.getGameInstance() != null) {
                // The reward row is written only while the player still has a game instance;
                // otherwise that row is not updated.
                PlayerManager.getInstance().broadcastFrameInstanced("PlayerReward"+playerIDX, sTotalRewardEarned + " DIVI", instanceId);
            }
            // Runs for every matching player, whether or not a reward row was sent.
            p.getPGD().onGameFinish(isVictory);
        }

        // With three players this blanks row 4 only; with four or more, nothing is blanked.
        while (playerIDX < 4) {
            playerIDX++;
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerName"+playerIDX, "", instanceId);
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerScore"+playerIDX, "", instanceId);
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerDamage"+playerIDX, "", instanceId);
            PlayerManager.getInstance().broadcastFrameInstanced("PlayerReward"+playerIDX, "", instanceId);
        }
    }
}
