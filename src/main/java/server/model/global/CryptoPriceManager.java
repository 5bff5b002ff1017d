/*
 * Singleton holding the latest divi price, refreshed by the PriceCheckEvent that init registers
 * with an interval of 600, and used to turn US cents into a whole divi amount.
 */
package server.model.global;

import server.event.EventManager;
import server.model.global.event.PriceCheckEvent;

public class CryptoPriceManager {

    private static CryptoPriceManager Instance;

    public static CryptoPriceManager getInstance() {
        if (Instance == null) {
            Instance = new CryptoPriceManager();
        }
        return Instance;
    }
    public void init() {
        EventManager.getInstance().addEvent(this, new PriceCheckEvent(), 600);
    }
    private CryptoPriceManager() {
        Instance = this;
    }
    private float diviPrice;

    public synchronized void setDiviPrice(float price) {
        diviPrice = price;
    }

    public synchronized float getDiviPrice() {
        return diviPrice;
    }

    public int usdToDivi(int usdCents) {
        float amount = (usdCents/100f)/getDiviPrice();
        // Truncates and then adds one. For example, 199 cents at a price of 0.4 gives 4.975, which
        // becomes 5.
        return (int)amount+1;
    }
}
