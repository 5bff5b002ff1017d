/*
 * Plain record of one exchange listing. listDate is set at creation and, because ListingManager
 * does not save it, is reset whenever listings are reloaded.
 */
package server.model.content.trading;

import java.util.Date;

public class TradeListing {
	
	public String sellerName;
	public int itemId;
	public int amount;
	public int price;
	public Date listDate;
	
	public TradeListing(String sellerName, int itemId, int amount, int price) {
		this.sellerName = sellerName;
		this.itemId = itemId;
		this.amount = amount;
		this.price = price;
		this.listDate = new Date();
	}	
}
