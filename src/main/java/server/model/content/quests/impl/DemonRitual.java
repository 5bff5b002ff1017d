/*
 * Tracks a single ritual whose progress flags live on this one shared instance. Every player's
 * clicks advance the same ritual, while messages and effects go to the clicking player's game
 * instance. A pentagram click starts it, and stones one to three may then be lit in any order.
 * Stone four, once the others are lit, announces the boss and calls init to clear all flags so the
 * ritual can run again.
 */
package server.model.content.quests.impl;

import server.model.content.quests.Quest;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class DemonRitual implements Quest {
	
	public boolean questActive = false;
	public boolean rune01 = false;
	public boolean rune02 = false;
	public boolean rune03 = false;
	public boolean rune04 = false;

	@Override
	public void init() {
		questActive = false;
		rune01 = false;
		rune02 = false;
		rune03 = false;
		rune04 = false;
	}

	@Override
	public void update() {
		
	}

	@Override
	public void itemClicked(Player p, int id, int slot) {
		
		
	}

	@Override
	public void objectClicked(Player p, String id, int objX, int objY) {
		switch (id) {
			case "pentagram":
				if (!questActive) {
					PlayerManager.getInstance().broadcastChatMessageInstanced("The Demon ritual quest has begun...", p.gameInstanceId);
					PlayerManager.getInstance().broadcastChatMessageInstanced("Activate all of the rune stones to spawn the demon boss.", p.gameInstanceId);
					PlayerManager.getInstance().broadcastGfxInstanced("levelup",  p.x, p.y + 0.1f, p.z, -1, p.gameInstanceId);			
					p.getPP().sendSound("quest_start");
					questActive = true;
				} else {
					p.getPP().sendMessage("This quest is already active.");
				}
			break;
			
			case "rune_01":

				if (questActive) {
					if (rune01) {
						p.getPP().sendMessage("This stone has already been summoned.");
						// Returning ends the handler just as break would, since nothing follows
						// the switch.
						return;
					}
					// objY goes in the third coordinate slot, where the pentagram call passes p.z,
					// with height taken from the player plus 0.15.
					PlayerManager.getInstance().broadcastGfxInstanced("ritual", objX, p.y + 0.15f, objY, -1, p.gameInstanceId);			
					rune01 = true;
					p.getPP().sendSound("ritual");					
				} else {
					p.getPP().sendMessage("You must start the demon ritual quest to activate this stone.");
				}
				
				break;
			case "rune_02":

				if (questActive) {
					if (rune02) {
						p.getPP().sendMessage("This stone has already been summoned.");
						return;
					}
					PlayerManager.getInstance().broadcastGfxInstanced("ritual", objX, p.y + 0.15f, objY, -1, p.gameInstanceId);
					rune02 = true;
					p.getPP().sendSound("ritual");
				} else {
					p.getPP().sendMessage("You must start the demon ritual quest to activate this stone.");
				}
				
				break;
			case "rune_03":
				if (questActive) {
					if (rune03) {
						p.getPP().sendMessage("This stone has already been summoned.");
						return;
					}
			
					PlayerManager.getInstance().broadcastGfxInstanced("ritual", objX, p.y + 0.15f, objY, -1, p.gameInstanceId);						
					rune03 = true;
					p.getPP().sendSound("ritual");
				} else {
					p.getPP().sendMessage("You must start the demon ritual quest to activate this stone.");
				}
				
				break;
			case "rune_04":
				// questActive is not checked here because stones one to three cannot be set
				// without it. rune04 stays false, since init clears everything right after the
				// boss message.
				if (rune01 && rune02 && rune03 && !rune04) {
					PlayerManager.getInstance().broadcastGfxInstanced("levelup",  140f, 0.1f, 172f, -1, p.gameInstanceId);			
					p.getPP().sendSound("ritual");
					PlayerManager.getInstance().broadcastChatMessageInstanced("The demon boss has been spawned!", p.gameInstanceId);
					init();
				} else {
					p.getPP().sendMessage("You must summon this stone last.");
				}
				break;
		}
	}
	
}
