/*
 * Records a player's actions by appending lines to text files and, for several kinds of event, by
 * writing a row through DatabaseManager. Most writers build the line "[name]: [ip] message" from
 * the owning Player. They append it both to a shared file for that kind of event and to a file
 * named after the player, then pass the same fields to the database. Item-related entries look up
 * the item's name through ItemDef and record the name and id together.
 */
package server.model.players;

import server.database.DatabaseManager;
import server.model.items.ItemDef;
import server.util.FileUtil;

public class PlayerLogging {

	private Player p;
	public PlayerLogging(Player p) {
		this.p = p;
	}

	/**
	 * The same text goes to the shared chat file and to the player's own chat file, so one
	 * player's lines can be read without filtering the shared file.
	 */
	public void writeChatLog(String message) {
		FileUtil.appendLineToFile("c:/sw_logs/chat.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		FileUtil.appendLineToFile("c:/sw_logs/chat/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		DatabaseManager.getInstance().logChat(p.name, p.ipAddress, message);
  	}
	
	public void writeCommandLog(String message) {
		FileUtil.appendLineToFile("c:/sw_logs/commands.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		FileUtil.appendLineToFile("c:/sw_logs/commands/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		DatabaseManager.getInstance().logCommand(p.name, p.ipAddress, message);
	}
	
	public void writeLoginAttempt(String message) {
		FileUtil.appendLineToFile("c:/sw_logs/logins.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		FileUtil.appendLineToFile("c:/sw_logs/logins/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		DatabaseManager.getInstance().logLoginAttempt(p.name, p.ipAddress, message);
	}
	
	public void writeButtonClickLog(String message) {
		FileUtil.appendLineToFile("c:/sw_logs/buttonClick.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		FileUtil.appendLineToFile("c:/sw_logs/buttonClick/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		DatabaseManager.getInstance().logButtonPress(p.name, p.ipAddress, message);
	}
	
	public void writePacketSent(String packetType) {
	}
	
	public void writePacketReceived(String packetType) {
	}
	
	/**
	 * The amount stands in the message position, so the line holds only the name, the address and
	 * the number.
	 */
	public void writePaymentSent(int amount) {
		FileUtil.appendLineToFile("c:/sw_logs/payments.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + amount, true);
		FileUtil.appendLineToFile("c:/sw_logs/payments/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + amount, true);
		DatabaseManager.getInstance().logDiviPayment(p.name, p.ipAddress, amount);
	}
	
	public void writePrizePoolWinner(int amount) {
		FileUtil.appendLineToFile("c:/sw_logs/prizewinners.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + amount, true);
		FileUtil.appendLineToFile("c:/sw_logs/prizewinners/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + amount, true);
		DatabaseManager.getInstance().logPrizePoolWinner(p.name, p.ipAddress, amount);
	}
	
	/**
	 * Uses the seller and buyer names passed in, not the owning player's name. One trade therefore
	 * writes the shared trade file, a sell file named for the seller and a buy file named for the
	 * buyer. The price is written as a per-unit figure.
	 */
	public void writeTradeLog(int itemId, int amount, int price, String seller, String buyer) {
		String itemName = ItemDef.getInstance().getName(itemId);
		FileUtil.appendLineToFile("c:/sw_logs/trades.txt", "[" + buyer + "]: Bought  " + amount + " of " + itemName + "[" + itemId + "] from " + seller + " for " + price + " Divi each.", true); 
		FileUtil.appendLineToFile("c:/sw_logs/exchange_sell/" + seller + ".txt" , "Sold " + amount + " of " + itemName + "[" + itemId + "] to " + buyer, true);
		FileUtil.appendLineToFile("c:/sw_logs/exchange_buy/" + buyer + ".txt" , "Bought " + amount + " of " + itemName + "[" + itemId + "] from " + seller, true);
		DatabaseManager.getInstance().logExchange(itemId, itemName, amount, price, buyer, seller);
	}
	
	/**
	 * Only a value of 1 means deposit; any other value is logged as a withdrawal. msg is appended
	 * right after the closing bracket with no space, so callers supply their own spacing. No
	 * database row is written.
	 */
	public void writeBankVaultLog(int blDeposit, int itemId, String msg) {
		String itemName = ItemDef.getInstance().getName(itemId);
		if(blDeposit == 1) {
			FileUtil.appendLineToFile("c:/sw_logs/bankvault/" + p.name + ".txt", "Deposit of " + itemName + "[" + itemId + "]" + msg, true);
	  	} else {
			FileUtil.appendLineToFile("c:/sw_logs/bankvault/" + p.name + ".txt", "Withdrawal of " + itemName + "[" + itemId + "]" + msg, true);
	  		
	  	}
	}	
	
	/**
	 * As with the vault log, 1 means equip and any other value means unequip. The entry goes only
	 * to the player's equips file.
	 */
	public void writeEquipWeapon(int itemId, int blEquip) {
		String itemName = ItemDef.getInstance().getName(itemId);
		if(blEquip == 1) {
			FileUtil.appendLineToFile("c:/sw_logs/equips/" + p.name + ".txt", "Equipped " + itemName + "[" + itemId + "]", true);
		} else {
			FileUtil.appendLineToFile("c:/sw_logs/equips/" + p.name + ".txt", "Unequipped " + itemName + "[" + itemId + "]", true);
		}
	}
	
	/**
	 * Each call logs a single unit, so picking up several items takes one call per item.
	 */
	public void writePickupItem(int itemId) {
		String itemName = ItemDef.getInstance().getName(itemId);
		FileUtil.appendLineToFile("c:/sw_logs/pickups/" + p.name + ".txt", "Picked up 1 of " + itemName + "[" + itemId + "]", true);
	}
	
	public void writeDropItem(int itemId) {
		String itemName = ItemDef.getInstance().getName(itemId);
		FileUtil.appendLineToFile("c:/sw_logs/drops/" + p.name + ".txt", "Dropped 1 of " + itemName + "[" + itemId + "]", true);
	}
	
	/**
	 * Goes to files only; network errors get no database row.
	 */
	public void writeNetworkError(String message) {
		FileUtil.appendLineToFile("c:/sw_logs/networkerrors.txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
		FileUtil.appendLineToFile("c:/sw_logs/networkerrors/" + p.name + ".txt", "[" + p.name + "]: [" + p.ipAddress + "] " + message, true);
	}
	
	/**
	 * Goes to the database only; the score and date are passed through as given, with no file
	 * copy.
	 */
	public void writeChallengeModeLog(int score, String date) {
		DatabaseManager.getInstance().logChallengeMode(p.name, score, date);
	}
	
	/**
	 * A tab follows each axis label, so the coordinates line up in columns when the file is read.
	 */
	public void writeCMShootLog(int weaponId, float x, float y, float z) {
		FileUtil.appendLineToFile("c:/sw_logs/cm_shoots/" + p.name + ".txt", "[" + p.name + "]: shot with weaponId: " + weaponId + " at x:\t" + x + " y:\t" + y + " z:\t" + z, true);
	}

	/**
	 * Sets the player's challenge-mode flag before logging, so this call also switches that flag
	 * on and off. The banner lines split the shoot log into separate games, and the end banner
	 * carries the final score.
	 */
	public void writeCMGameStart(boolean starting, int score) {
		p.playingChallengeMode = starting;
		if(starting) {
			FileUtil.appendLineToFile("c:/sw_logs/cm_shoots/" + p.name + ".txt", "================================= NEW GAME =================================", true);
		} else {
			FileUtil.appendLineToFile("c:/sw_logs/cm_shoots/" + p.name + ".txt", "================================= END GAME ["+score+"] =================================", true);			
		}
	}
}
