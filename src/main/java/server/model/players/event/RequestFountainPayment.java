/*
 * Requests a divi donation of the given amount and polls the wallet each tick for up to 20 ticks.
 * When payment completes, the amount is added to the player's fountain donation total and granted
 * as double-drop ticks. It is also forwarded to an external wallet. The constructor refuses when a
 * trade is active, the same way the challenge payment does.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.global.FountainRewards;
import server.model.players.Player;
import server.model.players.PlayerWallet;

public class RequestFountainPayment extends Event {

    private Player p;
    private int amount;
    private int diviPayoutToSeller = 0;
    private int numberPurchased;
    int ticks = 0;
    final int TIMEOUT = 20;

    public RequestFountainPayment(Player p, int amount) {
        this.p = p;
        this.amount = amount;
        
        // While another payment holds the trade flag, no request is made; the player's events are
        // stopped and the flag cleared.
        if (p.activeTrade) {
        	p.getPP().sendMessage("Failed to request payment, please try again");
            EventManager.getInstance().stopEvents(p);
            p.activeTrade = false;
        	return;
        }

        p.getWallet().requestDiviPayment(amount, "Fountain of Fortune");
        p.getPP().sendMessage("Please confirm the payment in your wallet"); 
    }

    @Override
    public void process(EventContainer container) {

        ticks++;

        if (ticks > TIMEOUT) {
            container.stop();
        }

        p.getWallet().checkPayment();

        if (p.getWallet().paymentCompleted) {
            // Cleared at once so a later poll does not credit this same payment again.
            p.getWallet().paymentCompleted = false;
            p.getPGD().fountainDonations += amount;
            // The donated amount is passed straight through as the double-drop duration, so a
            // donation of 50 grants 50 ticks.
            FountainRewards.addDoubleDropsTicks(p.name, amount);
            // The full donation is forwarded; nothing is kept back.
            PlayerWallet.processExternalPayment("1000000001", amount, "Fountain of Fortune Donation. from " + p.name);
            p.getPP().sendMessage("The gods thank you.");
            container.stop();
        }
    }

    @Override
    public void stop(EventContainer container) {

    }
}
