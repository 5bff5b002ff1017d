/*
 * Runs a shared prize chest. A player spends item 152 to roll a 40-entry prize list, and the list
 * is pushed to every player outside a game instance. Only the last entry is granted, from a
 * scheduled event. The static CHEST_ACTIVE flag locks the chest for all players from the moment
 * the key is taken until that event's stop hook clears it.
 */
package server.model.content.minigames;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Misc;

public class PrizeChest {
	
	public static final int[] BASIC_ITEM_PRIZE_IDS = {0, 1, 2, 3, 4, 5, 6, 8, 12, 15, 17, 18, 19, 20, 21, 22, 23, 153};
	public static final int[] RARE_TABLE = {142, 81, 14, 63, 143}; 
	/**
	 * An entry comes from RARE_TABLE only when Misc.random of this value returns 0, so this value
	 * sets how often the granted prize is rare.
	 */
	public static int RARE_TABLE_CHANCE = 90;
	public static boolean CHEST_ACTIVE = false;
	
	public static int[] generatePrizeList() {
		int[] prizeList = new int[40];
		int finalReward = 0;
		
		if (Misc.random(RARE_TABLE_CHANCE) == 0) {
			finalReward =  RARE_TABLE[Misc.random(RARE_TABLE.length)];
		} else {
			finalReward = BASIC_ITEM_PRIZE_IDS[Misc.random(BASIC_ITEM_PRIZE_IDS.length)];
		}
		// Index 39 is the prize actually awarded; no other entry is granted by this class.
		prizeList[39] = finalReward;
		
		int item38 = 0;
		
		// Index 38 uses a roll range of 1 instead of RARE_TABLE_CHANCE for its rare check.
		if (Misc.random(1) == 0) {
			item38 = RARE_TABLE[Misc.random(RARE_TABLE.length)];
		} else {
			item38 = BASIC_ITEM_PRIZE_IDS[Misc.random(BASIC_ITEM_PRIZE_IDS.length)];
		}
		prizeList[38] = item38;
		
		
		// Entries 0 to 37 each use a roll range of 5 for the rare check.
		for (int i = 0; i < 38; i++) {
			if (Misc.random(5) == 0) {
				prizeList[i] = RARE_TABLE[Misc.random(RARE_TABLE.length)];
			} else {
				prizeList[i] = BASIC_ITEM_PRIZE_IDS[Misc.random(BASIC_ITEM_PRIZE_IDS.length)];
			}
		}
		
		return prizeList;
	}
	
	public static void openChestForPlayer(Player p) {
		if (CHEST_ACTIVE) {
			p.getPP().sendMessage("The chest is already being opened, try again later.");
			return;
		}
		
		// Space is checked before the key is taken because the prize is only added later, from the
		// event.
		if (!p.getInventory().hasSpace(1)) {
			p.getPP().sendMessage("You need at least 1 free inventory space to open the chest.");
			return;
		}
		
		if (p.getInventory().removeItemId(152)) {
			CHEST_ACTIVE = true;
			int[] prizeList = generatePrizeList();
			// Held in a local so the anonymous event below can capture it.
			int prize = prizeList[39];
			for (Player p2 : PlayerManager.getInstance().players) {
				if (p2 != null && p2.gameInstanceId == -1) {
					p2.getPP().openPrizeChest(prizeList);
				}
			}
			
			PlayerManager.getInstance().broadcastChatMessageInstanced(p.name+" has opened a prize chest!", -1);
			
			// The lock is released only in stop, which process triggers right after adding the
			// prize.
			EventManager.getInstance().addEvent(p, new Event() {
				
				@Override
				public void process(EventContainer container) {
					p.getInventory().addItem(prize);
					container.stop();
				}
				
				@Override
				public void stop(EventContainer container) {
					PrizeChest.CHEST_ACTIVE = false;
				}
			},120);
		} else {
			p.getPP().sendMessage("You need a key to open this chest.");
		}
	}
}
