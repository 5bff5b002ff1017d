package server.model.world;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PathFileLoader {

	public static final int MAP_SIZE = 1000;

	/**
	 * The clipping map, indexed [x][y]: 0 free, 1 wall; walking NPCs mark their tile 2 at run time.
	 */
	public static int[][] mapData = new int[MAP_SIZE][MAP_SIZE];

	/**
	 * Loads a path file: one byte a tile, MAP_SIZE bytes for each x in turn, y running fastest.
	 */
	public static void loadPathFile(String path) {
		try {
			byte[] tiles = Files.readAllBytes(Paths.get(path));
			for (int x = 0; x < MAP_SIZE; x++) {
				for (int y = 0; y < MAP_SIZE; y++) {
					mapData[x][y] = tiles[x * MAP_SIZE + y];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
