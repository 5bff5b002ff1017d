/*
 * Handles a click on a named world object: the packet carries a one-byte name length, the object
 * name and two integer coordinates. Every click is first passed to the quest manager, and then the
 * lower-cased name picks an action that opens client interfaces, plays sounds, grants items or
 * spends score. A name with no matching case gets only the quest notification and the console
 * line.
 */
package server.networking.packet.impl;

import server.model.content.minigames.PrizeChest;
import server.model.content.quests.QuestManager;
import server.model.content.trading.ListingManager;
import server.model.players.Player;
import server.model.players.PlayerAssistant;
import server.model.players.PlayerPackets;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ClickObjectPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {

		byte nameSize = packet.get();
		
		String objectName = packet.getString(nameSize);
		
		int x = packet.getInt();
		int y = packet.getInt();
		
		QuestManager.getInstance().objectClicked(player, objectName, x, y);
		
		PlayerPackets playerPackets = player.getPP();
		
		System.out.println("Object clicked: " + objectName + " at " + x + ", " + y);

		// Matching is on the lower-cased name, so a case label must be written in lower case to be
		// reachable.
		switch(objectName.toLowerCase()) {
		case "open_fountain": {
			playerPackets.sendInterface("DiviFlipFountainCanvas", 1);
			break;
		}
		case "open_forge": {
			playerPackets.sendSound("Open_Forge");
			player.getPP().sendForgingData(player.siegePassTier, player.getForging().oreCounts);
			playerPackets.sendInterface("ForgeCanvas", 1);
			playerPackets.sendInterface("Inventory", 1);
			break;
		}
		case "open_exchange": {
			
			ListingManager.getInstance().sendSellingList(player); // Fill Selling List with items you can sell
			// The reset here and the empty filter passed on the next line keep the stored search
			// string and the buying list in step.
			player.getPA().exchangeSearchString = ""; // Reset the Search String
			ListingManager.getInstance().sendBuyingList("", player); // Fill Buying List with items you can buy
			
			playerPackets.sendSound("Open_Exchange");
			playerPackets.sendInterface("WeaponExchangeCanvas", 1);
			playerPackets.sendInterface("Inventory", 1);

			break;
		}
		case "raygun_crate": {
			playerPackets.sendMessage("you get a ray gun!");
			player.getInventory().addItem(7);
			break;
		}
		case "ammo_crate": {
			PlayerAssistant playerAssistant = player.getPA();

			// Buying costs 350 score and is refused with a message when the score is lower; for
			// example, a score of 400 leaves 50 and adds 64 to ammoStored.
			if (player.score >= 350) {
				player.score -= 350;
				int ammoGiven = 64;
				playerAssistant.ammoStored += ammoGiven;
				 playerAssistant.refreshAmmoInterface();

				 playerPackets.sendMessage("You have purchased 32 ammo.");

				 playerPackets.sendSound("buy");

				 // The reload command runs only after the new ammo is stored, so an empty weapon
				 // can be refilled from it at once.
				 if (player.getPA().ammoInWeapon == 0) {
                     player.getCommands().handleCommand("/reload");
				 }
			} else {
				playerPackets.sendMessage("You Cannot afford to buy ammo.");
			}
			}

			break;
		case "vault_trigger": {

			playerPackets.sendSound("Vault_Open");

			player.getBankVault().bankVaultOpen = true;

			playerPackets.sendInterface("BankVaultCanvas", 1);
			playerPackets.sendInterface("Inventory", 1);

			break;
		}
		case "instancing_portal":
			playerPackets.sendSound("teleport");
			playerPackets.sendInterface("PreGameCanvas", 1);
			break;
		case "prizechest":
			PrizeChest.openChestForPlayer(player);
			break;
		}


	}

}
