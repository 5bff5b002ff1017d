package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import server.database.DatabaseManager;
import server.model.content.trading.ListingManager;
import server.model.content.trading.TradeListing;
import server.model.players.Player;

/** The exchange, its listings and the paid purchase. */
class ExchangeTest extends GameTest {

	static String number() {
		// Builds a random wallet number starting with 44, so registrations from different tests
		// and runs do not clash.
		return "44" + (long) (Math.random() * 1e9);
	}

	@Test
	void listedItemIsBoughtOnceThePaymentIsPaidAndTheOfflineSellerIsPaid() throws Exception {
		Client seller = admin("abe");
		String sellerNumber = number();
		seller.player().getWallet().setRegisteredNumber(sellerNumber);
		seller.chat("/item 4");
		seller.object("open_exchange", 0, 0);
		assertTrue(seller.sees("WeaponExchangeCanvas"));
		seller.chat("/sell 4 1 50");
		assertFalse(seller.player().getInventory().playerHasItem(4));
		// The listing file is written in UTF-16BE, so it is read the same way to find the seller.
		assertTrue(Files.readString(Paths.get(ListingManager.LISTING_FILE), StandardCharsets.UTF_16BE)
				.contains(seller.name));
		// Opcode 2 with a single 0 byte is expected to log the seller out before the purchase.
		seller.send(2, new byte[] { 0 });
		tick(1);

		Client buyer = online("bea");
		buyer.player().getWallet().setRegisteredNumber(number());
		buyer.chat("/search Assault");
		assertTrue(buyer.sees(seller.name));
		buyer.chat("/buy " + seller.name + " 4 1 50");
		String code = buyer.player().getWallet().paymentCode;
		// The payment request is for 54 Divi: the listed 50 plus 4 market tax.
		assertEquals(54, api.requests.get(code).get("amount").getAsInt(), "price and market tax");
		// Thirty ticks without payment must not deliver the item.
		tick(30);
		assertFalse(buyer.player().getInventory().playerHasItem(4), "unpaid");
		api.markPaid(code);
		await(() -> buyer.player().getInventory().playerHasItem(4));
		assertFalse(ListingManager.getInstance().canFillOrder(new TradeListing(seller.name, 4, 1, 50)));
		// The seller receives the listed 50, not the taxed 54.
		await(() -> api.balance(sellerNumber, "divi") == 50);
		assertEquals(1, DatabaseManager.getInstance().database.getCollection("exchange_logs")
				.countDocuments(new Document("seller", seller.name).append("buyer", buyer.name)));
	}

	@Test
	void ordersFillWholeOrInPartAndOnlyExactListingsAreCancelled() {
		ListingManager exchange = ListingManager.getInstance();
		String seller = name("cal");
		exchange.addListing(new TradeListing(seller, 5, 2, 30));
		exchange.addListing(new TradeListing(seller, 5, 3, 30));
		exchange.addListing(new TradeListing(seller, 5, 1, 40));
		// The listings of 2 and 3 at price 30 merge into one listing of 5, beside the single one
		// at 40.
		assertEquals(2, exchange.search(seller).size(), "same item and price combine");
		assertTrue(exchange.canFillOrder(new TradeListing(seller, 5, 5, 30)));
		assertFalse(exchange.canFillOrder(new TradeListing(seller, 5, 6, 30)));
		// An order must match a listed price, and 35 matches neither.
		assertFalse(exchange.canFillOrder(new TradeListing(seller, 5, 1, 35)));

		assertEquals(2, exchange.processBuyOrder(new TradeListing(seller, 5, 2, 30)));
		assertTrue(exchange.canFillOrder(new TradeListing(seller, 5, 3, 30)));
		// An order for 9 fills only the 3 that are left and returns 3.
		assertEquals(3, exchange.processBuyOrder(new TradeListing(seller, 5, 9, 30)), "no more than is listed");
		assertFalse(exchange.canFillOrder(new TradeListing(seller, 5, 1, 30)));

		// Cancelling needs the exact quantity as well: 2 at 40 fails where 1 at 40 succeeds.
		assertFalse(exchange.cancelListing(new TradeListing(seller, 5, 2, 40)));
		assertTrue(exchange.cancelListing(new TradeListing(seller, 5, 1, 40)));
		assertTrue(exchange.search(seller).isEmpty());

		// 3000 listings are added to the list directly and saved to the file. The seller's
		// listings are then removed and saved again so the shared file does not grow between runs.
		for (int i = 0; i < 3000; i++) {
			exchange.listings.add(new TradeListing(seller, 6, 1, 100 + i));
		}
		exchange.saveListings();
		assertEquals(3000, exchange.search(seller).size(), "thousands of listings are all kept");
		exchange.listings.removeIf(t -> t.sellerName.equals(seller));
		exchange.saveListings();
	}

	@Test
	void sellBuyAndDelistRefusals() {
		Client c = admin("dan");
		Player p = c.player();
		c.chat("/item 152");
		c.chat("/sell 152 1 10");
		assertTrue(c.sees("You can't sell until you've registered with divi go."));
		c.chat("/buy nobody 4 1 50");
		assertTrue(c.sees("You can't buy until you've registered with divi go."));
		p.getWallet().setRegisteredNumber(number());
		c.chat("/sell 152 1 10");
		// Item 152 is refused for sale and stays in the inventory.
		assertTrue(c.sees("You cannot sell this item.") && p.getInventory().playerHasItem(152));
		c.chat("/item 6");
		c.chat("/sell 6 1 0");
		assertTrue(c.sees("Price cannot be 0 or below."));
		c.chat("/buy " + c.name + " 6 1 50");
		// A buy naming the player's own name cannot be filled while nothing is listed at 50.
		assertTrue(c.sees("This order cannot be filled."));

		c.chat("/sell 6 1 70");
		assertFalse(p.getInventory().playerHasItem(6));
		c.chat("/delist 6 1 70");
		// Delisting the exact listing sends the item back to the inventory.
		assertTrue(p.getInventory().playerHasItem(6) && c.sees("de-listed and sent to your inventory"));
		assertTrue(ListingManager.getInstance().search(c.name).isEmpty());
	}
}
