package server.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SwConfig {

	/**
	 * Reads swconfig.txt in the user's home directory on every call. Keys are matched exactly and
	 * the first match wins. Returns null if the key is missing or the file cannot be read.
	 */
	public static String getValue(String name) {
		String value = null;

		// Construct the file path to the user's home directory
		String homeDir = System.getProperty("user.home");
		String filePath = homeDir + File.separator + "swconfig.txt";

		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			String line;
			while ((line = br.readLine()) != null) {
				// Split by the first '=' to handle values with '=' in them
				String[] parts = line.split("=", 2);
				if (parts.length == 2 && parts[0].trim().equals(name)) {
					value = parts[1].trim();
					break;
				}
			}
		} catch (IOException e) {
			System.err.println("Error reading swconfig.txt: " + e.getMessage());
		}

		return value;
	}
}
