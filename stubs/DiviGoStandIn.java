package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the DiviGo payment and price API, a billing service that is not rebuilt here: a plain HTTP server
 * on loopback for the calls the game server makes (POST /api with a "method", GET /lwGetWeaponIds/name). It answers
 * unpaid: a payment code is paid, and a wallet number linked to a game user, only by a test's own call to
 * markPaid or linkNumber. Balances are what it was asked to award.
 */
public class DiviGoStandIn {

	public static final int DEFAULT_PORT = 8089;

	/** The payment requests by code, and whether each is paid. */
	public final Map<String, JsonObject> requests = new ConcurrentHashMap<>();
	private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
	private final Map<String, Double> balances = new ConcurrentHashMap<>();
	private final Map<String, String> linkedNumbers = new ConcurrentHashMap<>();
	public volatile double diviPrice = 0.004;

	private final HttpServer server;

	public DiviGoStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", this::api);
		server.createContext("/lwGetWeaponIds/", exchange -> answer(exchange, 200, "[]"));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Test-only: the wallet pays the request with this code. */
	public void markPaid(String code) {
		paid.replace(code, true);
	}

	/** Test-only: the wallet number is linked to the game user's name. */
	public void linkNumber(String user, String number) {
		linkedNumbers.put(user, number);
	}

	public double balance(String number, String coin) {
		return balances.getOrDefault(number + ":" + coin.toLowerCase(), 0.0);
	}

	private void api(HttpExchange exchange) throws IOException {
		JsonObject request = JsonParser.parseString(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		switch (request.get("method").getAsString()) {
		case "request": {
			String code = UUID.randomUUID().toString().substring(0, 8);
			requests.put(code, request);
			paid.put(code, false);
			answer(exchange, 200, "{\"error\": \"\", \"code\": \"" + code + "\"}");
			break;
		}
		case "check":
			answer(exchange, 200, paid.getOrDefault(request.get("code").getAsString(), false) ? "\"paid\"" : "false");
			break;
		case "award":
			balances.merge(request.get("number").getAsString() + ":" + request.get("coin").getAsString().toLowerCase(),
					request.get("amount").getAsDouble(), Double::sum);
			answer(exchange, 200, "true");
			break;
		case "gameuser": {
			String user = request.get("user").getAsString();
			answer(exchange, 200, "{\"user\":\"" + user + "\",\"number\":" + linkedNumbers.getOrDefault(user, "null")
					+ ",\"route\":\"telegram\"}");
			break;
		}
		case "balance":
			answer(exchange, 200, String.format("%.5f %s", balance(request.get("number").getAsString(),
					request.get("coin").getAsString()), request.get("coin").getAsString().toUpperCase()));
			break;
		case "register":
		case "connectWAXWallet":
			answer(exchange, 200, "true");
			break;
		case "price":
			answer(exchange, 200, Double.toString(diviPrice));
			break;
		default:
			answer(exchange, 400, "{\"error\": \"unknown method\"}");
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		DiviGoStandIn standIn = new DiviGoStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("DiviGo API stand-in listening on http://127.0.0.1:" + standIn.getPort());
	}
}
