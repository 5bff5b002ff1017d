package server;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import server.database.DatabaseManager;
import server.networking.ConnectionHandler;
import server.util.ShutDownHook;

/**
 * Starts the game server: the database, the game engine, the game port and the tick.
 */
public class Server {

	public static final Logger logger = Logger.getLogger("Siege Worlds");

	/** Ticks left until the server stops for an update, -1 when none is pending. */
	public static int updateTicks = -1;

	public static final GameEngine gameEngine = new GameEngine();

	public static void main(String[] args) throws Exception {
		Runtime.getRuntime().addShutdownHook(new ShutDownHook());
		DatabaseManager.getInstance().connect();
		gameEngine.init();

		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		acceptor.setHandler(new ConnectionHandler());
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(Config.SERVER_PORT));
		logger.info("Listening for game clients on port " + Config.SERVER_PORT);

		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
			try {
				gameEngine.update();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}, 0, Config.SERVER_TICK_RATE, TimeUnit.MILLISECONDS);
	}
}
