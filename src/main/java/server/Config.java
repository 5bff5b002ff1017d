package server;

import server.util.SwConfig;

public class Config {

	/** Milliseconds a game tick lasts: the code counts 600 ticks a minute. */
	public static final int SERVER_TICK_RATE = 100;

	/** Port the game clients connect to. */
	public static final int SERVER_PORT = 5555;

	public static final String WELCOME_MESSAGE = "Welcome to Siege Worlds!";

	/** Items that can't be dropped or traded: the never-cleared item 27 and tactical grenades. */
	public static final int[] UNTRADABLE_ITEM_IDS = { 27, 32 };

	/** Weapons owned as NFTs in the player's wallet. */
	public static final int[] NFT_WEAPON_IDS = { 135, 136, 137, 138, 139, 140, 141 };

	/* Settings read from ~/swconfig.txt (name=value lines). */
	public static final String DIVIGO_SECRET = setting("DIVIGO_SECRET", "");

	public static final String MONGODB_URI = setting("MONGODB_URI", "mongodb://127.0.0.1:27017");

	/** When set, every payment and price request goes to this base URL instead of the host it names. */
	public static final String API_URL = setting("API_URL", "");

	public static final String DISCORD_TOKEN = setting("DISCORD_TOKEN", "");

	public static final String DISCORD_CHANNEL = setting("DISCORD_CHANNEL", "");

	private static String setting(String name, String defaultValue) {
		String value = SwConfig.getValue(name);
		return value == null ? defaultValue : value;
	}
}
