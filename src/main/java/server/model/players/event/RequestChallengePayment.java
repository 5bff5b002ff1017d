/*
 * Charges the challenge-mode fee through the player's wallet and, once payment is confirmed,
 * forwards two payouts of 25 and puts the player into a solo challenge-mode game. The constructor
 * refuses when the player already has an active trade, stopping the player's events instead.
 * Otherwise it requests the fee and shows the confirmation canvas. process() then polls the wallet
 * each tick for up to 120 ticks.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.global.GlobalStats;
import server.model.players.Player;
import server.model.players.PlayerWallet;

public class RequestChallengePayment extends Event {

    private Player p;
    /**
     * Counts process() calls; the limit is checked against this counter.
     */
    int ticks = 0;

    public RequestChallengePayment(Player p) {
        this.p = p;

        // The fee request is skipped while another payment flow holds the player's trade flag; all
        // of the player's events are stopped and the flag is cleared.
        if (p.activeTrade) {
            p.getPP().sendMessage("Failed to request payment, please try again");
            EventManager.getInstance().stopEvents(p);
            p.activeTrade = false;
            return;
        }

        p.getWallet().requestDiviPayment(GlobalStats.CHALLENGE_MODE_FEE, "Challenge Mode");
        p.getPP().sendInterface("PaymentConfirmationCanvas", 1);
    }

    @Override
    public void process(EventContainer container) {
        ticks++;

        // Timing out hides the confirmation canvas before stopping.
        if (ticks > 120) {
            p.getPP().sendInterface("PaymentConfirmationCanvas", 0);
            p.getPP().sendMessage("Payment timed out");
            container.stop();
        }

        p.getWallet().checkPayment();

        if (p.getWallet().paymentCompleted) {
            p.getPP().sendInterface("PaymentConfirmationCanvas", 0);
            // Both payouts are fixed at 25 regardless of the fee requested.
            PlayerWallet.processExternalPayment(GlobalStats.challengeModeTelegramId, 25, "Siege Worlds. Challenge Mode");
            PlayerWallet.processExternalPayment("1000000001", 25, "Siege Worlds. Challenge Mode: " + p.name);
        	GameInstanceManager.joinSoloGame(p, GameInstanceManager.GAME_MODE_CHALLENGE_MODE);
            container.stop();
        }
    }

    @Override
    public void stop(EventContainer container) {

    }
}
