/*
 * Protocol encoder that forwards each outgoing object unchanged, so callers must already pass the
 * wire form; writes on one session are serialized by locking that session.
 */
package server.networking.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class GIProtocolEncoder implements ProtocolEncoder {


	/**
	 * Writes the message to the output unchanged, synchronised on the session.
	 */
	@Override
	public void encode(IoSession ioSession, Object o, ProtocolEncoderOutput protocolEncoderOutput) throws Exception {
		try {
			synchronized (ioSession) {
				protocolEncoderOutput.write(o);
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller never sees the write fail.
			e.printStackTrace();
		}
	}

	@Override
	public void dispose(IoSession ioSession) throws Exception {

	}
}
