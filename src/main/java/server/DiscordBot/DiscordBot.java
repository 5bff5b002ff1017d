package server.DiscordBot;

import org.javacord.api.DiscordApi;
import org.javacord.api.DiscordApiBuilder;
import org.javacord.api.entity.channel.TextChannel;
import org.javacord.api.entity.intent.Intent;

import server.Config;
import server.DiscordBot.commands.CommandListener;
import server.DiscordBot.old.DiscordBotFanFairCommands;
import server.Server;
import server.model.content.trading.TradeListing;
import server.model.items.ItemDef;

/**
 * The Discord bot: answers the bot commands and posts announcements to the configured channel. Without a
 * DISCORD_TOKEN setting the bot is off and announcements go to the server log.
 */
public class DiscordBot {

	private static DiscordBot instance = new DiscordBot();

	public static DiscordBot getInstance() {
		return instance;
	}

	private TextChannel channel;

	public void init() {
		if (Config.DISCORD_TOKEN.isEmpty()) {
			Server.logger.info("Discord bot is off: no DISCORD_TOKEN setting.");
			return;
		}
		try {
			start(new DiscordApiBuilder().setToken(Config.DISCORD_TOKEN).addIntents(Intent.MESSAGE_CONTENT).login().join());
		} catch (Exception e) {
			Server.logger.info("Discord bot could not log in: " + e);
		}
	}

	/**
	 * Registers the bot commands on a logged in api and finds the announcement channel.
	 */
	public void start(DiscordApi api) {
		channel = api.getTextChannelById(Config.DISCORD_CHANNEL).orElse(null);
		api.addMessageCreateListener(new CommandListener());
		new DiscordBotFanFairCommands(api, channel != null, channel);
		Server.logger.info("Discord bot started.");
	}

	public void sendUpdate(String message) {
		if (channel == null) {
			Server.logger.info("[Discord] " + message);
		} else {
			channel.sendMessage(message);
		}
	}

	public void sendItemSale(TradeListing t) {
		sendUpdate(t.sellerName + " has listed " + t.amount + "x " + ItemDef.getInstance().getName(t.itemId)
				+ " on the exchange for " + t.price + " Divi each.");
	}

	public void sendDoubleDropsAlert(String name, int diviAmount, int minutes) {
		sendUpdate(name + " has thrown " + diviAmount + " Divi into the fountain of fortune: double drops are active for the next "
				+ minutes + " minutes!");
	}
}
