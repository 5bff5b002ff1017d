/*
 * Models a power switch and a card terminal. While the power is off, the terminal turns item 9
 * into item 10; otherwise it just consumes the card. Update restores the power after a countdown.
 */
package server.model.content.quests.impl;

import server.model.content.quests.Quest;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class PlasmaSafe implements Quest {
	
	private static final int POWER_RESET_TIME = 300;
	/**
	 * -1 means no countdown is running.
	 */
	public int powerResetTimer = -1;
	public boolean powerEnabled = true;

	@Override
	public void init() {
		
	}

	@Override
	public void update() {
		// A countdown of 300 reaches 0 on the 300th update call, and power returns in that same
		// call, leaving the timer at -1.
		if (powerResetTimer > 0) {
			powerResetTimer--;
		}
		
		if (powerResetTimer == 0) {
			powerResetTimer = -1;
			powerEnabled = true;
		}
	}

	@Override
	public void itemClicked(Player p, int id, int slot) {
		
		
	}

	@Override
	public void objectClicked(Player p, String id, int objX, int objY) {
		switch (id) {
			case "power_supply":
				if (powerEnabled) {
					PlayerManager.getInstance().broadcastChatMessageInstanced("The power has been temporarily disabled.", p.gameInstanceId);
					powerEnabled = false;
					powerResetTimer = POWER_RESET_TIME;
				} else { 
					p.getPP().sendMessage("The power is already off...");
				}
				break;
			case "terminal":
				// Item 9 is taken in both branches; a player without it gets no response.
				if (p.getInventory().playerHasItem(9)) {
					if (powerEnabled) {
						p.getPP().sendMessage("The terminal destroys your card.. ");
						p.getInventory().removeItemId(9);
					} else {
						p.getPP().sendMessage("The terminal decrypts your card.. ");
						p.getInventory().removeItemId(9);
						p.getInventory().addItem(10);
					}
				}
				break;
		
		}
	}
	
}
