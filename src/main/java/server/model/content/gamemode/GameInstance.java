/*
 * Holds one running game: a fixed array of player-id slots, its own NPC manager, a private copy of
 * the shared path map, and the damage and death counters used for end-of-game rewards. The slots
 * hold 0 until init() sets them to -1, so init() must run before addPlayer can find a free slot.
 * Each death goes through addPlayerDeath. When deaths reach maxPlayers the game is marked lost,
 * NPCs and events stop, and calculateRewards pays out. update() advances ticks and NPCs and
 * periodically restores the map, and destruct() clears events, NPCs, ground items and item 32 from
 * players.
 */
package server.model.content.gamemode;

import server.DiscordBot.DiscordBot;
import server.database.DatabaseManager;
import server.event.EventManager;
import server.model.GameObject;
import server.model.content.ScoreBoard;
import server.model.global.PrizePool;
import server.model.items.GroundItemManager;
import server.model.items.TokenType;
import server.model.npc.NPCManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.PathFileLoader;

public class GameInstance implements GameObject {

	/**
	 * Index of this instance in the manager's table, also handed to NPCManager and used by
	 * GroundItemManager on destruct.
	 */
	public int instanceId;
	/**
	 * Counter kept alongside the slots: addPlayer and removePlayer adjust it, and countPlayers
	 * rebuilds it from the slots.
	 */
	private int playerCount;
	public int tickCount;
	public int maxPlayers;
	public int gameMode;
	public int deathCount;
	public NPCManager npcManager;
	/**
	 * Player uuids by slot; after init() a value of -1 marks a free slot.
	 */
	public int[] players;
	public boolean gameLost = false;
	public boolean winFlag = false;
	/**
	 * Divisor for each player's share of diviPrize in calculateRewards.
	 */
	public int totalDamagePool = 0;
	private boolean requiresPayment = false;
	public int diviPrize = 0;
	public int[] playerDiviRewards;
	/**
	 * Set on the first calculateRewards call, so rewards are paid at most once per instance.
	 */
	private boolean rewardFlag = false;
	protected boolean isPlaytoEarn = false;
	public boolean isStatic = false;
	protected int maxDeathsAllowed;
	public int[][] mapData;
	private long resetMapTime = 0;

	/**
	 * The shared map is copied cell by cell, so changes to this instance's mapData do not touch
	 * PathFileLoader.mapData or other instances. isPlaytoEarn starts equal to requiresPayment.
	 */
	public GameInstance(int id, int maxPlayers, int gameMode, boolean requiresPayment) {
		this.instanceId = id;
		this.gameMode = gameMode;
		this.npcManager = new NPCManager(this.instanceId);
		this.maxPlayers = maxPlayers;
		this.deathCount = 0;
		players = new int[maxPlayers];
		diviPrize = 0;
		this.requiresPayment = requiresPayment;
		isPlaytoEarn = this.requiresPayment;
		resetMapTime = System.currentTimeMillis();
		mapData = new int[PathFileLoader.MAP_SIZE][PathFileLoader.MAP_SIZE];
		for (int i = 0; i < PathFileLoader.MAP_SIZE; i++) {
			for (int j = 0; j < PathFileLoader.MAP_SIZE; j++) {
				mapData[i][j] = PathFileLoader.mapData[i][j];
			}
		}
	}

	public boolean requiresPayment() {
		return requiresPayment;
	}

	/**
	 * Before checking capacity, slots of players PlayerManager can no longer find are freed and
	 * the counter is rebuilt, so disconnected players release their places. Returns false when
	 * full, when the id is already present, or when no slot holds -1.
	 */
	public boolean addPlayer(int id) {
		removePlayers();
		countPlayers();
		if (playerCount >= maxPlayers) {
			return false;
		}
		if (containsPlayer(id)) {
			return false;
		}
		for (int i = 0; i < players.length; i++) {
			if (players[i] == -1) {
				players[i] = id;
				playerCount++;
				return true;
			}
		}
		return false;
	}

	public void countPlayers() {
		playerCount = 0;
		for (int i = 0; i < players.length; i++) {
			if (players[i] == -1) {
			} else {
				playerCount++;
			}
		}
	}

	public void removePlayers() {
		for (int i = 0; i < players.length; i++) {
			if (PlayerManager.getInstance().getPlayerWithId(players[i]) == null) {
				this.players[i] = -1;
			}
		}
	}

	/**
	 * Clears every slot matching id and decrements playerCount once per match; the counter is not
	 * rebuilt here.
	 */
	public void removePlayer(int id) {
		System.out.println("Removing player " + id + " from instance " + instanceId);
		for (int i = 0; i < players.length; i++) {
			if (players[i] == id) {
				players[i] = -1;
				playerCount--;
			}
		}
	}

	public boolean containsPlayer(int id) {
		for (int i = 0; i < players.length; i++) {
			if (players[i] == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Online players whose chosenCharacterIndex equals skinId; free slots and offline players are
	 * skipped.
	 */
	public int getPlayerWithSkinIdCount(int skinId) {
		int count = 0;
		for (int i = 0; i < players.length; i++) {
			if (PlayerManager.getInstance().getPlayerWithId(players[i]) == null) {
				continue;
			}
			if (PlayerManager.getInstance().getPlayerWithId(players[i]).chosenCharacterIndex == skinId) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Gives the uuid of the first online, living player other than p in slot order, or -1 when
	 * there is none.
	 */
	public int findPlayerToSpectate(Player p) {
		for (int i = 0; i < players.length; i++) {
			if (PlayerManager.getInstance().getPlayerWithId(players[i]) == null) {
				continue;
			}
			if (players[i] != p.uuid && PlayerManager.getInstance().getPlayerWithId(players[i]).isAlive()) {
				return players[i];
			}
		}
		return -1;
	}

	/**
	 * One entry per slot, with null for free slots or players PlayerManager cannot find.
	 */
	public Player[] getPlayers() {
		Player[] p = new Player[players.length];
		for (int i = 0; i < players.length; i++) {
			p[i] = PlayerManager.getInstance().getPlayerWithId(players[i]);
		}
		return p;
	}

	public int getPlayerCount() {
		return playerCount;
	}

	/**
	 * Uses the stored counter rather than a fresh recount.
	 */
	public boolean isOpen() {
		return playerCount < maxPlayers;
	}

	/**
	 * The game ends when deaths reach maxPlayers; for example, a 4-slot game ends on the 4th
	 * death, since the == check fires only at that exact count. winFlag and the player list are
	 * read through GameInstanceManager by instanceId.
	 */
	public void addPlayerDeath() {
		deathCount++;
		if (deathCount == maxPlayers) {
			GameInstanceManager.getInstance(instanceId).winFlag = false;
			npcManager.removeAllNPCS();
			EventManager.getInstance().stopEvents(this);
			for (int i = 0; i < GameInstanceManager.getInstance(instanceId).players.length; i++) {
				// The first online player found triggers one scoreboard broadcast for that
				// player's gameInstanceId, then break stops the loop.
				Player p = PlayerManager.getInstance().getPlayerWithId(GameInstanceManager.getInstance(instanceId).players[i]);
				if (p != null) {
					gameLost = true;
					ScoreBoard.getInstance().broadcastScoreboard(false, p.gameInstanceId, gameMode);
					break;
				}
			}
			calculateRewards();
		}
	}

	/**
	 * One life per slot: 4 slots with 1 death gives 3.
	 */
	public int GetRemainingLives() {
		return maxPlayers - deathCount;
	}

	public int getPlayerDeathCount() {
		return deathCount;
	}

	/**
	 * Splits diviPrize by damage share. For example, diviPrize 100, totalDamagePool 300 and a
	 * player with 150 damage gives (int)(100 * 0.5) = 50.
	 */
	public void calculateRewards() {
		if (rewardFlag) {
			return;
		}
		rewardFlag = true;
		playerDiviRewards = new int[players.length];
		for (int i = 0; i < players.length; i++) {
			Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
			if (p != null) {
				float percentDamage = p.damage / (float) totalDamagePool;
				float diviReward = diviPrize * percentDamage;
				playerDiviRewards[i] = (int) (diviReward);
				p.getPGD().diviReward = playerDiviRewards[i];
			}
		}
		// Truncated shares leave a remainder for the PrizePool. For example, rewards of 50 and 33
		// out of 100 leave 17; a negative remainder adds nothing.
		int remainder = diviPrize;
		for (int i = 0; i < playerDiviRewards.length; i++) {
			remainder -= playerDiviRewards[i];
		}
		if (remainder >= 0) {
			PrizePool.getInstance().add(remainder);
			if (remainder > 0) {
				DiscordBot.getInstance().sendUpdate("The prize pool has been updated to " + PrizePool.getInstance().getPrizePool() + " Divi!");
			}
		}
		diviPrize = 0;
		// The jackpot is paid only when both winFlag and isPlaytoEarn are set.
		if (winFlag && isPlaytoEarn) {
			int jackpotPrize = PrizePool.getInstance().getPrizePool();
			// the pool is shared by the players still in the game
			int winners = 0;
			for (int i = 0; i < players.length; i++) {
				if (PlayerManager.getInstance().getPlayerWithId(players[i]) != null) {
					winners++;
				}
			}
			// Integer share: a pool of 10 with 3 winners gives 3 each, and the pool is then set to
			// 10 - 9 = 1, so the leftover stays in it.
			int share = winners == 0 ? 0 : jackpotPrize / winners;
			for (int i = 0; i < players.length; i++) {
				Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
				if (p != null) {
					playerDiviRewards[i] += share;
					p.getPGD().diviReward = playerDiviRewards[i];
					p.getLogging().writePrizePoolWinner(share);
					DiscordBot.getInstance().sendUpdate(p.name + " has just won a prize of " + share + " Divi!");
				}
			}
			PrizePool.getInstance().setPrizePool(jackpotPrize - share * winners);
		}
		for (int i = 0; i < players.length; i++) {
			Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
			if (p != null) {
				p.getHighscoreData().kills_per_game = Math.max(p.getHighscoreData().kills_per_game, p.getPGD().totalKillsPerGame);
				p.getHighscoreData().headshots_per_game = Math.max(p.getHighscoreData().headshots_per_game, p.getPGD().totalHeadshotsPerGame);
				p.getHighscoreData().damage_per_game = Math.max(p.getHighscoreData().damage_per_game, p.damage);
				// This local shadows the field: it is the player's fractional divi plus, in
				// play-to-earn games, the whole reward times 100. For example, 40 fractional and a
				// reward of 5 gives 540.
				int diviPrize = p.fractionalDiviCollectedThisInstance;
				if (isPlaytoEarn && playerDiviRewards!=null) {
					diviPrize += (playerDiviRewards[i] * 100);
				} 
				p.getWallet().processMicroReward(TokenType.DIVI, diviPrize);
				p.getWallet().processMicroReward(TokenType.WAX, p.fractionalWaxCollectedThisInstance);
				p.getPA().resetCollectionPoints();
				p.getPGD().recordDiviEarned(diviPrize);
				// Saved after the wallet, highscore and collection updates above.
				DatabaseManager.getInstance().savePlayer(p);
			}
		}
		if (maxPlayers == 4) {
		}
		if (gameMode == GameInstanceManager.GAME_MODE_DAWN_UNDEAD) {
		}
	}

	@Override
	public void init() {
		// createInstance calls this right after construction, which marks every slot free with -1.
		playerCount = 0;
		tickCount = 0;
		npcManager.init();
		for (int i = 0; i < players.length; i++) {
			players[i] = -1;
		}
	}

	@Override
	public void update() {
		tickCount++;
		npcManager.update();
		// restore the instance map from the shared map data once a minute
		if (System.currentTimeMillis() - resetMapTime > 60000) {
			resetMapTime = System.currentTimeMillis();
			// Copies row by row from the shared map, undoing any changes made to this instance's
			// copy.
			for (int i = 0; i < PathFileLoader.mapData.length; i++) {
				System.arraycopy(PathFileLoader.mapData[i], 0, mapData[i], 0, PathFileLoader.mapData[i].length);
			}
		}
	}

	@Override
	public void destruct() {
		// Events stop before NPCs and ground items are destroyed. Then, for each online player,
		// item 32 is removed and the highscore check runs with this game's mode and size.
		EventManager.getInstance().stopEvents(this);
		npcManager.destruct();
		GroundItemManager.getInstance().destroyAllInInstance(instanceId);
		for (int i = 0; i < players.length; i++) {
			if (players[i] != -1) {
				Player p = PlayerManager.getInstance().getPlayerWithId(players[i]);
				if (p != null) {
					CyclePlayersAndRemoveTacticianGrenades(p);
					p.getPA().highscoreCheck(gameMode, maxPlayers);
				}
			}
		}
	}

	/**
	 * Destroys item 32 if it is the equipped weapon, then repeats removeItemId until it returns
	 * false, so every copy leaves the inventory.
	 */
	private void CyclePlayersAndRemoveTacticianGrenades(Player p) {
		if (p.getEquipment().getPlayerWeapon() == 32) {
			p.getEquipment().destroyWeapon();
		}
		while (p.getInventory().removeItemId(32)) {
		}
	}

	/**
	 * maxDeathsAllowed is protected and not assigned in this class.
	 */
	public int getMaxDeathsAllowed() {
		return this.maxDeathsAllowed;
	}
}
