/*
 * Owns a fixed table of up to 200 game instances, where the slot index is the instance id.
 * createInstance fills the first empty slot with the subclass for the mode and calls init().
 * joinSoloGame and InitializeInstance then attach players, set their gameInstanceId and reset
 * their loadout through InitPlayer. leaveInstance detaches a player and destroys the instance once
 * its counter reaches zero, unless it is static. update() and destruct() fan out to every live
 * instance.
 */
package server.model.content.gamemode;

import server.model.content.GameRoomManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.content.gamemode.impl.ChallengeGame;
import server.model.content.gamemode.impl.DawnUndeadGame;
import server.model.content.gamemode.impl.FarmyardInvasionGame;
import server.model.content.gamemode.impl.OpenWorld;
import server.model.content.gamemode.impl.SiegeWorldsGame;
import server.model.items.GroundItemManager;
import server.model.players.Player;
import server.model.players.PlayerAssistant;
import server.model.players.PlayerManager;
import server.util.Misc;

public class GameInstanceManager {

	public final static int GAME_MODE_FARMYARD_INVASION = 0;
	public final static int GAME_MODE_SIEGEWORLDS = 1;
	public final static int GAME_MODE_OPENWORLD = 2;
	public final static int GAME_MODE_DAWN_UNDEAD = 3;
	public final static int GAME_MODE_CHALLENGE_MODE = 4;

	public static final int MAX_INSTANCE_COUNT = 200;

	/**
	 * Indexed by instance id; null marks a free slot.
	 */
	public static GameInstance[] gameInstances = new GameInstance[MAX_INSTANCE_COUNT];

	/**
	 * Creates a one-player instance. When all 200 slots are taken, createInstance returns null and
	 * the player is left unchanged.
	 */
	public static void joinSoloGame(Player p, int gameMode) {
		GameInstance newInstance = createInstance(gameMode, 1);
		if (newInstance != null) {
			System.out.println("new instance created " + newInstance.instanceId);
			p.gameInstanceId = newInstance.instanceId;
			p.appearenceUpdateRequired = true;
			GroundItemManager.getInstance().sendGroundItems(p);
			newInstance.addPlayer(p.uuid);
			PlayerManager.getInstance().updatePlayerAppearences(p);
			PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
			if (gameMode == GAME_MODE_CHALLENGE_MODE) {
				p.getLogging().writeCMGameStart(true, 0);
			}
			InitPlayer(p, 1);
		}
	}

	/**
	 * Always builds a SiegeWorlds game sized to players.length, which also counts ids that are
	 * offline. Those ids are skipped and their slots stay free.
	 */
	public static void InitializeInstance(int[] players) {
		GameInstance newInstance = createInstance(GAME_MODE_SIEGEWORLDS, players.length);
		if (newInstance != null) {
			System.out.println("new instance created " + newInstance.instanceId);
			for (int i = 0; i < players.length; i++) {
				Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
				if (p == null) {
					continue;
				}
				p.gameInstanceId = newInstance.instanceId;
				p.appearenceUpdateRequired = true;
				GroundItemManager.getInstance().sendGroundItems(p);
				newInstance.addPlayer(p.uuid);
				PlayerManager.getInstance().updatePlayerAppearences(p);
				PlayerManager.getInstance().sendRemoveEntityInstanced(-1, p.uuid);
				p.getPP().sendInterface("InstanceFinderCanvas", 0);
				InitPlayer(p, players.length);
				p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0, 0, 0, p.flags, "", p.voiceChatID);
			}
		}
	}

	/**
	 * Resets per-game stats and gear. ammoStored becomes the sum of both AddReserveAmmo results
	 * plus 100.
	 */
	private static void InitPlayer(Player p, int maxPlayers) {
		p.getPGD().resetPerGameStats();
		PlayerAssistant playerAssistant = p.getPA();
		playerAssistant.AddGrenadesBasedOnCharacter(2, 23);
		playerAssistant.AddGrenadesBasedOnCharacter(1, 1);
		playerAssistant.ammoStored = 0;
		playerAssistant.ammoStored += playerAssistant.AddReserveAmmo(100, 25);
		playerAssistant.ammoStored += playerAssistant.AddReserveAmmo(50, 7);
		playerAssistant.ammoStored += 100;
		playerAssistant.refreshAmmoInterface();
		p.score = 0;
		p.overallScore = 0;
		p.damage = 0;
		p.hitPoints = (int) p.getPA().maxHP;
		// The spawn is offset by Misc.random(20) on x and z from the SiegeWorlds spawn point, with
		// y set to -5000 for every mode.
		p.x = SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_X + Misc.random(20);
		p.y = -5000;
		p.z = SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_Y + Misc.random(20);
		p.getPA().resetCollectionPoints();
		p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0, 0, 0, p.flags, "", p.voiceChatID);
		p.getPP().sendSound("teleport");
		int playerWeapon = p.getEquipment().getPlayerWeapon();
		// Item 15 is worn only when no weapon is equipped, the inventory has room for as many
		// items as it has slots, and the bank vault is empty.
		if (playerWeapon == -1 && p.getInventory().hasSpace(p.getInventory().inventoryItems.length) && p.getBankVault().isEmpty()) {
			p.getEquipment().wearItem(15, 1, 0);
		}
		// Voice rooms are only for multi-player games and are named from the instance id; for
		// example, instance 7 gives room_7.
		if (maxPlayers > 1) {
			String chatRoomName = "room_" + p.gameInstanceId;
			p.getPP().sendVoiceChannel(1, chatRoomName);
		}
		GameRoomManager.getInstance().leaveGameRoom(p.uuid);
		PlayerManager.getInstance().broadcastRoomUpdate();
		p.viewingGameRooms = false;
		p.getPP().sendJoinedGameInstance(1);
	}

	/**
	 * Does nothing for players outside any instance or whose instance slot is already empty.
	 */
	public static void leaveInstance(Player p) {
		int instanceId = p.gameInstanceId;
		if (p.gameInstanceId == -1) {
			return;
		}
		if (gameInstances[instanceId] == null) {
			return;
		}
		p.getPP().sendVoiceChannel(0, "");
		gameInstances[instanceId].removePlayer(p.uuid);
		p.gameInstanceId = -1;
		p.appearenceUpdateRequired = true;
		GroundItemManager.getInstance().sendGroundItems(p);
		PlayerManager.getInstance().updatePlayerAppearences(p);
		System.out.println("Player: " + p.name + " Has left their instance!");
		// Destroys the instance when its counter reaches zero, except static instances, which stay
		// in the table.
		if (gameInstances[instanceId].getPlayerCount() == 0) {
			if (gameInstances[instanceId].isStatic) {
				System.out.println("Instance: " + gameInstances[instanceId] + " is a static instance, not destroying.");
			} else {
				System.out.println("There are no players left in: " + gameInstances[instanceId] + " Destroying Instance.");
				destroyInstance(instanceId);
			}
		}
	}

	/**
	 * Scans for the first null slot, so ids of destroyed instances are reused; returns null when
	 * all 200 are taken. init() runs here so that slots hold -1 before any addPlayer.
	 */
	public static GameInstance createInstance(int gameMode, int maxPlayers) {
		for (int i = 0; i < gameInstances.length; i++) {
			if (gameInstances[i] == null) {
				switch (gameMode) {
					case GameInstanceManager.GAME_MODE_FARMYARD_INVASION:
						gameInstances[i] = new FarmyardInvasionGame(i, maxPlayers, gameMode);
						break;
					case GameInstanceManager.GAME_MODE_SIEGEWORLDS:
						boolean requiresPayment = false;
						if (maxPlayers == 1) {
							requiresPayment = false;
						} else if (maxPlayers == 2) {
							requiresPayment = false;
						} else if (maxPlayers == 4) {
							requiresPayment = false;
						}
						gameInstances[i] = new SiegeWorldsGame(i, maxPlayers, gameMode, requiresPayment);
						break;
					case GameInstanceManager.GAME_MODE_OPENWORLD:
						gameInstances[i] = new OpenWorld(i, maxPlayers, gameMode, false);
						break;
					case GameInstanceManager.GAME_MODE_DAWN_UNDEAD:
						gameInstances[i] = new DawnUndeadGame(i, maxPlayers, gameMode, false);
						break;
					case GameInstanceManager.GAME_MODE_CHALLENGE_MODE:
						gameInstances[i] = new ChallengeGame(i, maxPlayers, gameMode, false);
						break;
				}
				gameInstances[i].init();
				return gameInstances[i];
			}
		}
		return null;
	}

	/**
	 * destruct runs before the slot is nulled, which frees the slot for createInstance.
	 */
	public static void destroyInstance(int id) {
		if (id == -1) {
			return;
		}
		if (gameInstances[id] == null) {
			return;
		}
		gameInstances[id].destruct();
		gameInstances[id] = null;
	}

	/**
	 * -1 means no instance; other ids index the table directly and may return null.
	 */
	public static GameInstance getInstance(int id) {
		if (id == -1) {
			return null;
		}
		return gameInstances[id];
	}

	public static void init() {
	}

	/**
	 * Ticks each live instance in slot order.
	 */
	public static void update() {
		for (GameInstance gi : gameInstances) {
			if (gi == null) {
				continue;
			}
			gi.update();
		}
	}

	/**
	 * Calls destruct on every live instance without clearing the slots.
	 */
	public static void destruct() {
		for (GameInstance gi : gameInstances) {
			if (gi == null) {
				continue;
			}
			gi.destruct();
		}
	}

}
