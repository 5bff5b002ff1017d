/*
 * Logs two players into the same lobby and checks what one sees of the other. Chat is relayed to
 * the other player and also written to the sender's chat file and to one chat_logs document. After
 * one tick the other player also receives the sender's position, voice chat id and marker ping.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Chat, and what every other player in the instance receives of a player each tick. */
class ChatAndMovementTest extends GameTest {

	@Test
	void chatIsRelayedInTheInstanceAndLogged() throws Exception {
		Client a = online("fay");
		Client b = online("gus");
		a.chat("anyone for a duo?");
		assertTrue(b.sees(a.name) && b.sees("anyone for a duo?"));
		assertTrue(Files.readString(Paths.get("c:/sw_logs/chat/" + a.name + ".txt")).contains("anyone for a duo?"));
		assertEquals(1, logCount("chat_logs", a.name));
	}

	@Test
	void othersReceivePositionPingAndVoiceId() {
		Client a = online("hal");
		Client b = online("ida");
		a.send(19, payload("voice-" + a.name));
		a.position(101.5f, 32f, 207.25f);
		a.send(48, payload(120f, 30f, 140f, "enemy_marker"));
		tick(1);
		int id = a.player().uuid;
		// Floats travel as hundredths in four-byte ints. So 101.5, 32 and 207.25 become 10150,
		// 3200 and 20725, after opcode 48 and the sender's uuid.
		assertTrue(b.sees(ByteBuffer.allocate(17).put((byte) 48).putInt(id).putInt(10150).putInt(3200).putInt(20725).array()));
		assertTrue(b.sees("voice-" + a.name));
		// The ping sent under opcode 48 reaches the other player under opcode 19, with its point
		// in hundredths: 120 becomes 12000.
		assertTrue(b.sees(ByteBuffer.allocate(13).put((byte) 19).putInt(12000).putInt(3000).putInt(14000).array()));
		assertTrue(b.sees("enemy_marker"));
	}
}
