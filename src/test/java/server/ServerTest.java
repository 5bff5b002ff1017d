/*
 * Starts the server as its own Java process with the test home and classpath, and waits for its
 * listening line in a log file. It then logs in over a raw socket, picks a character, stops the
 * process, and checks the log and the saved player. Each packet here is a type byte, an int length
 * and then the payload.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The server's start as the README runs it, and its stop. */
class ServerTest extends GameTest {

	@Test
	void startLoadsTheGameServesClientsAndSavesThemOnStop() throws Exception {
		Path log = Files.createTempFile("server", ".log");
		// Using the running JVM's executable and classpath runs the child on the same Java and
		// classes.
		Process server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), "server.Server").redirectErrorStream(true).redirectOutput(log.toFile())
				.start();
		try {
			// Fails, with the log as the message, if the process dies or 60 seconds pass before
			// the line appears.
			long end = System.currentTimeMillis() + 60000;
			while (!Files.readString(log).contains("Listening for game clients")) {
				assertTrue(server.isAlive() && System.currentTimeMillis() < end, Files.readString(log));
				Thread.sleep(100);
			}
			String output = Files.readString(log);
			assertTrue(output.contains("Connected to MongoDB") && output.contains("loaded 168 items")
					&& output.contains("Pathfinding Map Data Loaded"), output);

			String name = name("stop");
			try (Socket socket = new Socket("127.0.0.1", Config.SERVER_PORT)) {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				byte[] login = payload(1, "4.4.2", name, "secret", "mac");
				out.write(55);
				out.writeInt(login.length);
				out.write(login);
				// the server's own tick sends the welcome
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// ISO-8859-1 maps each byte to one char, so the received bytes are searched
				// unchanged.
				while (!received.toString(StandardCharsets.ISO_8859_1).contains(Config.WELCOME_MESSAGE)) {
					received.write(buffer, 0, in.read(buffer));
				}
				// The button payload is the name's length as an int followed by its bytes, so the
				// packet length is 4 plus the name's length.
				byte[] button = "Character_5".getBytes(StandardCharsets.ISO_8859_1);
				out.write(6);
				out.writeInt(4 + button.length);
				out.writeInt(button.length);
				out.write(button);
				// Character_Doge is the skin that button 5 selects, so its arrival shows the
				// choice took effect.
				while (!received.toString(StandardCharsets.ISO_8859_1).contains("Character_Doge")) {
					received.write(buffer, 0, in.read(buffer));
				}
				// destroy asks for a normal termination; exit code 143 is 128 plus SIGTERM's 15.
				server.destroy();
				assertEquals(143, server.waitFor());
			}
			assertTrue(Files.readString(log).contains("Saving all players..."));
			assertEquals(5, playerDocument(name).getInteger("character"));
		} finally {
			// Makes sure no server process is left running when a step fails.
			server.destroyForcibly();
		}
	}
}
