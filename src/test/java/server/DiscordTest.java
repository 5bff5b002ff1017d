package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.javacord.api.DiscordApi;
import org.javacord.api.entity.channel.TextChannel;
import org.javacord.api.entity.message.Message;
import org.javacord.api.event.message.MessageCreateEvent;
import org.javacord.api.listener.message.MessageCreateListener;
import org.junit.jupiter.api.Test;

import server.DiscordBot.DiscordBot;
import server.DiscordBot.commands.CommandListener;
import server.model.content.trading.ListingManager;
import server.model.content.trading.TradeListing;
import server.model.global.CryptoPriceManager;
import server.model.global.PrizePool;
import server.model.players.PlayerManager;

/** The Discord bot, handed Discord's events, and the Divi price it tells. */
class DiscordTest extends GameTest {

	/**
	 * Channel and message share this list, so replies and reactions land in the order they were
	 * made. Each test instance gets a new list.
	 */
	final List<Object> sent = new ArrayList<>();
	final TextChannel channel = proxy(TextChannel.class, (method, args) -> method.getName().equals("sendMessage") ? sent.add(args[0]) : null);
	final Message message = proxy(Message.class, (method, args) -> method.getName().equals("addReaction") ? sent.add(args[0]) : null);

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
		// The lambda answers every interface method. An Optional return type wraps the answer. A
		// Boolean answer, such as List.add returns when a call is recorded, becomes null so it
		// never escapes into a method of another return type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			Object result = answer.apply(method, args);
			return method.getReturnType() == Optional.class ? Optional.ofNullable(result) : result instanceof Boolean ? null : result;
		});
	}

	MessageCreateEvent event(String content) {
		// Each event reports the given text as content along with the shared channel and message.
		// Every other getter answers null.
		return proxy(MessageCreateEvent.class, (method, args) -> switch (method.getName()) {
		case "getMessageContent" -> content;
		case "getChannel" -> channel;
		case "getMessage" -> message;
		default -> null;
		});
	}

	@Test
	void commandListenerAnswersWithLiveValues() {
		online("xan");
		await(() -> CryptoPriceManager.getInstance().getDiviPrice() > 0);
		CommandListener listener = new CommandListener();
		for (String command : List.of("!help", "!test", "!diviprice", "!prize", "!players")) {
			listener.onMessageCreate(event(command));
		}
		// The expected strings are built from the same live singletons after the calls, so they
		// match whatever the bot read.
		assertEquals(List.of("Current list of commands: \n !diviprice \n !prize \n !players", "test!",
				"Divi is currently trading at $" + CryptoPriceManager.getInstance().getDiviPrice(),
				"The current prize pool is " + PrizePool.getInstance().getPrizePool() + " Divi!",
				"There are currently " + PlayerManager.getInstance().getPlayerCount() + " players online."), sent);
	}

	@Test
	void announcementsGoToTheLogWithoutATokenAndToTheChannelOnceStarted() {
		List<String> log = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is attached only around addListing, so the log holds the announcement made
		// while the bot has no API.
		Server.logger.addHandler(handler);
		String seller = name("yul");
		// Item 8 is expected to be named Health Potion. The listing is cancelled afterwards so the
		// shared exchange file keeps no leftover.
		ListingManager.getInstance().addListing(new TradeListing(seller, 8, 1, 5));
		Server.logger.removeHandler(handler);
		assertTrue(log.contains("[Discord] " + seller + " has listed 1x Health Potion on the exchange for 5 Divi each."), log.toString());
		ListingManager.getInstance().cancelListing(new TradeListing(seller, 8, 1, 5));

		List<MessageCreateListener> listeners = new ArrayList<>();
		DiscordApi api = proxy(DiscordApi.class, (method, args) -> switch (method.getName()) {
		case "getTextChannelById" -> channel;
		case "addMessageCreateListener" -> listeners.add((MessageCreateListener) args[0]);
		default -> null;
		});
		// The bot registers its listener through the proxy API, which keeps it in listeners. Each
		// text is then fed to every registered listener.
		DiscordBot.getInstance().start(api);
		for (String text : List.of("!ping", "hello", "!is dana hot?", "!prize")) {
			listeners.forEach(l -> l.onMessageCreate(event(text)));
		}
		// Each of the four texts yields exactly one recorded call, in order.
		assertEquals(List.of("Pong!", "\uD83D\uDC4B", "https://i.imgur.com/FdlRiae.gif",
				"The current prize pool is " + PrizePool.getInstance().getPrizePool() + " Divi!"), sent);
		DiscordBot.getInstance().sendDoubleDropsAlert("zed", 30, 3);
		// Index 4 is the first thing recorded after the four answers above.
		assertTrue(sent.get(4).toString().startsWith("zed has thrown 30 Divi"));
	}

	@Test
	void diviPriceIsCheckedEveryMinute() {
		await(() -> CryptoPriceManager.getInstance().getDiviPrice() == (float) api.diviPrice);
		double price = api.diviPrice;
		try {
			api.diviPrice = 0.006;
			// Within 600 ticks a new price check runs and picks up the lowered price.
			tick(600);
			await(() -> CryptoPriceManager.getInstance().getDiviPrice() == 0.006f);
			// Taking 100 as one dollar, 1 / 0.006 = 166.67 Divi, rounded up to 167.
			assertEquals(167, CryptoPriceManager.getInstance().usdToDivi(100), "a dollar in Divi, rounded up");
		} finally {
			api.diviPrice = price;
		}
	}
}
