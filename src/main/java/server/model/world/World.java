/*
 * Provides the shared game world. init() loads the pathfinding map and the height map from the
 * cache directory. It then answers blocking (clipping) queries, either for one game instance's map
 * or for the global map, and height queries. Coordinates off the map and unknown instances are
 * reported as value 1 by the clipping getters.
 */
package server.model.world;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import server.Server;
import server.model.GameObject;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;

public class World implements GameObject {

    /**
     * Each spawn is a two-element coordinate pair.
     */
    public static final int[] NORTH_BEACH_SPAWN = {306, 689};
    public static final int[] SOUTH_BEACH_SPAWN = {645, 719};
    public static final int[] SHANTAY_VILLAGE_SPAWN = {529, 702};
    public static final int[] UNDERWATER_CAVE_SPAWN = {575, 850};

    public static World getInstance() {
        return instance;
    }

    /**
     * Created during class initialisation; the constructor also assigns it, so the most recently
     * constructed World is what getInstance() returns.
     */
    private static World instance = new World();
    private float[] heightData;

    public World() {
        instance = this;
    }

    @Override
    public void init() {
        Server.logger.info("Loading Game world");
        // Must load before clipping queries, since the global getClipping reads
        // PathFileLoader.mapData directly.
        PathFileLoader.loadPathFile("cache/.astar");
        Server.logger.info("Pathfinding Map Data Loaded.");

        loadHeightMapFile();
    }

    @Override
    public void update() {
    }

    @Override
    public void destruct() {
    }

    /**
     * Writes go only to existing instances, inside the map, and never overwrite a cell already
     * holding 1, so cells with value 1 keep that value.
     */
    public void setClipping(int instanceId, int x, int y, int val) {
        GameInstance g = GameInstanceManager.getInstance(instanceId);

        if (g != null) {
            if (x < 0 || x >= PathFileLoader.MAP_SIZE) {
                return;
            } else if (y < 0 || y >= PathFileLoader.MAP_SIZE) {
                return;
            } else if (g.mapData[x][y] == 1) {
                return;
            }

            g.mapData[x][y] = val;
        }
    }

    /**
     * Value 1 is also returned for a missing instance or off-map coordinates, so callers get the
     * same result as for a cell holding 1.
     */
    public int getClipping(int instanceId, int x, int y) {
        GameInstance g = GameInstanceManager.getInstance(instanceId);

        if (g != null) {
            if (x < 0 || x >= PathFileLoader.MAP_SIZE) {
                return 1;
            } else if (y < 0 || y >= PathFileLoader.MAP_SIZE) {
                return 1;
            }
            return g.mapData[x][y];
        }

        return 1;
    }

    public int getClipping(int x, int y) {
        if (x < 0 || x >= PathFileLoader.MAP_SIZE) {
            return 1;
        } else if (y < 0 || y >= PathFileLoader.MAP_SIZE) {
            return 1;
        }
        return PathFileLoader.mapData[x][y];
    }

    public void loadHeightMapFile() {
        File file = new File("cache/.heightmap");
        // The whole file is read into one buffer sized from its length.
        int size = (int) file.length();
        byte[] contents = new byte[size];

        try {
            FileInputStream in = new FileInputStream(file);
            in.read(contents);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(contents);

        // Header is two big-endian ints, width then height, followed by width × height ints.
        int mapWidth = byteBuffer.getInt();
        int mapHeight = byteBuffer.getInt();

        heightData = new float[mapWidth * mapHeight];

        for (int i = 0; i < mapWidth * mapHeight; i++) {
            // Heights are stored as hundredths, so a stored 1250 becomes 12.5.
            heightData[i] = byteBuffer.getInt() / 100f;
        }
    }

    public float getHeight(int x, int y) {
        // -1.0 is returned before loading and for any coordinate outside the map.
        if (heightData == null) {
            return -1.0f;
        }

        if (x < 0 || y < 0) {
            return -1.0f;
        } else if (x >= PathFileLoader.MAP_SIZE || y >= PathFileLoader.MAP_SIZE) {
            return -1.0f;
        }

        // Row-major lookup by MAP_SIZE rather than the file's width, so it matches only when the
        // file width equals MAP_SIZE.
        return heightData[(y * PathFileLoader.MAP_SIZE) + x];
    }
}
