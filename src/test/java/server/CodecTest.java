/*
 * Checks that the server's frame decoder yields the same packets however the raw bytes reach the
 * socket. The cases are one byte per write, two frames in one write, and several messages packed
 * back to back in one payload. When a message's handler fails, the rest of that payload is not
 * read.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The client frames as the decoder reassembles them: split over reads, several in one read, batched messages. */
class CodecTest extends GameTest {

	/**
	 * Builds a frame as the client sends it: one opcode byte, a four-byte big-endian payload
	 * length, then the payload, so the header is 5 bytes.
	 */
	static byte[] frame(int opcode, byte[] payload) {
		return ByteBuffer.allocate(5 + payload.length).put((byte) opcode).putInt(payload.length).put(payload).array();
	}

	@Test
	void frameSplitOverManyReadsIsOnePacket() throws Exception {
		Client c = online("cy");
		OutputStream out = c.socket.getOutputStream();
		for (byte b : frame(3, payload("sent in pieces"))) {
			out.write(b);
			out.flush();
			// The pause after each single-byte write makes the server receive the frame over many
			// reads instead of one.
			sleep(3);
		}
		await(() -> c.has("sent in pieces"));
	}

	@Test
	void framesInOneReadAndMessagesBatchedInOnePayloadAreAllHandled() throws Exception {
		Client c = online("di");
		byte[] first = frame(3, payload("first of two"));
		byte[] second = frame(19, payload("voice-id"));
		c.socket.getOutputStream().write(ByteBuffer.allocate(first.length + second.length).put(first).put(second).array());
		await(() -> c.has("first of two") && "voice-id".equals(c.player().voiceChatID));

		byte[] chat = payload("batched");
		// Only the first message has a frame header; the next is a bare opcode 43 byte followed by
		// a 33-byte position payload. That is eight four-byte floats and one byte: 8×4+1 = 33.
		byte[] batch = ByteBuffer.allocate(chat.length + 1 + 33).put(chat).put((byte) 43)
				.put(payload(12f, 31f, 34f, 0f, 0f, 0f, 0f, 0f, (byte) 0)).array();
		c.send(3, batch);
		tick(1);
		assertTrue(c.sees("batched"));
		// A z of 34 shows that the position message packed after the chat was handled too.
		assertEquals(34f, c.player().z);
	}

	@Test
	void aMessageWhoseHandlerFailsEndsItsPayload() {
		Client c = online("ed");
		c.player().getInventory().addItem(23);
		// two pellets that hit in the lobby, where the shot handler fails at the first
		c.send(54, payload(495f, 30f, 750f, 1f, 0f, 0f, (byte) 2, 50, 500f, 31f, 750f, "", 0, 0, 50, 500f, 31f, 750f, "", 0, 0));
		tick(1);
		// Item 23 is what a throw uses up, so its count staying at 1 shows the bytes after the
		// failed pellet were dropped.
		assertEquals(1, c.player().getInventory().getItemCount(23), "the second pellet is not read as a throw (opcode 50)");
	}
}
