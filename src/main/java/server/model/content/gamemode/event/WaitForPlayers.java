/*
 * Holds back a game instance's spawner until every present player has paid, then splits the
 * takings and schedules the spawner. The first call requests payment and opens the payment canvas.
 * Later calls poll each wallet, close the canvas for players who have paid, and stop once none are
 * outstanding. Instances that need no payment stop on the first call.
 */
package server.model.content.gamemode.event;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.content.gamemode.GameInstance;
import server.model.global.CryptoPriceManager;
import server.model.global.PrizePool;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class WaitForPlayers extends Event {
	private static final String PAYMENT_CANVAS = "PaymentConfirmationCanvas";
	private Event spawner;
	int ticks = 0;

	public WaitForPlayers(Event spawner) {
		this.spawner = spawner;
		this.ticks = 0;
	}

	@Override
	public void process(EventContainer container) {
		ticks++;
		GameInstance parent = (GameInstance)container.getOwner();
		if (!parent.requiresPayment()) {
			container.stop();
			return;
		}

		if (ticks == 1) {
			for (int i = 0; i < parent.players.length; i++) {
				Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
				if (p != null) {
					// The fee is 100 US dollars, converted by CryptoPriceManager.
					p.getWallet().requestDiviPayment(CryptoPriceManager.getInstance().usdToDivi(100), "Quads Game Mode");
					p.getPP().sendInterface(PAYMENT_CANVAS, 1);
				}
			}
		} else if (ticks > 1) {
			boolean paymentsComplete = true;
			// Empty slots don't block completion; they only send the lobby message.
			for (int i = 0; i < parent.players.length; i++) {
				Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
				if (p != null) {
					p.getWallet().checkPayment();
					if (!p.getWallet().paymentCompleted) {
						paymentsComplete = false;
					} else {
						p.getPP().sendInterface(PAYMENT_CANVAS, 0);
					}
				} else { //lobby is not full
					PlayerManager.getInstance().broadcastChatMessageInstanced("game lobby is not full.. ending instance", parent.instanceId);
				}
			}
			if (paymentsComplete) {
				container.stop();
				
			}
		}
	}

	@Override
	public void stop(EventContainer container) {
		GameInstance parent = (GameInstance)container.getOwner();
		int totalPaid = 0;
		if (parent.requiresPayment()) {
			for (int i = 0; i < parent.players.length; i++) {
				Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
				if (p != null) {
					totalPaid += p.getWallet().paymentAmount;
				}
			}
		}
		// 70% to the prize pool, 30% to the server's prize pool
		if (parent.requiresPayment()) {
			// Example: 1000 paid gives a prize of 700, with 300 going to the pool. 333 paid gives
			// 233.1, truncated to 233, with 100 going to the pool.
			float prize = totalPaid/100f*70f;
			parent.diviPrize = (int)prize;
			PrizePool.getInstance().add((totalPaid-parent.diviPrize));
		}
		
		// The spawner is added only here, so waves begin only after this step.
		EventManager.getInstance().addEvent(container.getOwner(), spawner, 10);
	}
}
