/*
 * Fetches the divi price from a remote API through the scheduler and stores it in
 * CryptoPriceManager. This happens once at construction and again each time the event manager
 * processes the event.
 */
package server.model.global.event;

import java.util.concurrent.TimeUnit;

import server.Config;
import server.event.Event;
import server.event.EventContainer;
import server.model.global.CryptoPriceManager;
import server.util.HTTP;
import server.util.Scheduler;

public class PriceCheckEvent extends Event {

    public PriceCheckEvent() {
        Scheduler.getScheduler().schedule(()-> {
            // The request carries the configured secret, and the response body must be a plain
            // number for Float.parseFloat.
            String response = HTTP.sendPostRequest("https://lg.cr/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"price\", \"coin\": \"divi\"}");
            CryptoPriceManager.getInstance().setDiviPrice(Float.parseFloat(response));
        }, 0, TimeUnit.SECONDS);
    }

    @Override
    public void process(EventContainer container) {
        // Repeats the constructor's fetch. Because the constructor already fetched once, a price
        // is available before the first interval passes.
        Scheduler.getScheduler().schedule(()-> {
            String response = HTTP.sendPostRequest("https://lg.cr/api", "{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"price\", \"coin\": \"divi\"}");
            CryptoPriceManager.getInstance().setDiviPrice(Float.parseFloat(response));
        }, 0, TimeUnit.SECONDS);
    }

    @Override
    public void stop(EventContainer container) {

    }
}
