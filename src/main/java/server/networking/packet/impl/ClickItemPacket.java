/*
 * Handles using an inventory item: once the slot is confirmed to hold it, an open bank vault turns
 * the click into a deposit; otherwise quests are notified, wearables are equipped, and a few item
 * ids trigger effects such as storing rockets, healing or refilling ammo.
 */
package server.networking.packet.impl;

import server.model.content.quests.QuestManager;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ClickItemPacket implements PacketHandler{

	@Override
	public void processPacket(Player player, Packet packet) {
		int itemId = packet.getInt();
		int slot = packet.getInt();

		// Only slots 0 to 23 are accepted.
		if(slot < 0) return;
		if(slot >= 24) return;

		if(player.getInventory().playerHasItem(itemId, slot)) {

			if(player.getBankVault().bankVaultOpen) {
				// Item 32 is never deposited while the vault is open, and the click then does
				// nothing else.
				if(itemId == 32) return;
				player.getBankVault().depositItem(itemId);
				player.getPP().sendSound("Vault_Deposit");
				return;
			}

		    QuestManager.getInstance().itemClicked(player, itemId, slot);

			// Equipping does not end the handler: the item id still runs through the switch below.
			if(ItemDef.getInstance().isWearable(itemId)) {
				if(player.canEquipItems) {
					player.getInventory().removeItem(slot);
					player.getEquipment().wearItem(itemId, 1, slot);
				}
			}
		    switch(itemId){

				case 167:
					// Placement happens only when no pet is out and the item was actually removed.
					if(player.getPet().currentPetId != -1 || !player.getInventory().removeItemId(167)) return;
					player.getPet().placePet(14, (int)player.x - 1, (int)player.z - 1);

					break;

				case 21:
					// Each use adds 4, so refusing above 16 caps the stock at 20: 16 becomes 20,
					// 17 is refused.
					if(player.getPA().rocketsStored > 16) {
						player.getPP().sendMessage("You cannot carry more than 20 rockets.");
						return;
					}
					player.getPA().rocketsStored += 4;
					player.getInventory().removeItemId(21);
					player.getPA().refreshAmmoInterface();
					// Reloads automatically when weapon 14 is equipped with nothing loaded.
					if(player.getPA().rocketInWeapon == 0 && player.getEquipment().getPlayerWeapon() == 14) {
						player.getCommands().handleCommand("/reload");
					}
					break;

				case 151:
					player.getPP().sendMessage("You need to equip a hammer to build.");
					break;

				case 8:
					if(!player.isAlive() || player.hitPoints <= 0) return;
					if(player.hitPoints == player.getPA().maxHP) {
						player.getPP().sendMessage("Your health is already full.");
						return;
					}
					player.getPP().sendMessage("The potion restores your health.");
					player.hitPoints += player.getPA().AddHPBasedOnCharacter();
					if(player.hitPoints >= player.getPA().maxHP) {
						player.hitPoints = (int)player.getPA().maxHP;
					}

					// Characters 26 and 13 also give 100 HP, capped at each player's max, to every
					// player id listed in the game instance.
					if(player.chosenCharacterIndex == 26 || player.chosenCharacterIndex == 13) {
						if(player.gameInstanceId != -1) {
							for (int i = 0; i < player.getGameInstance().players.length; i++) {
								Player p = PlayerManager.getInstance().getPlayerWithId(player.getGameInstance().players[i]);
								p.hitPoints += 100;
								p.getPP().sendMessage("A team mate grants you HP!");
								if(p.hitPoints >= p.getPA().maxHP) {
									p.hitPoints = (int)p.getPA().maxHP;
								}
							}
						}
					}

					PlayerManager.getInstance().broadcastGfxInstanced("heal", player.x, player.y, player.z, player.uuid, player.gameInstanceId);
					player.getPP().sendSound("drink_potion");
					player.getInventory().removeItemId(8);
					break;

				case 22:
					if(player.gameInstanceId == -1) {
						player.getPP().sendMessage("You cannot claim Ammo outside of a game instance.");
						return;
					}
					// 150 rounds in total: the clip is topped up first and the rest goes to
					// storage. Example: capacity 30 with 10 loaded puts 20 in the clip and 130 in
					// storage.
					int ammoGiven = 150;
					int playerWeapon = player.getEquipment().getPlayerWeapon();
					int weaponCapacity = ItemDef.getInstance().getMaxClipCapacity(playerWeapon);
					int ammoInWeapon = player.getPA().ammoInWeapon;
					if(ammoInWeapon < weaponCapacity) {
						int difference = weaponCapacity - ammoInWeapon;
						ammoGiven -= difference;
						player.getPA().ammoInWeapon = weaponCapacity;
						player.getPA().ammoStored += ammoGiven;
					} else {
						player.getPA().ammoStored += ammoGiven;
					}

					player.getInventory().removeItemId(22);
					player.getPA().refreshAmmoInterface();
					break;

		    }
		}
	}

}
