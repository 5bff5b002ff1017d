/*
 * Gives MINA the same encoder and decoder objects for every session, so one GIProtocolEncoder and
 * one GIProtocolDecoder serve all connected clients at once.
 */
package server.networking.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class CodecFactory implements ProtocolCodecFactory {

	private final ProtocolEncoder encoder = new GIProtocolEncoder();
	private final ProtocolDecoder decoder = new GIProtocolDecoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
