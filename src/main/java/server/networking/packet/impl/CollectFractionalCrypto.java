/*
 * Records the pickup of a fractional coin drop inside the current instance. Each coin type keeps a
 * dropped counter and a collected counter on the player, and a pickup is counted only while
 * collected is below dropped, so collections can never exceed drops. Only the Divi branch reports
 * back to the client, sending the running total as a formatted amount.
 */
package server.networking.packet.impl;

import server.model.items.TokenType;
import server.model.players.Player;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class CollectFractionalCrypto implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		int targetPlayerAccount = packet.getInt();
		int coinType = packet.getInt();

		// Any nonzero target account ends processing before the player is touched.
		if (targetPlayerAccount != 0) {
			return;
		}

		if (player != null) {
			boolean canCollectDivi = player.fractionalDiviDroppedThisInstance > player.fractionalDiviCollectedThisInstance;
			boolean canCollectDoge = player.fractionalDogeDroppedThisInstance > player.fractionalDogeCollectedThisInstance;
			boolean canCollectCore = player.fractionalCoreDroppedThisInstance > player.fractionalCoreCollectedThisInstance;
			boolean canCollectFlare = player.fractionalFlareDroppedThisInstance > player.fractionalFlareCollectedThisInstance;
			boolean canCollectWax = player.fractionalWaxDroppedThisInstance>player.fractionalWaxCollectedThisInstance;
			boolean canCollectHarold = player.fractionalHaroldDroppedThisInstance > player.fractionalHaroldCollectedThisInstance;
			boolean canCollectHorde = player.fractionalHordeDroppedThisInstance > player.fractionalHordeCollectedThisInstance;
			boolean canCollectNero = player.fractionalNeroDroppedThisInstance > player.fractionalNeroCollectedThisInstance;
			float cryptoAmount = 0.0f;
			String menuToSendTo = "";
			boolean updateUI = false;

			// A coin type whose collected count has caught up with its drops matches no branch, so
			// the request changes nothing.
			if (coinType == TokenType.DIVI && canCollectDivi) {
				player.fractionalDiviCollectedThisInstance++;
				// The amount is the running collected count divided by 100, not the size of a
				// single pickup; for example, a third pickup gives 3 / 100 = 0.03.
				cryptoAmount = player.fractionalDiviCollectedThisInstance / 100.0f;
				menuToSendTo = "Collected_Divi_Amount";
				updateUI = true;
			} else if (coinType == TokenType.DOGE && canCollectDoge) {
				player.fractionalDogeCollectedThisInstance++;
			} else if (coinType == TokenType.CORE && canCollectCore) {
				player.fractionalCoreCollectedThisInstance++;
			} else if (coinType == TokenType.FLARE && canCollectFlare) {
				player.fractionalFlareCollectedThisInstance++;
			} else if(coinType == TokenType.WAX && canCollectWax){
				player.fractionalWaxCollectedThisInstance++;
			} else if (coinType == TokenType.HAROLD && canCollectHarold) {
				player.fractionalHaroldCollectedThisInstance++;
			} else if (coinType == TokenType.HORDE && canCollectHorde) {
				player.fractionalHordeCollectedThisInstance++;
			} else if (coinType == TokenType.NERO && canCollectNero) {
				player.fractionalNeroCollectedThisInstance++;
			}
			if (updateUI) {
				// Five decimal places are used, so 0.03 is sent as 0.03000.
				String formattedAmount = String.format("%.5f", cryptoAmount);
				player.getPP().sendFrame(menuToSendTo, formattedAmount);
			}
		}

	}
}
