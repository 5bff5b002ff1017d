package server.util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import server.Config;

public class HTTP {

	/**
	 * One client shared by all requests. The 10 seconds apply only to connecting.
	 */
	private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	public static String sendPostRequest(String url, String json) {
		return send(url, json);
	}

	public static String sendGetRequest(String url) {
		return send(url, null);
	}

	/**
	 * Sends the request and answers the response body, or "" when it fails. With the API_URL setting, the request
	 * goes to the URL's path and query on that base.
	 */
	private static String send(String url, String json) {
		try {
			URI uri = URI.create(url);
			if (!Config.API_URL.isEmpty()) {
				uri = URI.create(Config.API_URL + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			}
			HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30));
			// Without a body the builder sends a GET.
			if (json != null) {
				request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
			}
			// The body is returned whatever the status code.
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
		} catch (Exception e) {
			System.out.println("HTTP request to " + url + " failed: " + e);
			return "";
		}
	}
}
