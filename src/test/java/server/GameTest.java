package server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.bson.Document;

import server.database.DatabaseManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.ConnectionHandler;
import server.networking.Stream;
import server.networking.packet.Packet;
import stubs.DiviGoStandIn;

/**
 * Runs the server as Server.main joins it, inside the test JVM: MongoDB from mongo-java-server, the DiviGo API
 * stand-in on loopback, the game engine and a MINA acceptor with the ConnectionHandler. Tests talk to it over TCP
 * with Client and drive the ticks themselves.
 */
public abstract class GameTest {

	protected static String mongoUri;
	protected static DiviGoStandIn api;
	protected static Path home;
	private static int port;
	private static final List<Client> clients = new ArrayList<>();
	private static final AtomicInteger names = new AtomicInteger();
	private static long ticks;
	/**
	 * A number from 1000 to 9999 picked once per run. name() adds it so names differ from those of
	 * runs that shared the listing and starter files.
	 */
	private static final String RUN = Integer.toString((int) (Math.random() * 9000) + 1000);

	static {
		try {
			// In-memory MongoDB on a free port, so no data is kept between runs.
			mongoUri = new MongoServer(new MemoryBackend()).bindAndGetConnectionString();
			api = new DiviGoStandIn(0);
			home = Files.createTempDirectory("swhome");
			Files.writeString(home.resolve("swconfig.txt"),
					"MONGODB_URI=" + mongoUri + "\nAPI_URL=http://127.0.0.1:" + api.getPort() + "\n");
			// Points the server at the temporary home holding swconfig.txt. It is set before the
			// database connects and the engine starts.
			System.setProperty("user.home", home.toString());
			DatabaseManager.getInstance().connect();
			Server.gameEngine.init();
			NioSocketAcceptor acceptor = new NioSocketAcceptor();
			acceptor.setHandler(new ConnectionHandler());
			// Port 0 lets the system choose a free port, which is read back for the clients.
			acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
			port = acceptor.getLocalAddress().getPort();
		} catch (IOException e) {
			// A failure here fails loading the class, and every test class that extends it fails
			// with it.
			throw new UncheckedIOException(e);
		}
	}

	/** A name no other test uses, in this run or an earlier one (the exchange and starter files outlive a run). */
	protected static String name(String base) {
		return base + RUN + names.incrementAndGet();
	}

	/** Runs n ticks; every 40 ticks the clients send their position, as the game client does all the time. */
	protected static void tick(int n) {
		for (int i = 1; i <= n; i++) {
			Server.gameEngine.update();
			// The counter is shared by all tests, so the first position send of a test may come at
			// any of its first 40 ticks.
			if (++ticks % 40 == 0) {
				for (Client c : new ArrayList<>(clients)) {
					// Only clients that are still connected and logged in send their position.
					if (!c.socket.isClosed() && c.player() != null) {
						c.position(c.x, c.y, c.z);
					}
				}
			}
		}
	}

	/** Ticks until the condition holds (what runs on the scheduler's threads answers meanwhile). */
	protected static void await(BooleanSupplier condition) {
		// Each round ticks once and sleeps 10 ms, so the wait runs for at most 10 seconds and
		// about 1000 ticks.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			tick(1);
			sleep(10);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static Document playerDocument(String name) {
		return DatabaseManager.getInstance().database.getCollection("players").find(new Document("name", name)).first();
	}

	protected static long logCount(String collection, String name) {
		return DatabaseManager.getInstance().database.getCollection(collection).countDocuments(new Document("name", name));
	}

	/** Logs in a new player and runs the ticks of the welcome and the lobby. */
	protected static Client online(String base) {
		Client c = new Client(name(base));
		c.login("password");
		tick(2);
		return c;
	}

	protected static Client admin(String base) {
		Client c = online(base);
		c.player().playerRights = 4;
		return c;
	}

	/** The payload fields as the client writes them: Integer, Float (sent as hundredths), Byte, String (byte length). */
	protected static byte[] payload(Object... fields) {
		Stream s = new Stream(64);
		for (Object f : fields) {
			if (f instanceof Integer) {
				s.writeInt((Integer) f);
			} else if (f instanceof Float) {
				s.writeFloat((Float) f);
			} else if (f instanceof Byte) {
				s.writeByte((Byte) f);
			} else {
				s.writeString((String) f);
			}
		}
		// The first 4 bytes of the buffer are left out, and the payload runs up to bufferOffset.
		return Arrays.copyOfRange(s.getByteBuffer(), 4, s.bufferOffset);
	}

	/** A game client on a TCP connection. */
	protected static class Client implements AutoCloseable {

		public final String name;
		final Socket socket;
		private final DataOutputStream out;
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();
		public float x = 495, y = 30, z = 750;
		/** Set when the server has closed the connection. */
		public volatile boolean ended;

		public Client(String name) {
			this.name = name;
			try {
				socket = new Socket("127.0.0.1", port);
				out = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Appends everything the server sends, so sees() searches all output received since
			// the last clear().
			Thread reader = new Thread(() -> {
				byte[] buffer = new byte[65536];
				try (InputStream in = socket.getInputStream()) {
					for (int n; (n = in.read(buffer)) != -1;) {
						// Shares the lock with bytes() and clear(), which run on the calling
						// thread.
						synchronized (received) {
							received.write(buffer, 0, n);
						}
					}
				} catch (IOException e) {
				}
				// Set on end of stream or a read error alike.
				ended = true;
			});
			// A daemon thread, so open connections do not keep the JVM running.
			reader.setDaemon(true);
			reader.start();
			clients.add(this);
		}

		/** Writes a client frame, [opcode][payload length][payload], and waits until the server has queued it. */
		public void send(int opcode, byte[] payload) {
			// Counted before writing, so the wait below ends only once this packet has joined the
			// queue.
			int queued = queued();
			try {
				out.write(opcode);
				out.writeInt(payload.length);
				out.write(payload);
				out.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			long end = System.currentTimeMillis() + 5000;
			while (queued() == queued) {
				assertTrue(System.currentTimeMillis() < end, "packet not received");
				sleep(2);
			}
		}

		/** The packets of this client that wait for the next tick. */
		private int queued() {
			int count = 0;
			// Iterates the queue under the PlayerManager's lock.
			synchronized (PlayerManager.getInstance()) {
				for (Packet p : PlayerManager.getInstance().packetQueue) {
					// A packet is matched to this client by its session's remote port, which is
					// this socket's local port.
					if (!p.processed && ((InetSocketAddress) p.getSession().getRemoteAddress()).getPort() == socket.getLocalPort()) {
						count++;
					}
				}
			}
			return count;
		}

		/** Sends the login (opcode 55) and answers the login response code. */
		public int login(String version, String password) {
			send(55, payload(1, version, name, password, "00:11:22:33:44:55"));
			tick(1);
			// bytes()[5] is the byte right after the matched prefix only if the response is the
			// first data on this connection.
			assertTrue(sees(new byte[] { 0, 0, 0, 12, 40 }), "no login response");
			return bytes()[5];
		}

		public int login(String password) {
			// Logins without a version use 4.4.2. A client on 4.4.1 gets code 2.
			return login("4.4.2", password);
		}

		public void chat(String message) {
			send(3, payload(message));
			tick(1);
		}

		public void button(String button) {
			byte[] s = button.getBytes(StandardCharsets.ISO_8859_1);
			// The payload is a 4-byte big-endian length followed by the name's bytes.
			send(6, ByteBuffer.allocate(4 + s.length).putInt(s.length).put(s).array());
			tick(1);
		}

		public void object(String object, int x, int y) {
			send(41, payload(object, x, y));
			tick(1);
		}

		public void position(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
			// The fields after x, y and z are sent as zero.
			send(43, payload(x, y, z, 0f, 0f, 0f, 0f, 0f, (byte) 0));
		}

		public Player player() {
			return PlayerManager.getInstance().getPlayerWithName(name);
		}

		public byte[] bytes() {
			synchronized (received) {
				return received.toByteArray();
			}
		}

		public void clear() {
			synchronized (received) {
				received.reset();
			}
		}

		/** Whether the server has sent the text yet. */
		public boolean has(String text) {
			// ISO-8859-1 maps each byte to one char, so any received bytes decode and a text sent
			// as single bytes is found.
			return new String(bytes(), StandardCharsets.ISO_8859_1).contains(text);
		}

		/** Waits until the server has sent the text (strings go out as their bytes). */
		public boolean sees(String text) {
			return sees(text.getBytes(StandardCharsets.ISO_8859_1));
		}

		/**
		 * Searches everything since the last clear(), older messages included, retrying every 5 ms
		 * for up to 3 seconds. It returns false rather than failing.
		 */
		public boolean sees(byte[] pattern) {
			long end = System.currentTimeMillis() + 3000;
			do {
				byte[] b = bytes();
				for (int i = 0; i + pattern.length <= b.length; i++) {
					int j = 0;
					while (j < pattern.length && b[i + j] == pattern[j]) {
						j++;
					}
					if (j == pattern.length) {
						return true;
					}
				}
				sleep(5);
			} while (System.currentTimeMillis() < end);
			return false;
		}

		@Override
		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
			clients.remove(this);
		}
	}
}
