/*
 * Sets the bot's activity and registers one message listener per command when the object is built.
 * Each listener compares the whole message to a fixed phrase, ignoring case, and acts only on an
 * exact match. Replies go to the configured channel when useSpecificChannel is true, or otherwise
 * to the channel the message came from. Every new instance adds its own listeners, so building two
 * instances makes each matching message get two replies.
 */
package server.DiscordBot.old;

import org.javacord.api.DiscordApi;
import org.javacord.api.entity.activity.ActivityType;
import org.javacord.api.entity.channel.TextChannel;
import org.javacord.api.entity.message.Message;
import org.javacord.api.entity.message.MessageBuilder;
import org.javacord.api.entity.message.MessageDecoration;
import org.javacord.api.entity.message.component.ActionRow;
import org.javacord.api.entity.message.component.Button;

public class DiscordBotFanFairCommands {

    private TextChannel channelToSendResponse;
    private DiscordApi api;
    /**
     * Selects the reply target for the text and button replies; the greeting reaction ignores it.
     */
    private boolean useSpecificChannel;

    public DiscordBotFanFairCommands(DiscordApi api, boolean useSpecificChannel, TextChannel channelToSendResponse) {
        this.useSpecificChannel = useSpecificChannel;
        this.channelToSendResponse = channelToSendResponse;
        this.api = api;

        // Each call below registers a separate listener, and all of them see every message
        // independently.
        this.setActivity();
        this.sendMariaHot();
        this.createPongResponse();
        this.createPlayGameLink();
        this.createHellBotResponse();
    }

    private void setActivity() {
        api.updateActivity(ActivityType.PLAYING, "Siege Worlds");
    }

    private void sendMariaHot() {
        api.addMessageCreateListener(event -> {
            // The whole message must equal this phrase; extra words or a trailing space stop the
            // match.
            if (event.getMessageContent().equalsIgnoreCase("!is dana hot?")) {
                (useSpecificChannel ? channelToSendResponse : event.getChannel()).sendMessage("https://i.imgur.com/FdlRiae.gif");
            }
        });
    }

    private void createPongResponse() {
        api.addMessageCreateListener(event -> {
            if (event.getMessageContent().equalsIgnoreCase("!ping")) {
                if (useSpecificChannel) {
                    channelToSendResponse.sendMessage("Pong!");
                } else {
                    event.getChannel().sendMessage("Pong!");
                }

            }
        });
    }

    private void createPlayGameLink() {
        api.addMessageCreateListener(event -> {
            if (event.getMessageContent().equalsIgnoreCase("!play")) {

                // Builds a bold line with one link button in a single action row and sends it to
                // the chosen channel.
                new MessageBuilder()
                        .append("Click this button to get Siege Worlds for FREE!", MessageDecoration.BOLD)
                        .addComponents(
                                ActionRow.of(
                                        Button.link("https://game.example/play.php", "Get Siege Worlds")))
                        .send(useSpecificChannel ? channelToSendResponse : event.getChannel());
            }
        });
    }

    private void createHellBotResponse() {

        api.addMessageCreateListener(event -> {
            if (event.getMessageContent().equalsIgnoreCase("hello bot")
                    || event.getMessageContent().equalsIgnoreCase("hello")) {
                // The reaction is added to the user's own message, so the greeting never posts in
                // channelToSendResponse.
                Message message = event.getMessage();
                message.addReaction("\uD83D\uDC4B");
            }
        });
    }
}
