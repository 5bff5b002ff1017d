/*
 * Keeps exchange listings in a binary file. Almost every operation rereads the file into the
 * listings field first and writes it back after each change, so the file, not memory, holds the
 * state between calls. Sellers are matched case-insensitively, and listings with the same seller,
 * item and price merge into one. Lists are sent to the player through its PP object.
 */
package server.model.content.trading;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import server.DiscordBot.DiscordBot;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.util.Misc;

public class ListingManager {
	
	public static final String LISTING_FILE = "data/exchange/listings.dat";
	
	public static ListingManager getInstance() {
		if (instance == null) {
		    instance = new ListingManager();
		}
	
		return instance;
	}
	
	private static ListingManager instance = new ListingManager();
	public ArrayList<TradeListing> listings = new ArrayList<TradeListing>();
	
	/**
	 * Loading at construction also drops every listing for item 32 and rewrites the file.
	 */
	public ListingManager() {
		readListings();
		listings.removeIf(tl -> tl.itemId == 32);
		saveListings();
	}
	
	/**
	 * True when some listing from the same seller has this item at this exact price with at least
	 * the requested amount.
	 */
	public boolean canFillOrder(TradeListing t) {
		boolean canFill = false;
		ArrayList<TradeListing> sales = search(t.sellerName);
		
		for (TradeListing t2 : sales) {
			if (t.itemId == t2.itemId && t.amount <= t2.amount && t.price == t2.price) {
				canFill = true;
			}
		}
		
		return canFill;
	}
	
	public void addListing(TradeListing t) {
		readListings();
		boolean combinedListing = false;
		
		for (TradeListing t2: listings) {
			if (t2.sellerName.equalsIgnoreCase(t.sellerName) && t2.itemId == t.itemId && t2.price == t.price) {
				t2.amount += t.amount;
				combinedListing = true;
				break;
			}
		}
		
		if (!combinedListing) {
			listings.add(t);
		}
		
		saveListings();
		DiscordBot.getInstance().sendItemSale(t);
	}
	
	/**
	 * Takes from the first listing matching seller, item and price. With 10 listed, an order of 15
	 * buys 10 and the emptied listing is removed, while an order of 4 buys 4 and leaves 6. Returns
	 * 0 if nothing matches, and the file is still rewritten.
	 */
	public int processBuyOrder(TradeListing t) {
		int purchasedAmount = 0;
		readListings();
		
		for (TradeListing t2: listings) {
			if (t2.sellerName.equalsIgnoreCase(t.sellerName) && t2.itemId == t.itemId && t2.price == t.price) {
				if (t.amount >= t2.amount) {
					purchasedAmount = t2.amount;
					t2.amount = 0;
				} else {
					purchasedAmount = t.amount;
					t2.amount -= t.amount;
				}
				break;
			}
		}
				
		listings.removeIf(tl -> tl.amount <= 0);
		saveListings();
		
		
		return purchasedAmount;
	}
	
	/**
	 * Needs an exact match that includes amount, so the caller must pass the listing's current
	 * amount. The file is rewritten only when a listing is removed.
	 */
	public boolean cancelListing(TradeListing t) {
		boolean success = false;
		readListings();
	
		Iterator<TradeListing> tlist = listings.iterator();
		while(tlist.hasNext()) {
			TradeListing tl = tlist.next();
			if (tl.itemId == t.itemId && tl.amount == t.amount && tl.price == t.price && tl.sellerName.equalsIgnoreCase(t.sellerName)) {
				tlist.remove();
				saveListings();
				return true;
			}
		}
				
		
		return false;
	}
	
	public ArrayList<TradeListing> search(String sellerName) {
		// This local list shadows the field, which the loop reaches as this.listings.
		ArrayList<TradeListing> listings = new ArrayList<TradeListing> ();
		readListings();
		
		for (TradeListing l : this.listings) {
			if (l.sellerName.equalsIgnoreCase(sellerName)) {
				listings.add(l);
			}
		}
		
		return listings;
	}
	
	public void sendSellingList(Player p) {
		ArrayList<TradeListing> l = search(p.name);
		p.getPP().sendSellingList(l);
	}
	
	public void sendBuyingList(String search, Player p) {
		if (search.isEmpty()) {
			ArrayList<TradeListing> l = getMostRecentItems();
			p.getPP().sendBuyList(l);
		} else {
			ArrayList<TradeListing> l = search(search, p.name);
			// Sorted by ascending price, in place.
			l = orderByPrice(l);
			p.getPP().sendBuyList(l);
		}
	}
	
	public ArrayList<TradeListing> orderByPrice(ArrayList<TradeListing> listings) {
		Collections.sort(listings, new Comparator<TradeListing>() {
			
			@Override
			public int compare(TradeListing t1, TradeListing t2) {
				return Integer.compare(t1.price, t2.price);
			}
		});
		
		return listings;
	}
	
	public void sendGameStore(Player p) {
		// The game store is simply every listing whose seller is named shopkeeper.
		ArrayList<TradeListing> l = searchName("shopkeeper");
		p.getPP().sendBuyList(l);
	}
	
	public ArrayList<TradeListing> search(int itemId) {
		ArrayList<TradeListing> listings = new ArrayList<TradeListing>();
		readListings();
		
		for (TradeListing l : this.listings) {
			if (l.itemId == itemId) {
				listings.add(l);
			}
		}
		
		return listings;
	}
	
	/**
	 * Walks back from the end of the list for up to 20 entries. With 5 listings it returns indices
	 * 4 down to 0. A merged listing keeps its old position.
	 */
	public ArrayList<TradeListing> getMostRecentItems() {
		ArrayList<TradeListing> listings = new ArrayList<TradeListing>();
		readListings();
		
		for (int i = 1; i < 21; i++) {
			int index = this.listings.size() - i;
			if (index >= 0) {
				listings.add(this.listings.get(index));
			}
		}
		
		return listings;
	}
	
	/**
	 * Matches item names by case-insensitive substring and leaves out the searcher's own listings.
	 */
	public ArrayList<TradeListing> search(String itemName, String searcherName) {
		ArrayList<TradeListing> listings = new ArrayList<TradeListing>();
		readListings();
		
		for (TradeListing l : this.listings) {
			if (ItemDef.getInstance().getName(l.itemId).toLowerCase().contains(itemName.toLowerCase())) {
				if (!searcherName.equalsIgnoreCase(l.sellerName)) {
					listings.add(l);
				}
			}
		}
		
		return listings;
	}
	
	public ArrayList<TradeListing> searchName(String sellerName) {
		ArrayList<TradeListing> listings = new ArrayList<TradeListing>();
		readListings();
		
		for (TradeListing l : this.listings) {
			if (l.sellerName.equalsIgnoreCase(sellerName)) {
				listings.add(l);
			}
		}
		
		return listings;
	}
	
	public void readListings() {
		DataInputStream dataInputStream = null;
		try {
			// Clearing first means an exception mid-read leaves only the listings read so far; the
			// error is just printed.
			listings.clear();
			ByteBuffer b = Misc.readFile(new File(LISTING_FILE));
			// A file with no data leaves the list empty, since it was cleared above.
			if (b.position() >= b.array().length) return;
			int numListings = b.getInt();
			
			for (int i = 0; i < numListings; i++) {
				int strLen = b.getInt();
				String name = "";
				
				for (int j = 0; j < strLen; j++) {
					// Each name char was written as two bytes by putChar, which getChar reads
					// back.
					name += b.getChar();
				}
				
				int itemId = b.getInt();
				int amount = b.getInt();
				int price = b.getInt();
				// listDate is not stored, so every reload stamps each listing with the time of the
				// read.
				listings.add(new TradeListing(name, itemId, amount, price));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveListings() {
		try {
			// Four bytes hold the count. Each listing then takes 16 bytes for its length and three
			// ints, plus two per name char, so one listing named Bob gives a total of 4 + 16 + 6 =
			// 26 bytes.
			int size = 4;
			for (TradeListing t : listings) size += 16 + 2 * t.sellerName.length();
			ByteBuffer b = ByteBuffer.allocate(size);
			
			b.putInt(listings.size());
			
			for (TradeListing t : listings) {
				b.putInt(t.sellerName.length());
				for (int i = 0; i < t.sellerName.length(); i++) b.putChar(t.sellerName.charAt(i));
				b.putInt(t.itemId);
				b.putInt(t.amount);
				b.putInt(t.price);
			}
			
			b.flip();
			
			// Overwrites the whole file with the buffer's backing array, which the size computed
			// above fills exactly.
			OutputStream outputStream = new FileOutputStream(LISTING_FILE);
			outputStream.write(b.array());
			outputStream.close();
			
			System.out.println("Saved " + listings.size() + " listings");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
