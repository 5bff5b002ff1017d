/*
 * Replies to chat commands by lowercasing each new message and checking it against a fixed set of
 * prefixes. Replies go to the channel the message came from, with text built from the price,
 * prize-pool and player-count singletons. Because the match is on a prefix, a message such as
 * "!prize please" still gets the prize reply.
 */
package server.DiscordBot.commands;

import org.javacord.api.event.message.MessageCreateEvent;
import org.javacord.api.listener.message.MessageCreateListener;

import server.model.global.CryptoPriceManager;
import server.model.global.PrizePool;
import server.model.players.PlayerManager;

public class CommandListener implements MessageCreateListener {

    @Override
    public void onMessageCreate(MessageCreateEvent event) {
        // The help text lists only three commands; !test is answered but not listed, and !help and
        // !commands give the same reply.
        if (event.getMessageContent().toLowerCase().startsWith("!help") || event.getMessageContent().toLowerCase().startsWith("!commands"))
            event.getChannel().sendMessage("Current list of commands: \n !diviprice \n !prize \n !players");
        if (event.getMessageContent().toLowerCase().startsWith("!test"))
            event.getChannel().sendMessage("test!");
        if (event.getMessageContent().toLowerCase().startsWith("!diviprice"))
            event.getChannel().sendMessage("Divi is currently trading at $" + CryptoPriceManager.getInstance().getDiviPrice());
        if (event.getMessageContent().toLowerCase().startsWith("!prize"))
            event.getChannel().sendMessage("The current prize pool is " + PrizePool.getInstance().getPrizePool() + " Divi!");
        if (event.getMessageContent().toLowerCase().startsWith("!players"))
            event.getChannel().sendMessage("There are currently " + PlayerManager.getInstance().getPlayerCount() + " players online.");
    }
}
