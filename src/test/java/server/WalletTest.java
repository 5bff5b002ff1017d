/*
 * Tests the wallet flows against the api object: registering a number and the payment request that
 * creates, a wallet linked from outside, a fountain donation, and the challenge mode entry. Each
 * payment is a request stored under the player's payment code. api.markPaid settles a request,
 * while an unpaid one times out after enough ticks. Payment effects arrive asynchronously, so
 * these tests wait with await.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.model.content.gamemode.impl.ChallengeGame;
import server.model.global.FountainRewards;
import server.model.global.GlobalStats;
import server.model.players.Player;

/** The DiviGo wallet, payment requests and rewards. */
class WalletTest extends GameTest {

	@Test
	void registeredWalletIsAwardedRewardsAndShowsItsBalance() {
		Client c = admin("eve");
		String number = ExchangeTest.number();
		c.chat("/register " + number);
		Player p = c.player();
		assertEquals(number, p.getWallet().getRegisteredNumber());
		assertTrue(c.sees("You must pay 1 divi to verify your account."));
		// The request stored under the payment code asks for 1.
		assertEquals(1, api.requests.get(p.getWallet().paymentCode).get("amount").getAsInt());

		c.chat("/givemedivi");
		// After /givemedivi the balance becomes 0.5, and /balance shows it with five decimals.
		await(() -> api.balance(number, "divi") == 0.5);
		c.chat("/balance");
		await(() -> c.has("0.50000 DIVI"));

		// Sixteen fractional divi set before logout raise the balance from 0.5 to 0.66.
		p.fractionalDiviCollectedThisInstance = 16;
		c.send(2, new byte[] { 0 });
		tick(1);
		await(() -> api.balance(number, "divi") == 0.66);
	}

	@Test
	void walletLinkedInDiviGoIsConnectedToTheAccount() {
		Client c = online("fin");
		await(() -> c.has("DiviGoCanvas"));
		c.button("Connect_DiviGo");
		// The link text ends with the account name.
		assertTrue(c.sees("SIEGEWORLDSLINK-" + c.name));
		api.linkNumber(c.name, "4470000001");
		await(() -> c.has("The wallet id 4470000001 has now been connected to your account."));
		assertEquals("4470000001", c.player().getWallet().getRegisteredNumber());
	}

	@Test
	void unpaidFountainTimesOutAndAPaidOneStartsDoubleDrops() {
		Client c = online("gil");
		Player p = c.player();
		p.getWallet().setRegisteredNumber(ExchangeTest.number());
		// A donation under 10 is refused.
		c.chat("/fountain 5");
		assertTrue(c.sees("You must spend at least 10 divi."));
		// Balance of the number 1000000001, which receives paid donations, taken before any
		// donation.
		double fountain = api.balance("1000000001", "divi");
		c.chat("/fountain 10");
		assertTrue(c.sees("Please confirm the payment in your wallet"));
		// The 1060 ticks let the request time out; the short sleep gives any forward time to
		// finish before the balance is checked.
		tick(1060);
		sleep(200);
		assertEquals(fountain, api.balance("1000000001", "divi"), "an unpaid donation is not forwarded");
		assertEquals(0, FountainRewards.doubleDropsTicksLeft);

		try {
			c.chat("/fountain 20");
			api.markPaid(p.getWallet().paymentCode);
			await(() -> FountainRewards.doubleDropsTicksLeft > 0);
			// Double drops last at most 1200 ticks, and more than 1100 remain by the time of this
			// check.
			assertTrue(FountainRewards.doubleDropsTicksLeft > 1100 && FountainRewards.doubleDropsTicksLeft <= 1200);
			assertEquals(c.name, FountainRewards.lastDonatorPlayerName);
			await(() -> c.has("Double drops have been activated. for 2 minutes."));
			assertEquals(20, p.getPGD().fountainDonations);
			assertTrue(c.sees("The gods thank you."));
			await(() -> api.balance("1000000001", "divi") == fountain + 20);
		} finally {
			// Resetting the static timer keeps later tests from starting with double drops.
			FountainRewards.doubleDropsTicksLeft = 0;
		}
	}

	@Test
	void challengeModeStartsOnlyOncePaid() {
		Client c = online("hu");
		Player p = c.player();
		p.getWallet().setRegisteredNumber(ExchangeTest.number());
		c.button("CM_Start");
		// Challenge mode asks for 50.
		assertEquals(50, api.requests.get(p.getWallet().paymentCode).get("amount").getAsInt());
		// After 1220 ticks the unpaid request times out and no game starts.
		tick(1220);
		assertTrue(c.sees("Payment timed out"));
		assertNull(p.getGameInstance());

		c.button("CM_Start");
		api.markPaid(p.getWallet().paymentCode);
		await(() -> p.getGameInstance() != null);
		assertInstanceOf(ChallengeGame.class, p.getGameInstance());
		// Of the 50, at least 25 reaches each of 1000000001 and the challenge mode id.
		await(() -> api.balance("1000000001", "divi") >= 25 && api.balance(GlobalStats.challengeModeTelegramId, "divi") >= 25);
	}
}
