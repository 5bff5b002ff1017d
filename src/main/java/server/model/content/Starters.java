package server.model.content;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.util.FileUtil;

/**
 * The wallet numbers that got a starter, one a line in a text file kept across restarts.
 */
public class Starters {

	public static final String STARTERS_FILE = "data/starters.txt";

	public static synchronized boolean hasRecieved1stStarter(String number) {
		try {
			return Files.exists(Paths.get(STARTERS_FILE)) && Files.readAllLines(Paths.get(STARTERS_FILE)).contains(number);
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}
	}

	public static synchronized void addIpToStarterList(String number) {
		FileUtil.appendLineToFile(STARTERS_FILE, number, true);
	}
}
