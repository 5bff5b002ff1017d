package server.networking.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import server.networking.packet.Packet;

/**
 * Frames the client's bytes, [opcode: 1 byte][payload length: 4-byte big-endian int][payload], into packets. A
 * frame may arrive over several reads: the session attributes "opcode" and "size" keep what has been read of it.
 */
public class GIProtocolDecoder extends CumulativeProtocolDecoder {

	/** The longest payload a client frame may have; a longer or negative length closes the connection. */
	static final int MAX_PAYLOAD_LENGTH = 65536;

	/**
	 * The session attributes "opcode" and "size" must hold -1 when the session opens. A null
	 * attribute fails the int cast.
	 */
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		int opcode = (int) session.getAttribute("opcode");
		int size = (int) session.getAttribute("size");
		if (opcode == -1) {
			// Returning false leaves the unread bytes buffered until the next read arrives.
			if (!in.hasRemaining()) {
				return false;
			}
			opcode = in.get();
			session.setAttribute("opcode", opcode);
		}
		if (size == -1) {
			if (in.remaining() < 4) {
				return false;
			}
			size = in.getInt();
			// Closing here means the payload buffer below is never larger than 65536 bytes.
			if (size < 0 || size > MAX_PAYLOAD_LENGTH) {
				session.closeNow();
				return false;
			}
			session.setAttribute("size", size);
		}
		// A size of 0 produces a packet with an empty payload.
		if (in.remaining() < size) {
			return false;
		}
		byte[] payload = new byte[size];
		in.get(payload);
		// Reset before output, so the next frame starts with a fresh header.
		session.setAttribute("opcode", -1);
		session.setAttribute("size", -1);
		out.write(new Packet(session, IoBuffer.wrap(payload), opcode));
		// Returning true makes CumulativeProtocolDecoder call again while bytes remain, so several
		// frames in one read each become a packet.
		return true;
	}
}
