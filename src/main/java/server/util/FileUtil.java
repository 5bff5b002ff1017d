package server.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

	/**
	 * Writes the line at the end of the file (or over it when append is false), creating the file and its folders.
	 */
	public static synchronized void appendLineToFile(String path, String line, boolean append) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileWriter writer = new FileWriter(file, append)) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
