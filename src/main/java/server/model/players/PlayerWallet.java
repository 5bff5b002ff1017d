/*
 * Links a player to an external payment service through JSON POST requests that carry
 * Config.DIVIGO_SECRET. Most calls are wrapped in tasks handed to Scheduler with zero delay, and
 * their results come back only through fields such as paymentCode, paymentCompleted and
 * newWalletMobileNumber. requestDiviPayment stores the code the service returns, and later
 * checkPayment calls poll with that code until the reply marks the payment done. Most string
 * values pass through escapeJson before they are placed in a request body.
 */
package server.model.players;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import server.Config;
import server.database.DatabaseManager;
import server.model.global.GlobalStats;
import server.model.items.TokenType;
import server.model.json.PaymentRequest;
import server.util.HTTP;
import server.util.Misc;
import server.util.Scheduler;

public class PlayerWallet {

	private Player p;

	public PlayerWallet(Player p) {
		this.p = p;
	}

	public void init() {
		// An empty paymentCode makes checkPayment return without polling.
		paymentCode = "";
	}

	/**
	 * Static, so the award goes to the number passed in rather than to this wallet's id.
	 */
	public static void processExternalPayment(String number, int amount, String message) {
    	System.out.println("processing payment for "+number+" "+amount+" DIVI");
    	Scheduler.getScheduler().schedule(() -> {
    		HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \""+escapeJson(number)+"\", \"coin\": \"divi\", \"message\": \""+escapeJson(message)+"\", \"amount\": "+amount+"}");
    	}, 0L, TimeUnit.SECONDS);
	}

	public void requestDiviPayment(int diviAmount, String message) {
		message.replaceAll(" ", "%20");
		// Payment state is reset before the id checks, so an early return still leaves no code and
		// paymentCompleted false.
		paymentAmount = diviAmount;
		paymentCompleted = false;
		paymentCode = "";
		System.out.println("requesting payment : "+p.name+" mobile "+telegramUserId);
		if (telegramUserId == null) return;
		// Ids shorter than 5 characters are not sent.
		if (telegramUserId.length() < 5) return;
		String response = HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"request\", \"route\": \"telegram\", \"coin\": \"divi\", \"number\": \""+escapeJson(telegramUserId)+"\", \"amount\": "+diviAmount+", \"destination\": \"siegeworlds\", \"company\": \"Siege Worlds\", \"subject\": \""+escapeJson(message)+"\" }");
		try {
			// If parsing throws, paymentCode stays empty, so checkPayment will not poll.
			PaymentRequest pr = new Gson().fromJson(response, PaymentRequest.class);
			System.out.println("payment code: "+pr.error+" "+pr.code);
			paymentCode = pr.code;
		} catch (Exception e) {
			System.out.println("error parsing payment request"+response);
		}
	}

	public void checkPayment() {
		if ("".equals(paymentCode)) return;
		Scheduler.getScheduler().schedule(() -> {
			String response = HTTP
					.sendPostRequest("https://payments.example/api",
							"{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"check\", \"route\": \"telegram\", \"code\": \""+paymentCode+"\"}");
			// A reply of false leaves the payment pending. A reply starting with a double quote
			// marks it completed and clears the code so later checks stop. Any other reply changes
			// nothing.
			if(response.equalsIgnoreCase("false")) {

			} else if (response.startsWith("\"")) {
				paymentCompleted = true;
				paymentCode = "";
			}
		}, 0L, TimeUnit.SECONDS);
	}

	public String getRegisteredNumber() {
		if (telegramUserId == null) return "";
		return telegramUserId;
	}

	public void login(String number) {
		// Creates a new 6-character secret on the player and stores it under the player's name.
		p.loginSecret = Misc.generateRandomString(6);
		DatabaseManager.getInstance().insertPlayerLogin(p.name, p.loginSecret);
	}

	public void setRegisteredNumber(String number) {
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"register\",   \"phone\": \""+escapeJson(number)+"\", \"referral\": \""+escapeJson(p.referral)+"\"}");
    	}, 0L, TimeUnit.SECONDS);
		// Set locally at once, without waiting for the scheduled registration, and marked
		// unconfirmed with 0.
		telegramUserId = number;
		telegramUserIdConfirmed = 0;
	}

	public void checkWalletNFTs() {
		Scheduler.getScheduler().schedule(() -> {
			String response = HTTP.sendGetRequest("https://payments.example/lwGetWeaponIds/"+p.name);
    		int[] ids = new Gson().fromJson(response, int[].class);
			for (int i = 0; i < ids.length; i++){
			}
    	}, 0L, TimeUnit.SECONDS);
	}

	public void connectWaxCloudWallet() {
		Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"connectWAXWallet\", \"route\": \"telegram\", \"number\": \""+escapeJson(telegramUserId)+"\"}");
    	}, 0L, TimeUnit.SECONDS);
	}

	public void checkForRegisteredNumber() {
		Scheduler.getScheduler().schedule(() -> {
			String response = HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"gameuser\", \"route\": \"telegram\", \"user\": \""+escapeJson(p.name)+"\"}");
			// Takes the text between the second colon and the next comma. For example,
			// {"a":1,"b":"555","c":2} yields "555" with its quotes kept; an unquoted null is
			// ignored.
			String number = response.split(":")[2];
			number = number.split(",")[0];
			if (!number.equalsIgnoreCase("null")) newWalletMobileNumber = number;
		}, 0L, TimeUnit.SECONDS);
	}

	public void processReward(int tokenType, int amount) {
    	System.out.println("processing reward for "+telegramUserId+" "+amount+" DIVI");
    	p.getLogging().writePaymentSent(amount);
    	Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \""+escapeJson(telegramUserId)+"\", \"coin\": \""+TokenType.toString(tokenType)+"\", \"message\": \"Siege Worlds\", \"amount\": "+amount+"}");
    	}, 0L, TimeUnit.SECONDS);
	}

	public void processPayment(int tokenType, int amount, String message) {
		// Only TokenType.DIVI awards are added to GlobalStats, multiplied by 100 so they share one
		// hundredths tally with processMicroReward.
		if (tokenType == TokenType.DIVI) GlobalStats.diviRewarded += amount*100;
    	System.out.println("processing payment for "+telegramUserId+" "+amount+" DIVI");
    	p.getLogging().writePaymentSent(amount);
    	Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \""+escapeJson(telegramUserId)+"\", \"coin\": \""+TokenType.toString(tokenType)+"\", \"message\": \""+escapeJson(message)+"\", \"amount\": "+amount+"}");
    	}, 0L, TimeUnit.SECONDS);
	}

	/**
	 * Returns 0 immediately; the service's reply reaches the player as a chat message once the
	 * scheduled request runs.
	 */
	public int getDiviBalance() {
		Scheduler.getScheduler().schedule(() -> {
			String response = HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"balance\", \"route\": \"telegram\", \"coin\": \"DIVI\", \"number\": \""+escapeJson(telegramUserId)+"\"}");
	    	p.getPP().sendMessage(response);
    	}, 0L, TimeUnit.SECONDS);
		return 0;
	}

	public void processMicroReward(int tokenType, int unitAmount) {
		if (unitAmount == 0) return;
		if (tokenType == TokenType.DIVI) GlobalStats.diviRewarded += unitAmount;
		// Converts hundredths to whole units with five decimals and a dot, so 250 becomes 2.50000;
		// Locale.ROOT keeps the dot whatever the server locale.
		float diviAmount = unitAmount/100f;
    	String sDiviAmount = String.format(Locale.ROOT, "%.5f", diviAmount);
    	System.out.println("processing reward for "+telegramUserId+" "+sDiviAmount+" "+TokenType.toString(tokenType));
    	Scheduler.getScheduler().schedule(() -> {
			HTTP.sendPostRequest("https://payments.example/api", "{\"secret\": \""+Config.DIVIGO_SECRET+"\", \"method\": \"award\", \"route\": \"telegram\", \"number\": \""+escapeJson(telegramUserId)+"\", \"coin\": \""+TokenType.toString(tokenType)+"\", \"message\": \"Siege Worlds\", \"amount\": "+sDiviAmount+"}");
    	}, 0L, TimeUnit.SECONDS);
	}

	public boolean validMobileNumber() {
		// True only for an id longer than 5 characters.
		return telegramUserId != null && telegramUserId.length() > 5;
	}

	// Escapes a value for embedding inside a JSON string literal
	private static String escapeJson(Object value) {
		// Gson renders the text as a quoted, escaped JSON literal, and the substring strips the
		// two quotes; null becomes the text null through String.valueOf.
		String json = new Gson().toJson(String.valueOf(value));
		return json.substring(1, json.length() - 1);
	}

	/**
	 * Starts empty rather than null, so requestDiviPayment's length check stops it before any
	 * request is sent.
	 */
	private String telegramUserId = "";
	public String newWalletMobileNumber = "";
	public int telegramUserIdConfirmed = 0;

	public int paymentAmount = -1;
	public boolean paymentCompleted = false;
	public String paymentCode = "";

}
