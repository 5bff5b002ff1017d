/*
 * Keeps the game's persistent state in a MongoDB database named "siegeworlds": one document per
 * player keyed by name, one global document matched by {global: 0}, and log collections that are
 * only inserted into. connect must run first, because every database access goes through the field
 * it sets, and the global reads and updates expect the document it creates. loadPlayer and
 * savePlayer use the same field names in both directions, with stats and highscores nested as
 * sub-documents, so a key renamed in one must be renamed in the other. Passwords are stored
 * through hash and checked by passwordMatches.
 */
package server.database;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bson.Document;

import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ReplaceOptions;

import server.Config;
import server.Server;
import server.model.global.FountainRewards;
import server.model.global.GlobalStats;
import server.model.items.ItemDef;
import server.model.players.Player;
import server.model.players.PlayerGameData;

/**
 * The game's state in MongoDB: a "players" document a name, the "global" document {global: 0} and the logs.
 */
public class DatabaseManager {

	private static DatabaseManager instance = new DatabaseManager();

	/** The query of the global document. */
	private static final Document GLOBAL = new Document("global", 0);

	public static DatabaseManager getInstance() {
		return instance;
	}

	/**
	 * Set by connect and null until then; it is public, so other code, such as the tests that
	 * count documents, can reach any collection directly.
	 */
	public MongoDatabase database;

	public void connect() {
		database = MongoClients.create(Config.MONGODB_URI).getDatabase("siegeworlds");
		// The global document is created once, with a zero prize pool, because the updateOne calls
		// on GLOBAL don't upsert and the load methods read the document without checking for null.
		if (global().find(GLOBAL).first() == null) {
			global().insertOne(new Document("global", 0).append("prize_pool", 0));
		}
		Server.logger.info("Connected to MongoDB at " + Config.MONGODB_URI);
	}

	private MongoCollection<Document> global() {
		return database.getCollection("global");
	}

	private MongoCollection<Document> players() {
		return database.getCollection("players");
	}

	/**
	 * Loads the player's saved state, or creates the account for a new name.
	 * @return -1 when the password is wrong: the client is answered 1 and the session closed.
	 */
	public int loadPlayer(String name, String password, Player p, String ip) {
		// The lookup uses the name exactly as given, while findTelegramIdFromName lowercases its
		// name first.
		Document doc = players().find(new Document("name", name)).first();
		if (doc == null) {
			// A name with no document becomes a new account: the password is hashed and the whole
			// player is saved at once, so the next login finds the document and checks against it.
			p.password = hash(password);
			savePlayer(p);
			return 0;
		}
		if (!passwordMatches(doc.getString("password"), password)) {
			p.getPP().sendLoginResponse((byte) 1, (short) 0, 0, 0.0f, 0.0f, 0.0f);
			p.getSession().close(false);
			return -1;
		}
		// Reusing a saved hash keeps its salt, so the stored value doesn't change on every login;
		// a saved plain-text password is replaced here with a fresh hash, which the next
		// savePlayer writes.
		p.password = doc.getString("password").startsWith(HASHED) ? doc.getString("password") : hash(password);
		p.playerRights = doc.getInteger("rights", 0);
		p.chosenCharacterIndex = doc.getInteger("character", 0);
		// The skin is derived from the character index, so this line must come after the line that
		// loads the index.
		p.skin = p.getPA().getSkin(p.chosenCharacterIndex);
		p.getInventory().setData(ints(doc, "inventory"), ints(doc, "inventory_counts"));
		p.getBankVault().setData(ints(doc, "bank"), ints(doc, "bank_counts"));
		p.getEquipment().setData(ints(doc, "equipment"), ints(doc, "equipment_counts"));
		if (!doc.getString("wallet").isEmpty()) {
			p.getWallet().setRegisteredNumber(doc.getString("wallet"));
		}
		// copy fills only the shorter of the two lengths: a saved list of 5 counts into an array
		// of 8 sets indexes 0 to 4 and leaves 5 to 7 as they were.
		copy(ints(doc, "ores"), p.getForging().oreCounts);
		p.siegePassTier = doc.getInteger("siege_pass_tier", 0);
		p.jailTicks = doc.getInteger("jail_ticks", 0);
		p.minutesPlayed = doc.getInteger("minutes_played", 0);
		p.getPet().currentPetId = doc.getInteger("pet", -1);
		p.getPoints().xHaroldPoints = doc.getInteger("harold_points", 0);
		p.getPoints().xHordePoints = doc.getInteger("horde_points", 0);
		p.getPoints().xNeroPoints = doc.getInteger("nero_points", 0);

		// The counters and highscores come from the nested documents savePlayer writes; these
		// reads give no defaults, so every key read here has to be present in the saved document.
		Document stats = doc.get("stats", Document.class);
		PlayerGameData data = p.getPGD();
		copy(ints(stats, "enemy_kills"), data.numberOfEnemyTypeKills);
		copy(ints(stats, "enemy_damage"), data.damageDoneToEachEnemyType);
		copy(ints(stats, "enemy_hits"), data.hitsOnTargetToEachEnemyType);
		copy(ints(stats, "body_part_hits"), data.bodyPartHits);
		copy(ints(stats, "weapon_kills"), data.weaponKills);
		copy(ints(stats, "weapon_damages"), data.weaponDamages);
		copy(ints(stats, "weapon_headshots"), data.weaponHeadshots);
		copy(ints(stats, "weapon_hits"), data.weaponHits);
		copy(ints(stats, "weapon_misses"), data.weaponMisses);
		data.totalDamage = stats.getInteger("total_damage");
		data.totalHits = stats.getInteger("total_hits");
		data.totalMisses = stats.getInteger("total_misses");
		data.headshotStreak = stats.getInteger("headshot_streak");
		data.totalDiviEarned = stats.getInteger("divi_earned");
		data.totalDogeEarned = stats.getInteger("doge_earned");
		data.rocksMined = stats.getInteger("rocks_mined");
		data.fountainDonations = stats.getInteger("fountain_donations");
		p.getPA().npcKills = stats.getInteger("npc_kills");
		p.getPA().gamesWon = stats.getInteger("games_won");
		p.getPA().gamesLost = stats.getInteger("games_lost");
		p.getPA().totalHeadshots = stats.getInteger("headshots");
		p.getPA().totalBullseye = stats.getInteger("bullseyes");

		Document scores = doc.get("highscores", Document.class);
		data.farmyardInvasionSoloHighscore = scores.getInteger("farmyard_solo");
		data.farmyardInvasionDuoHighscore = scores.getInteger("farmyard_duo");
		data.farmyardInvasionQuadsHighscore = scores.getInteger("farmyard_squads");
		data.siegeWorldsSoloHighScore = scores.getInteger("siege_worlds_solo");
		data.siegeWorldsDuoHighScore = scores.getInteger("siege_worlds_duo");
		data.siegeWorldsSquadsHighScore = scores.getInteger("siege_worlds_squads");
		p.getHighscoreData().kills_per_game = scores.getInteger("kills_per_game");
		p.getHighscoreData().headshots_per_game = scores.getInteger("headshots_per_game");
		p.getHighscoreData().damage_per_game = scores.getInteger("damage_per_game");
		return 0;
	}

	/**
	 * Builds the full player document and replaces the stored one whole, so any field not appended
	 * here is removed from the stored document on every save.
	 */
	public void savePlayer(Player p) {
		PlayerGameData data = p.getPGD();
		Document stats = new Document("enemy_kills", list(data.numberOfEnemyTypeKills))
				.append("enemy_damage", list(data.damageDoneToEachEnemyType))
				.append("enemy_hits", list(data.hitsOnTargetToEachEnemyType))
				.append("body_part_hits", list(data.bodyPartHits))
				.append("weapon_kills", list(data.weaponKills))
				.append("weapon_damages", list(data.weaponDamages))
				.append("weapon_headshots", list(data.weaponHeadshots))
				.append("weapon_hits", list(data.weaponHits))
				.append("weapon_misses", list(data.weaponMisses))
				.append("total_damage", data.totalDamage)
				.append("total_hits", data.totalHits)
				.append("total_misses", data.totalMisses)
				.append("headshot_streak", data.headshotStreak)
				.append("divi_earned", data.totalDiviEarned)
				.append("doge_earned", data.totalDogeEarned)
				.append("rocks_mined", data.rocksMined)
				.append("fountain_donations", data.fountainDonations)
				.append("npc_kills", p.getPA().npcKills)
				.append("games_won", p.getPA().gamesWon)
				.append("games_lost", p.getPA().gamesLost)
				.append("headshots", p.getPA().totalHeadshots)
				.append("bullseyes", p.getPA().totalBullseye);
		Document scores = new Document("farmyard_solo", data.farmyardInvasionSoloHighscore)
				.append("farmyard_duo", data.farmyardInvasionDuoHighscore)
				.append("farmyard_squads", data.farmyardInvasionQuadsHighscore)
				.append("siege_worlds_solo", data.siegeWorldsSoloHighScore)
				.append("siege_worlds_duo", data.siegeWorldsDuoHighScore)
				.append("siege_worlds_squads", data.siegeWorldsSquadsHighScore)
				.append("kills_per_game", p.getHighscoreData().kills_per_game)
				.append("headshots_per_game", p.getHighscoreData().headshots_per_game)
				.append("damage_per_game", p.getHighscoreData().damage_per_game);
		Document doc = new Document("name", p.name)
				.append("password", p.password)
				.append("rights", p.playerRights)
				.append("character", p.chosenCharacterIndex)
				.append("inventory", p.getInventory().getInventoryItemIds())
				.append("inventory_counts", p.getInventory().getInventoryItemCounts())
				.append("bank", p.getBankVault().getBankVaultIds())
				.append("bank_counts", p.getBankVault().getBankVaultCounts())
				.append("equipment", p.getEquipment().getEquipmentIds())
				.append("equipment_counts", p.getEquipment().getEquipmentCounts())
				.append("wallet", p.getWallet().getRegisteredNumber())
				.append("ores", list(p.getForging().oreCounts))
				.append("siege_pass_tier", p.siegePassTier)
				.append("jail_ticks", p.jailTicks)
				.append("minutes_played", p.minutesPlayed)
				.append("pet", p.getPet().currentPetId)
				.append("harold_points", p.getPoints().xHaroldPoints)
				.append("horde_points", p.getPoints().xHordePoints)
				.append("nero_points", p.getPoints().xNeroPoints)
				.append("stats", stats)
				.append("highscores", scores);
		// Upsert inserts the document when no player has this name, which is how loadPlayer
		// creates a new account.
		players().replaceOne(new Document("name", p.name), doc, new ReplaceOptions().upsert(true));
	}

	/**
	 * The wallet number saved for the name, "" when there is none.
	 */
	public String findTelegramIdFromName(String name) {
		// The name is lowercased first, so only a document whose saved name is lowercase matches.
		Document doc = players().find(new Document("name", name.toLowerCase())).first();
		return doc == null ? "" : doc.getString("wallet");
	}

	public void logChat(String name, String ip, String message) {
		log("chat_logs", name, ip, message);
	}

	public void logCommand(String name, String ip, String command) {
		log("command_logs", name, ip, command);
	}

	public void logLoginAttempt(String name, String ip, String result) {
		log("login_logs", name, ip, result);
	}

	public void logButtonPress(String name, String ip, String button) {
		log("button_logs", name, ip, button);
	}

	public void logDiviPayment(String name, String ip, int amount) {
		log("divi_payments", name, ip, amount);
	}

	public void logPrizePoolWinner(String name, String ip, int amount) {
		log("prize_pool_winners", name, ip, amount);
	}

	/**
	 * Each call inserts a new document stamped with the server's current time; MongoDB creates the
	 * collection on the first insert.
	 */
	private void log(String collection, String name, String ip, Object value) {
		database.getCollection(collection).insertOne(
				new Document("name", name).append("ip", ip).append("value", value).append("date", new Date()));
	}

	public void logExchange(int itemId, String itemName, int amount, int price, String buyer, String seller) {
		database.getCollection("exchange_logs").insertOne(new Document("item_id", itemId).append("item_name", itemName)
				.append("amount", amount).append("price", price).append("buyer", buyer).append("seller", seller)
				.append("date", new Date()));
	}

	/**
	 * The date is stored as the caller's string, not as a Date like the other logs.
	 */
	public void logChallengeMode(String name, int score, String date) {
		database.getCollection("challenge_mode_logs")
				.insertOne(new Document("name", name).append("score", score).append("date", date));
	}

	public void insertPlayerLogin(String name, String secret) {
		database.getCollection("player_logins")
				.insertOne(new Document("name", name).append("secret", secret).append("date", new Date()));
	}

	/**
	 * Each missing key falls back to the current static value, so an absent record leaves the one
	 * in memory as it was.
	 */
	public void loadChallengeScore() {
		Document doc = global().find(GLOBAL).first();
		GlobalStats.challengeModeHighscore = doc.getInteger("challenge_highscore", GlobalStats.challengeModeHighscore);
		GlobalStats.challengeModePlayerName = doc.get("challenge_player_name", GlobalStats.challengeModePlayerName);
		GlobalStats.challengeModeTelegramId = doc.get("challenge_telegram_id", GlobalStats.challengeModeTelegramId);
	}

	/**
	 * Overwrites the three record fields with the values in memory; loadChallengeScore reads them
	 * back.
	 */
	public void updateChallengeScore() {
		global().updateOne(GLOBAL, new Document("$set", new Document("challenge_highscore", GlobalStats.challengeModeHighscore)
				.append("challenge_player_name", GlobalStats.challengeModePlayerName)
				.append("challenge_telegram_id", GlobalStats.challengeModeTelegramId)));
	}

	/**
	 * Adds the counters of the last minute to the totals and keeps the double drops time left.
	 */
	public void updateGlobalStats() {
		// $inc adds the counters' current values to the stored totals instead of overwriting them,
		// while $set overwrites the ticks left and the last donator.
		global().updateOne(GLOBAL, new Document("$inc", new Document("monsters_killed", GlobalStats.monstersKilled)
				.append("divi_rewarded", GlobalStats.diviRewarded))
				.append("$set", new Document("double_drops_ticks_left", FountainRewards.doubleDropsTicksLeft)
						.append("last_donator", FountainRewards.lastDonatorPlayerName)));
	}

	/**
	 * With no saved values, double drops start off and the last donator is "".
	 */
	public void loadFountainRewards() {
		Document doc = global().find(GLOBAL).first();
		FountainRewards.doubleDropsTicksLeft = doc.getInteger("double_drops_ticks_left", 0);
		FountainRewards.lastDonatorPlayerName = doc.get("last_donator", "");
	}

	/**
	 * All item documents are deleted, then one is inserted for each id from 0 to totalItemsLoaded
	 * - 1, so the collection mirrors the loaded item table exactly.
	 */
	public void saveItemData() {
		MongoCollection<Document> items = database.getCollection("items");
		items.deleteMany(new Document());
		for (int id = 0; id < ItemDef.totalItemsLoaded; id++) {
			items.insertOne(new Document("id", id).append("name", ItemDef.getInstance().getName(id))
					.append("base_id", ItemDef.getInstance().getBaseID(id))
					.append("weapon_level", ItemDef.getInstance().getWeaponLevel(id))
					.append("value", ItemDef.getInstance().getValue(id))
					.append("tradable", ItemDef.getInstance().isTradable(id)));
		}
	}

	/** A saved password: "pbkdf2$" then the salt and the PBKDF2 (HMAC-SHA256) hash, in Base64, split by "$". */
	private static final String HASHED = "pbkdf2$";

	/**
	 * Each call draws a new 16-byte random salt, so hashing the same password twice gives two
	 * different strings.
	 */
	private static String hash(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hash(password, salt);
	}

	/**
	 * PBKDF2 with 100000 iterations and a 256-bit key gives 32 bytes; in Base64 the 16-byte salt
	 * takes 24 characters and the hash 44, so the stored string is 7 + 24 + 1 + 44 = 76 characters
	 * long.
	 */
	private static String hash(String password, byte[] salt) {
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 256)).getEncoded();
			return HASHED + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean passwordMatches(String saved, String password) {
		if (!saved.startsWith(HASHED)) {
			return saved.equals(password); // saved before passwords were hashed: hashed at the next save
		}
		// Base64 uses no "$", so the split yields exactly "pbkdf2", the salt and the hash, and
		// index 1 is the salt.
		byte[] salt = Base64.getDecoder().decode(saved.split("\\$")[1]);
		// Rehashing with the saved salt must reproduce the whole saved string;
		// MessageDigest.isEqual compares every byte instead of stopping at the first that differs.
		return MessageDigest.isEqual(saved.getBytes(StandardCharsets.UTF_8),
				hash(password, salt).getBytes(StandardCharsets.UTF_8));
	}

	private static ArrayList<Integer> ints(Document doc, String key) {
		return new ArrayList<>(doc.getList(key, Integer.class));
	}

	/**
	 * Stops at the end of either side, so extra saved values are ignored and extra array slots
	 * keep their values.
	 */
	private static void copy(List<Integer> from, int[] to) {
		for (int i = 0; i < from.size() && i < to.length; i++) {
			to[i] = from.get(i);
		}
	}

	/**
	 * Boxes each int, because the BSON documents take lists rather than int arrays.
	 */
	private static List<Integer> list(int[] values) {
		ArrayList<Integer> list = new ArrayList<>();
		for (int value : values) {
			list.add(value);
		}
		return list;
	}
}
