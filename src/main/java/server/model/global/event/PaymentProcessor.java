/*
 * Event subclass that keeps a reference to the player passed at construction.
 */
package server.model.global.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.players.Player;

public class PaymentProcessor extends Event {

    private Player p;

    public PaymentProcessor(Player p, int amount) {
        this.p = p;

    }

    @Override
    public void process(EventContainer container) {

    }

    @Override
    public void stop(EventContainer container) {

    }
}
