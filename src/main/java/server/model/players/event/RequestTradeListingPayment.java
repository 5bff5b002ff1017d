/*
 * Charges a buyer for a trade listing, then settles the order through the listing manager. The
 * constructor requests the taxed price and sets the player's trade flag, which makes the other
 * payment events refuse to start. process() polls the wallet for up to 180 ticks. On payment it
 * fills what it can, refunds the unfilled part, gives the items, pays the seller untaxed and logs
 * the trade. stop() clears the trade flag and refreshes the exchange interface.
 */
package server.model.players.event;

import server.database.DatabaseManager;
import server.event.Event;
import server.event.EventContainer;
import server.model.content.StoryPortal;
import server.model.content.trading.ListingManager;
import server.model.content.trading.TradeListing;
import server.model.items.ItemDef;
import server.model.items.TokenType;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.players.PlayerWallet;

public class RequestTradeListingPayment extends Event {

    private Player p;
    private TradeListing t;
    private int diviPayoutToSeller = 0;
    private int numberPurchased;
    int ticks = 0;
    final int TIMEOUT = 180;

    public RequestTradeListingPayment(Player p, TradeListing t) {
        this.p = p;
        this.t = t;

        // Total is units times unit price times the tier's market tax; with a tax of 1.5, 3 units
        // at 10 cost 45.0, and the request adds 1 after truncation, asking 46.
        float price = t.amount * t.price * StoryPortal.getMarketTax(p.siegePassTier);
        p.getWallet().requestDiviPayment((int) price + 1, "Siege Worlds Purchase: " + t.amount + "x " + ItemDef.getInstance().getName(t.itemId));
        p.getPP().sendMessage("Please confirm the payment in your wallet");
        p.activeTrade = true;
    }

    @Override
    public void process(EventContainer container) {

        ticks++;

        if (ticks > TIMEOUT) {
            container.stop();
        }

        p.getWallet().checkPayment();

        if (p.getWallet().paymentCompleted) {
            p.getTasks().processTasks();
            // Reset before settling so later polls cannot trigger a second settlement.
            p.getWallet().paymentCompleted = false;

            // Process buy order, as this may result in the sale not going through
            numberPurchased = ListingManager.getInstance().processBuyOrder(t);

            // Refund if the sale didn't complete
            if (numberPurchased == 0) {
                // A full refund repeats the charge formula including the +1, so the buyer gets
                // back exactly what was requested (46 in the example).
                float refundAmount = t.amount * t.price * StoryPortal.getMarketTax(p.siegePassTier);
                p.getWallet().processPayment(TokenType.DIVI, (int) refundAmount + 1, "Refund - Your order could not be filled");
            } else if (numberPurchased < t.amount) {
                // A partial refund covers only unfilled units and has no +1: with 1 of 3 bought at
                // 10 and tax 1.5, 2 × 10 × 1.5 = 30 is returned.
                float refundAmount = (t.amount - numberPurchased) * t.price * StoryPortal.getMarketTax(p.siegePassTier);
                p.getWallet().processPayment(TokenType.DIVI, (int) refundAmount, "Refund - Your order was only partially completed");
            }

            // Order - give items to buyer and pay seller
            diviPayoutToSeller = (numberPurchased) * t.price;

            // Items are added one at a time, one per unit actually purchased.
            for (int i = 0; i < numberPurchased; i++) {
                p.getInventory().addItem(t.itemId);

            }

            // Get the telegram ID of the player that listed the item                                
            String number = DatabaseManager.getInstance().findTelegramIdFromName(t.sellerName);

            // The seller receives price times units sold with no tax, e.g. 1 × 10 = 10.
            PlayerWallet.processExternalPayment(number, diviPayoutToSeller, "Siege Worlds. You sold " + numberPurchased + "x " + ItemDef.getInstance().getName(t.itemId));

            p.getLogging().writeTradeLog(t.itemId, numberPurchased, t.price, t.sellerName, p.name);
            container.stop();
        }
    }

    @Override
    public void stop(EventContainer container) {
        // Runs on both success and timeout, so the trade flag never outlives this event.
        p.activeTrade = false;
        PlayerManager.getInstance().updateExchangeInterface();
    }
}
