/*
 * Asks the player to pay 1 divi and polls the wallet each tick for up to 20 ticks. A confirmed
 * payment marks the wallet's telegram user id as confirmed.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.players.Player;

public class RequestDiviGoVerification extends Event {

    private Player p;
    int ticks = 0;
    /**
     * Number of polling ticks before the event stops without confirmation.
     */
    final int TIMEOUT = 20;

    public RequestDiviGoVerification(Player p) {
        this.p = p;
        p.getWallet().requestDiviPayment(1, "Siege Worlds wallet verification.");
        p.getPP().sendMessage("You must pay a fee of 1 divi to verify you number.");
    }

    @Override
    public void process(EventContainer container) {

        ticks++;

        if (ticks > TIMEOUT) {
            container.stop();
        }

        p.getWallet().checkPayment();

        if (p.getWallet().paymentCompleted) {
            container.stop();
            // Set only on a completed payment; a timeout leaves the confirmation value unchanged.
            p.getWallet().telegramUserIdConfirmed = 1;

        }
    }

    @Override
    public void stop(EventContainer container) {

    }
}
