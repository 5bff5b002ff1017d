/*
 * Small shared helpers: random numbers and strings built on Math.random, single-bit flags packed
 * in an int, reading a whole file into a buffer, the index of an array's maximum and a timestamp
 * string.
 */
package server.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Misc {

	private static final String RANDOM_STRING_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * A random number from 0 to n - 1.
	 */
	public static int random(int n) {
		// Truncation keeps the result below n; with n of 0 it is always 0.
		return (int) (Math.random() * n);
	}

	public static float randomRange(float min, float max) {
		return min + (float) Math.random() * (max - min);
	}

	public static int setBit(int value, int bit) {
		// Bit 0 is the lowest, so setBit(4, 0) gives 5.
		return value | (1 << bit);
	}

	public static boolean getBit(int value, int bit) {
		return (value & (1 << bit)) != 0;
	}

	/**
	 * The bytes of the file at position 0, empty when there is no such file.
	 */
	public static ByteBuffer readFile(File file) throws IOException {
		if (!file.exists()) {
			return ByteBuffer.allocate(0);
		}
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}

	/**
	 * The index of the highest value.
	 */
	public static int findHighestValue(int[] values) {
		// Ties keep the earliest index, and an empty array also answers 0.
		int index = 0;
		for (int i = 1; i < values.length; i++) {
			if (values[i] > values[index]) {
				index = i;
			}
		}
		return index;
	}

	public static String dateAndTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String generateRandomString(int length) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn independently from the 36 letters and digits.
			builder.append(RANDOM_STRING_CHARACTERS.charAt(random(RANDOM_STRING_CHARACTERS.length())));
		}
		return builder.toString();
	}
}
