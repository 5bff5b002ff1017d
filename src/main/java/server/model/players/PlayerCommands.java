/*
 * Turns one chat command from a player into game actions such as item grants, exchange listings,
 * lobby and jail moves, lighting presets, NPC spawns and wallet requests. Each command is matched
 * by prefix, equality or substring and gated by the issuer's playerRights or a fixed account name.
 * Exchange commands hand off to ListingManager, and payment commands queue events through
 * EventManager, stopping that player's earlier events first. Lobby, jail and unjail repeat one
 * sequence: clear grenades, leave the game instance, send lobby packets, give life at a spawn
 * point and reset scores.
 */
package server.model.players;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.Config;
import server.Server;
import server.database.DatabaseManager;
import server.event.EventManager;
import server.model.content.MysteryBox;
import server.model.content.Starters;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.impl.OpenWorldGame;
import server.model.content.trading.ListingManager;
import server.model.content.trading.TradeListing;
import server.model.global.PrizePool;
import server.model.items.ItemDef;
import server.model.items.TokenType;
import server.model.npc.NPC;
import server.model.players.event.RequestFountainPayment;
import server.model.players.event.RequestTradeListingPayment;
import server.model.world.RenderSettings;
import server.model.world.World;
import server.util.HTTP;
import server.util.Misc;
import server.util.Scheduler;

/**
 * Holds one player and runs that player's slash commands; a new instance is built per player with
 * the player it serves.
 */
public class PlayerCommands {
	/**
	 * The issuing player, read by every branch for rights, name and wallet; the branches for
	 * /setrights, /jail, /unjail and /showgamestats declare a local p that hides this field inside
	 * their blocks.
	 */
	private Player p;

	public PlayerCommands(Player p) {
		this.p = p;
	}

	/**
	 * The branches are separate if statements, not an else-if chain, so one string can satisfy
	 * several prefixes and run each of them in order. A branch that returns early ends the whole
	 * method, including the closing log write.
	 */
	public void handleCommand(String command) {

		// Cleared only by /lobby, /jail, /unjail, /reload and /ammo; any other command that
		// reaches the end is written to the command log.
		boolean commandLogging = true;

		// playerRights 3 or higher may set rights; most other staff commands below require exactly
		// 4.
		if (command.toLowerCase().startsWith("/setrights") && p.playerRights >= 3) {
			String[] args = command.split(" ");
			try {
				String username = args[1];
				int rights = Integer.parseInt(args[2]);
				// A caller can grant rights up to and including their own level, so rank 3 can
				// make another player rank 3 but not 4.
				if (rights > this.p.playerRights) {
					this.p.getPP().sendMessage("You cannot give rights above your own.");
					return;
				}
				// Walks every slot, so each online player whose name matches, ignoring case, is
				// updated. A missing argument or a non-numeric rights value throws and is
				// swallowed by the empty catch with no reply.
				for (int i = 0; i < PlayerManager.getInstance().players.length; i++) {
					Player p = PlayerManager.getInstance().players[i];
					if (p != null && p.name.equalsIgnoreCase(username)) {
						p.playerRights = rights;
						this.p.getPP().sendMessage("Command success");
						p.getPP().sendMessage(this.p.name + " has given you rights of " + rights);
					}
				}
			} catch (Exception e) {
			}

		}

		// Restricted by account name rather than rights; the single & still evaluates both sides,
		// but the result is the same as &&.
		if (command.startsWith("/payme") & p.name.equalsIgnoreCase("serveradmin")) {
			try {
				int amount = Integer.parseInt(command.split(" ")[1]);
				p.getWallet().processReward(TokenType.DIVI, amount);
			} catch (Exception e) {
			}
		}

		if (command.equalsIgnoreCase("/trophyroom")) {
			p.getPA().teleport(121, 358);
		}
		if (command.equalsIgnoreCase("/prizepool") & p.name.equalsIgnoreCase("serveradmin")) {
			p.getPP().sendMessage("Current prize pool: " + PrizePool.getInstance().getPrizePool());
		}

		if (command.toLowerCase().startsWith("/setprize") & p.name.equalsIgnoreCase("serveradmin")) {
			String[] args = command.split(" ");
			try {
				int prize = Integer.parseInt(args[1]);
				PrizePool.getInstance().setPrizePool(prize);
				p.getPP().sendMessage("Prize pool set to " + prize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// "/register " is exactly 10 characters, so the length check requires at least one
		// character after the space.
		if (command.toLowerCase().startsWith("/register") && command.length() > 10) {
			// Everything after the prefix is kept, then stripped to digits below; "/register
			// ab12-3" leaves "123".
			String args = command.substring(10);
			StringBuilder number = new StringBuilder(args);
			// keep only the digits of the given number
			for (int i = 0; i < number.length(); i++) {
				if (!Character.isDigit(number.charAt(i))) {
					number.deleteCharAt(i);
					i--;
				}
			}
			// The number is stored before any payment, and the 1-unit payment request below is
			// what the verification depends on.
			p.getWallet().setRegisteredNumber(number.toString());
			p.getPP().sendInterface("RegisterMobileCanvas", 0);
			p.getWallet().requestDiviPayment(1, "Account verification");
			p.getPP().sendMessage("You must pay 1 divi to verify your account.");
		}

		// Sets the update countdown to 1200 ticks (20 * 60).
		if (command.toLowerCase().equals("/update") && p.playerRights == 4) {
			Server.updateTicks = 20 * 60;
		}

		// Adds one item when the id is within the loaded item range; a bad id or missing argument
		// is ignored silently.
		if (command.toLowerCase().startsWith("/item") && p.playerRights == 4) {
			try {
				int id = Integer.parseInt(command.split(" ")[1]);
				if (id > -1 && id < ItemDef.totalItemsLoaded)
					p.getInventory().addItem(id);
			} catch (Exception e) {
			}
		}

		// "/itemn" also matches "/item" above, which already added one item
		if (command.toLowerCase().startsWith("/itemn") && p.playerRights == 4) {
			try {
				int id = Integer.parseInt(command.split(" ")[1]);
				int amount = Integer.parseInt(command.split(" ")[2]);
				if (id > -1 && id < ItemDef.totalItemsLoaded) {
					// Adds amount - 1 more; for "/itemn 7 3" the /item branch already parsed "7"
					// and added one, and this loop adds two, giving three.
					for (int i = 0; i < amount - 1; i++) {
						p.getInventory().addItem(id);
					}
				}
			} catch (Exception e) {
			}
		}

		if (command.toLowerCase().startsWith("/sell")) {
			// Selling, buying and the starter all require a registered number of at least 5
			// characters.
			if (p.getWallet().getRegisteredNumber().length() < 5) {
				p.getPP().sendMessage("You can't sell until you've registered with divi go.");
				return;
			}

			try {
				int id = Integer.parseInt(command.split(" ")[1]);
				int amount = Integer.parseInt(command.split(" ")[2]);
				int price = Integer.parseInt(command.split(" ")[3]);

				// Item ids 32 and 152 are refused, and the exchange interface is opened before the
				// refusal message.
				if (id == 32 || id == 152) {
					p.getPP().sendInterface("WeaponExchangeCanvas", 0);
					p.getPP().sendMessage("You cannot sell this item.");
					return;
				}

				// Accepted prices run from 1 to 999,999 inclusive.
				if (price <= 0) {
					p.getPP().sendMessage("Price cannot be 0 or below.");
					return;
				}

				if (price >= 1000000) {
					p.getPP().sendMessage("You cannot sell for more than 1,000,000 divi.");
					return;
				}

				// Items leave the inventory only when the full amount is held; otherwise nothing
				// is listed, yet the selling list is still sent below.
				if (p.getInventory().playerHasItemCount(id, amount)) {
					p.getInventory().removeItemIdAmount(id, amount);
					ListingManager.getInstance().addListing(new TradeListing(p.name, id, amount, price));
				}

				ListingManager.getInstance().sendSellingList(p);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (command.toLowerCase().startsWith("/listings") && p.playerRights == 4) {
			try {
				ListingManager.getInstance().readListings();
				for (TradeListing l : ListingManager.getInstance().listings) {
					p.getPP().sendMessage(l.amount + "x item " + l.itemId + " sold by " + l.sellerName + " for "
							+ l.price + " each.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stores the search term on the player so later refreshes of the buy list can reuse it.
		// With no argument, the index error drops into the catch, which clears the term and lists
		// everything; "/searchitem" also starts with "/search", so it passes through here first.
		if (command.toLowerCase().startsWith("/search")) {
			try {
				String name = command.split(" ")[1];
				p.getPA().exchangeSearchString = name;
				ListingManager.getInstance().sendBuyingList(name, p);

			} catch (Exception e) {
				p.getPA().exchangeSearchString = "";
				ListingManager.getInstance().sendBuyingList("", p);
			}
		}
		
		if (command.toLowerCase().startsWith("/gamestore")) {
			ListingManager.getInstance().sendGameStore(p);
		}

		// Only the admin's chat gets the matching listings; the /search branch above has already
		// run for the same string.
		if (command.toLowerCase().startsWith("/searchitem") && p.playerRights == 4) {
			try {
				int id = Integer.parseInt(command.split(" ")[1]);
				ArrayList<TradeListing> listings = ListingManager.getInstance().search(id);
				for (TradeListing l : listings) {
					p.getPP().sendMessage(l.amount + "x item " + l.itemId + " sold by " + l.sellerName + " for "
							+ l.price + " each.");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Expects seller, item id, amount and price per unit, in that order.
		if (command.toLowerCase().startsWith("/buy")) {
			System.out.println("buy command");

			if (p.getWallet().getRegisteredNumber().length() < 5) {
				p.getPP().sendMessage("You can't buy until you've registered with divi go.");
				return;
			}

			try {
				String seller = command.split(" ")[1];
				int id = Integer.parseInt(command.split(" ")[2]);
				int amount = Integer.parseInt(command.split(" ")[3]);
				int price = Integer.parseInt(command.split(" ")[4]);

				// Space is checked for the whole amount before the order is validated, so a full
				// inventory fails even for a listing that exists.
				if (!p.getInventory().hasSpace(amount)) {
					p.getPP().sendMessage("You don't have enough inventory space!");
					return;
				}
				// Nothing is reserved here; the listing is only checked. The item moves later,
				// through the queued payment event.
				if (ListingManager.getInstance().canFillOrder(new TradeListing(seller, id, amount, price))) {
					if (!p.activeTrade) {
						// Clears any pending event for this player first, so only the new payment
						// request stays queued.
						EventManager.getInstance().stopEvents(p);
						EventManager.getInstance().addEvent(p,
								new RequestTradeListingPayment(p, new TradeListing(seller, id, amount, price)), 10);
					} else {
						p.getPP().sendMessage("You already have an active trade.");
						p.getPP().sendMessage("Please wait for the current trade to complete. Or time out.");
					}
				} else {
					p.getPP().sendMessage("This order cannot be filled.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (command.toLowerCase().startsWith("/pet") && p.playerRights == 4) {
			try {
				p.getPet().placePet(14, (int) p.x + 1, (int) p.z + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (command.toLowerCase().startsWith("/pickuppet")) {
			p.getPet().pickupPet();
		}

		if (command.toLowerCase().equalsIgnoreCase("/closeexchange")) {
			p.getPA().exchangeSearchString = "";
		}

		// Arguments must match an existing listing by this player's name, id, amount and price for
		// cancelListing to return true.
		if (command.toLowerCase().startsWith("/delist")) {
			try {
				int id = Integer.parseInt(command.split(" ")[1]);
				int amount = Integer.parseInt(command.split(" ")[2]);
				int price = Integer.parseInt(command.split(" ")[3]);
				boolean bankItems = false;
				// More than 24 items always go to the bank vault; fewer go to the inventory unless
				// it lacks room.
				if (amount > 24)
					bankItems = true;
				if (!bankItems && !p.getInventory().hasSpace(amount)) {
					p.getPP().sendMessage("You don't have enough inventory space!");
					bankItems = true;
				}

				// A canDepositItem result of -1 stops the delist before the listing is touched, so
				// nothing is lost.
				if (bankItems && (p.getBankVault().canDepositItem(id) == -1)) {
					p.getPP().sendMessage("You don't have enough bank space!");
					return;
				}

				// Items are returned one at a time only after the listing was removed; a failed
				// cancel returns nothing but still refreshes the selling list.
				if (ListingManager.getInstance().cancelListing(new TradeListing(p.name, id, amount, price))) {
					if (bankItems) {
						p.getPP().sendMessage("Item has been de-listed and sent to your bank vault.");
						for (int i = 0; i < amount; i++) {
							p.getBankVault().addItem(id);
						}
					} else {
						p.getPP().sendMessage("Item has been de-listed and sent to your inventory.");
						for (int i = 0; i < amount; i++)
							p.getInventory().addItem(id);
					}
				}

				ListingManager.getInstance().sendSellingList(p);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (command.startsWith("/apitest") && p.playerRights == 4) {
			p.getWallet().checkForRegisteredNumber();
		}

		if (command.equalsIgnoreCase("/starter")) {
			if (p.getWallet().getRegisteredNumber().length() < 5) {
				p.getPP().sendMessage("You must gave a divigo wallet linked to your account.");
				return;
			}

			// Starters are tracked by registered number, so one number gets one starter across all
			// accounts linked to it.
			if (Starters.hasRecieved1stStarter(p.getWallet().getRegisteredNumber())) {
				p.getPP().sendMessage("You've already received a starter!");
				return;
			}

			// The number is recorded only when opening the box succeeds, so a failed open can be
			// retried.
			if (MysteryBox.open(p))
				Starters.addIpToStarterList(p.getWallet().getRegisteredNumber());
		}

		if (command.startsWith("/giveitem") && p.playerRights == 4) {
			try {
				String[] args = command.split(" ");
				int itemid = Integer.parseInt(args[1]);
				String user = args[2];
				int amount = Integer.parseInt(args[3]);

				Player other = PlayerManager.getInstance().getPlayerWithName(user);
				if (other == null) {
					p.getPP().sendMessage("Error: Could not find player: " + user);
					return;
				}

				// Space is checked before each item; if the target fills up partway, the items
				// already added stay, and "Success." was sent once per added item.
				for (int i = 0; i < amount; i++) {
					if (!other.getInventory().hasSpace(1)) {
						p.getPP().sendMessage("Error: User does not have enough space");
						return;
					}
					other.getInventory().addItem(itemid);
					p.getPP().sendMessage("Success.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (command.toLowerCase().startsWith("/forge")) {
			try {
				// Skips the 7 characters of "/forge " and parses the rest as the item id.
				int itemId = Integer.parseInt(command.substring(7));
				p.getForging().forgeItem(itemId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Removes whatever sits in slots 0 to 23.
		if (command.toLowerCase().startsWith("/dropall") && p.playerRights == 4) {
			for (int i = 0; i < 24; i++) {
				p.getInventory().removeItem(i);
			}
		}

		if (command.equalsIgnoreCase("/position") && p.playerRights == 4) {
			p.getPP().sendMessage("Your player position x: " + p.x + " y: " + p.y + " z: " + p.z);
		}

		if (command.equalsIgnoreCase("/players")) {
			int count = 0;
			for (int i = 0; i < PlayerManager.getInstance().players.length; i++) {
				if (PlayerManager.getInstance().players[i] != null) {
					count++;
				}
			}
			p.getPP().sendMessage("There are " + count + " players online.");
		}

		// Matches anywhere in the string via contains, and the arguments are x and z; y is forced
		// to -500.
		if (command.toLowerCase().contains("/teleport") && p.playerRights == 4) {
			String[] args = command.split(" ");
			if (args.length < 3) {
				p.getPP().sendMessage("Invalid command, use as /teleport x z");
			} else {
				p.x = Float.parseFloat(args[1]);
				p.y = -500f;
				p.z = Float.parseFloat(args[2]);
				p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0, 0, 0,
						p.flags, "", p.voiceChatID);
			}
		}

		// The two numbers are passed as the horizontal coordinates of the clipping lookup in the
		// player's own game instance; any value above 0 counts as clipped.
		if (command.toLowerCase().contains("/getclipping") && p.playerRights == 4) {
			String[] args = command.split(" ");
			if (args.length < 3) {
				p.getPP().sendMessage("Invalid command, use as /getclipping x z");
			} else {
				int x = Integer.parseInt(args[1]);
				int y = Integer.parseInt(args[2]);
				boolean clipped = (World.getInstance().getClipping(p.gameInstanceId, x, y) > 0);
				p.getPP().sendMessage(clipped ? "true" : "false");
			}
		}

		if (command.equalsIgnoreCase("/saveitemdata") && p.playerRights == 4) {
			DatabaseManager.getInstance().saveItemData();
		}

		// init resets the render settings before the fog is applied, and the update flag is raised
		// afterwards.
		if (command.equalsIgnoreCase("/day")) {
			RenderSettings.getInstance().init();
			RenderSettings.getInstance().setFog(0.018f, 0.5f, 0.5f, 0.5f);
			RenderSettings.getInstance().updateRequired = true;
		}

		if (command.equalsIgnoreCase("/night")) {
			RenderSettings.getInstance().setAmbientLighting(0.4f, 0.3f, 0.3f, 0.3f);
			RenderSettings.getInstance().setDirectionalLighting(0.1f, 0.72f, 0.6f, 0.6f);
			RenderSettings.getInstance().setFog(0.03f, 0.39f, 0.29f, 0.32f);
		}

		if (command.equalsIgnoreCase("/red")) {
			RenderSettings.getInstance().setAmbientLighting(0.3f, 0.3f, 0.3f, 0.3f);
			RenderSettings.getInstance().setDirectionalLighting(0.1f, 0.92f, 0.6f, 0.6f);
			RenderSettings.getInstance().setFog(0.03f, 0.43f, 0f, 0f);
		}

		// This sequence also appears in /jail and /unjail; change all three together.
		if (command.equalsIgnoreCase("/lobby")) {
			// reset player tacticals array
			p.getPA().removeAllTacticalGrenades();
			// construct references
			PlayerPackets playerPackets = p.getPP();
			PlayerAssistant playerAssistant = p.getPA();
			// calculate spawn positions
			int spawnX = 93 + Misc.random(5);
			p.y = -5000f;
			int spawnZ = 317 + Misc.random(5);


			// A jailed player is sent to the fixed jail point instead of the random lobby spawn.
			if (p.jailTicks > 0) {
				spawnX = 121;
				p.y = -5000f;
				spawnZ = 339;
				// jailTicks counts 600 per minute, so 3000 ticks shows 5 minutes, and 599 ticks
				// shows 0 after integer division.
				int minutes = p.jailTicks / 600;
				p.getPP().sendFrame("update_text", "You have been jailed for " + minutes + " minutes.");
			}
			// leave the game instance
			GameInstanceManager.leaveInstance(p);
			// send response packets for client to set values
			playerPackets.sendJoinedLobby();
			// reset collected divi
			playerPackets.sendFrame("Collected_Divi_Amount", "0");
			// reset player position and statistics
			playerAssistant.giveLife(spawnX, spawnZ);
			p.score = 0;
			p.overallScore = 0;
			p.appearenceUpdateRequired = true;
			commandLogging = false;
		}

		// Moves the named online player, not the issuer, to the jail point and starts their
		// countdown.
		if (command.toLowerCase().startsWith("/jail") && p.playerRights == 4) {
			try {
				String[] args = command.split(" ");
				String player = args[1];
				int minutes = Integer.parseInt(args[2]);
				if (PlayerManager.getInstance().getPlayerWithName(player) == null) {
					p.getPP().sendMessage(player + " is not online.");
					return;
				}
				p.getPP().sendMessage("Jailing " + player + " for " + minutes + " minutes.");

				// Uses the same 600 ticks per minute as /lobby, so /lobby later shows the same
				// minute count.
				int ticks = minutes * 600;
				// The second lookup hides the field p, so from here on every step acts on the
				// jailed player.
				Player p = PlayerManager.getInstance().getPlayerWithName(player);
				p.jailTicks = ticks;

				// reset player tacticals array
				p.getPA().removeAllTacticalGrenades();
				// construct references
				PlayerPackets playerPackets = p.getPP();
				PlayerAssistant playerAssistant = p.getPA();
				// calculate spawn positions
				int spawnX = 121;
				p.y = -5000f;
				int spawnZ = 339;


				// leave the game instance
				GameInstanceManager.leaveInstance(p);
				// send response packets for client to set values
				playerPackets.sendJoinedLobby();
				// reset collected divi
				playerPackets.sendFrame("Collected_Divi_Amount", "0");
				// reset player position and statistics
				playerAssistant.giveLife(spawnX, spawnZ);
				p.score = 0;
				p.overallScore = 0;
				p.appearenceUpdateRequired = true;
				commandLogging = false;
				p.getPP().sendFrame("update_text", "You have been jailed for " + minutes + " minutes.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// "/unjail" does not start with "/jail", so only this branch runs for it.
		if (command.toLowerCase().startsWith("/unjail") && p.playerRights == 4) {
			try {
				String[] args = command.split(" ");
				String player = args[1];
				if (PlayerManager.getInstance().getPlayerWithName(player) == null) {
					p.getPP().sendMessage(player + " is not online.");
					return;
				}

				// As in /jail, the local p is the target; the issuer gets no success message.
				Player p = PlayerManager.getInstance().getPlayerWithName(player);
				p.jailTicks = 0;

				// reset player tacticals array
				p.getPA().removeAllTacticalGrenades();
				// construct references
				PlayerPackets playerPackets = p.getPP();
				PlayerAssistant playerAssistant = p.getPA();
				// calculate spawn positions
				int spawnX = 93;
				p.y = -5000f;
				int spawnZ = 317;


				// leave the game instance
				GameInstanceManager.leaveInstance(p);
				// send response packets for client to set values
				playerPackets.sendJoinedLobby();
				// reset collected divi
				playerPackets.sendFrame("Collected_Divi_Amount", "0");
				// reset player position and statistics
				playerAssistant.giveLife(spawnX, spawnZ);
				p.score = 0;
				p.overallScore = 0;
				p.appearenceUpdateRequired = true;
				commandLogging = false;
				p.getPP().sendFrame("update_text", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Builds parallel arrays in which index i of names, damages, headshots and kills all
		// describe the same player.
		if (command.toLowerCase().contains("/showgamestats")) {
			// construct references
			PlayerPackets playerPackets = p.getPP();
			// send interface update
			playerPackets.sendInterface("InGameStatsCanvas", 1);
			// get references
			GameInstance gameInstance = GameInstanceManager.getInstance(p.gameInstanceId);
			Player[] supposedPlayersInInstance = GameInstanceManager.getInstance(p.gameInstanceId).getPlayers();
			ArrayList<Player> actualPlayersInInstance = new ArrayList<>();
			// create lists
			ArrayList<String> namesList = new ArrayList<>();
			ArrayList<Integer> damagesList = new ArrayList<>();
			ArrayList<Integer> headshotsList = new ArrayList<>();
			ArrayList<Integer> killsList = new ArrayList<>();
			// loop through players
			for (Player p : supposedPlayersInInstance) {
				if (p != null) {
					PlayerGameData playerGameData = p.getPGD();
					actualPlayersInInstance.add(p);
					namesList.add(p.name);
					damagesList.add(p.damage);
					headshotsList.add(playerGameData.totalHeadshotsPerGame);
					killsList.add(playerGameData.totalKillsPerGame);
				}
			}

			// convert array lists to standard arrays
			String[] names = namesList.toArray(new String[0]);
			// Unboxes each list into the int arrays the packet method takes; after the loop, p
			// again means the issuing player, whose currentWave is sent.
			int[] damages = damagesList.stream().mapToInt(i -> i).toArray();
			int[] headshots = headshotsList.stream().mapToInt(i -> i).toArray();
			int[] kills = killsList.stream().mapToInt(i -> i).toArray();
			// get extra data for final packet
			int remainingLives = gameInstance.GetRemainingLives();
			// send final packet
			playerPackets.sendInstantiateGameStats(actualPlayersInInstance.size(), p.currentWave, remainingLives, names,
					damages, headshots, kills);
		}

		// Also matches by substring, so any command containing "/interface" opens the named
		// interface.
		if (command.toLowerCase().contains("/interface") && p.playerRights == 4) {
			String[] args = command.split(" ");
			if (args.length < 2) {
				p.getPP().sendMessage("Invalid command, use as /interface name");
			} else {
				p.getPP().sendInterface(args[1], 1);
			}
		}

		if (command.toLowerCase().contains("/sendframe") && p.playerRights == 4) {
			String[] args = command.split(" ");
			if (args.length < 3) {
				p.getPP().sendMessage("Invalid command, use as /sendframe interface message");
			} else {
				p.getPP().sendFrame(args[1], args[2]);
			}
		}

		// clear
		if (command.equalsIgnoreCase("/clearinventory") && p.playerRights == 4) {
			p.getInventory().clear();
		}

		if (command.equalsIgnoreCase("/clearbank") && p.playerRights == 4) {
			p.getBankVault().clear();
		}

		if (command.equalsIgnoreCase("/clearequipment") && p.playerRights == 4) {
			p.getEquipment().clear();
		}

		// Clears equipment, inventory and bank in one step, with no confirmation.
		if (command.equalsIgnoreCase("/clearall") && p.playerRights == 4) {
			p.getEquipment().clear();
			p.getInventory().clear();
			p.getBankVault().clear();
		}

		// spawn npcs
		if (command.equalsIgnoreCase("/pigman") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.PIG_MAN, 1));
		}

		if (command.equalsIgnoreCase("/pigs") && p.playerRights == 4) {
			// Spawns 200 NPCs, each one unit further along x starting from 513.
			for (int i = 0; i < 200; i++) {
				p.getGameInstance().npcManager.addNPC(NPC.create(513 + i, 37, 703, NPC.ZOMBIE, 1));
			}
		}

		if (command.equalsIgnoreCase("/mech") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.STEAM_MECH, 1));
		}

		if (command.equalsIgnoreCase("/mutant") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.MUTANT, 1));
		}

		if (command.equalsIgnoreCase("/knight") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.SLAYER_KNIGHT, 1));
		}

		if (command.equalsIgnoreCase("/golem") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.GOLEM, 1));
		}

		if (command.equalsIgnoreCase("/demon") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.RED_DEMON, 1));
		}

		if (command.equalsIgnoreCase("/boss") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.DEMON_BOSS, 1));
		}

		if (command.equalsIgnoreCase("/greentroll") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.GREEN_TROLL, 1));
		}

		if (command.equalsIgnoreCase("/greengrunt") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.GREEN_TROLL_GRUNT, 1));
		}

		if (command.equalsIgnoreCase("/redtroll") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.RED_TROLL, 1));
		}

		if (command.equalsIgnoreCase("/mushroomgrunt") && p.playerRights == 4) {
			p.getGameInstance().npcManager.addNPC(NPC.create(513, 37, 703, NPC.MUSHROOM_GRUNT, 1));
		}

		if (command.equalsIgnoreCase("/flash") && p.playerRights == 4) {
			p.getPP().sendInterface("ScreenFlash", 1);
		}

		if (command.equalsIgnoreCase("/npccount") && p.playerRights == 4) {
			p.getPP().sendMessage("NPC count: " + p.getGameInstance().npcManager.getNpcCount());
		}

		if (command.equalsIgnoreCase("/reload")) {
			p.getPA().reload();
			commandLogging = false;
		}

		if (command.equalsIgnoreCase("/meleeswing")) {
			p.getPA().forceAnimation(Misc.random(2) == 0 ? "Attack" : "Attack1");
		}

		if (command.equalsIgnoreCase("/closeVault")) {
			p.getBankVault().bankVaultOpen = false;
		}

		if (command.equalsIgnoreCase("/die")) {
			// Deals damage equal to maxHP, truncated to int.
			p.getPA().dealDamage((int) p.getPA().maxHP);
		}

		if (command.equalsIgnoreCase("/godmode") && p.playerRights >= 3) {
			p.godMode = !p.godMode;
			p.getPP().sendMessage("Godmode: " + p.godMode);
		}

		// Toggles noclip and sets godMode to the same value, so turning noclip off also turns
		// godmode off.
		if (command.equalsIgnoreCase("/noclip") && p.playerRights >= 3) {
			p.noClip = !p.noClip;
			p.godMode = p.noClip;
			p.getPP().sendMessage("NoClip: " + p.noClip);
			p.getPP().sendMessage("Godmode: " + p.godMode);
			p.getPP().sendNoClip(p.noClip ? 1 : 0);
		}

		if (command.equalsIgnoreCase("/allah akbar") && p.playerRights >= 3) {
			p.getPA().dealDamage((int) p.getPA().maxHP * 10000);
			PlayerManager.getInstance().broadcastGfxInstanced("rocket_explosion", p.x, p.y, p.z, -1, p.gameInstanceId);
		}

		// Fills the clip to the equipped weapon's maximum, sets large stores, then refreshes the
		// ammo display.
		if (command.equalsIgnoreCase("/ammo") && p.playerRights == 4) {
			p.getPA().ammoInWeapon = ItemDef.getInstance().getMaxClipCapacity(p.getEquipment().getPlayerWeapon());
			p.getPA().ammoStored = 10000;
			p.getPA().rocketsStored = 1000;
			p.getPA().rocketInWeapon = 1000;
			p.getPA().refreshAmmoInterface();
			commandLogging = false;
		}

		if (command.equalsIgnoreCase("/du")) {
			GameInstanceManager.joinSoloGame(p, GameInstanceManager.GAME_MODE_DAWN_UNDEAD);
		}

		// Joins by uuid through the open world singleton, without going through
		// GameInstanceManager.
		if (command.equalsIgnoreCase("/owg")) {
			OpenWorldGame.getInstance().addPlayer(p.uuid);
		}

		if (command.equalsIgnoreCase("/givemecore") && p.playerRights == 4) {
			p.getWallet().processMicroReward(TokenType.CORE, 10);
			p.getPP().sendMessage("here is some core.");
		}
		if (command.equalsIgnoreCase("/givemedivi") && p.playerRights == 4) {
			p.getWallet().processMicroReward(TokenType.DIVI, 50);
			p.getPP().sendMessage("here is some divi.");
		}
		if (command.equalsIgnoreCase("/givemewax") && p.playerRights == 4) {
			p.getWallet().processMicroReward(TokenType.WAX, 1);
			p.getPP().sendMessage("Here is some wax!");
		}
		if (command.equalsIgnoreCase("/swbalance")) {
			// The HTTP request runs inside a task handed to the scheduler with zero delay rather
			// than inline here, and the raw response text is sent to the player.
			Scheduler.getScheduler().schedule(() -> {
				String response = HTTP.sendPostRequest("https://lg.cr/api",
						"{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"balance\", \"route\": \"whatsapp\", \"coin\": \"DIVI\", \"number\": \"" + p.getWallet().getRegisteredNumber() + "\"}");
				p.getPP().sendMessage(response);
			}, 0, TimeUnit.SECONDS);
		}

		// Only asks the wallet for the balance; any reply comes from the wallet code.
		if (command.equalsIgnoreCase("/balance")) {
			p.getWallet().getDiviBalance();
		}

		if (command.equalsIgnoreCase("/corebalance")) {
			Scheduler.getScheduler().schedule(() -> {
				String response = HTTP.sendPostRequest("https://lg.cr/api",
						"{\"secret\": \"" + Config.DIVIGO_SECRET + "\", \"method\": \"balance\", \"route\": \"whatsapp\", \"coin\": \"CORE\", \"number\": \"" + p.getWallet().getRegisteredNumber() + "\"}");
				p.getPP().sendMessage(response);
			}, 0, TimeUnit.SECONDS);
		}

		if (command.startsWith("/fountain")) {
			try {
				int amount = Integer.parseInt(command.split(" ")[1]);
				// Amounts below 10 are refused before any event is queued.
				if (amount >= 10) {
					System.out.println("Fountain of Fortune request: " + amount);
					// As with /buy, earlier events are stopped so only this payment request stays
					// pending.
					EventManager.getInstance().stopEvents(p);
					EventManager.getInstance().addEvent(p, new RequestFountainPayment(p, amount), 50);
				} else {
					p.getPP().sendMessage("You must spend at least 10 divi.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Adds a listing of 100,000 of item 152 at price 150 under a fixed seller name; that id is
		// one /sell refuses from players.
		if (command.equalsIgnoreCase("/listkeys") && p.name.equalsIgnoreCase("serveradmin")) {
			ListingManager.getInstance().addListing(new TradeListing("serveradmin", 152, 100000, 150));
		}

		// Reached only when no branch returned early.
		if (commandLogging) {
			p.getLogging().writeCommandLog(command);
		}

	}
}
