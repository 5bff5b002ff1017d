/*
 * Receives the network library's session events: opening a session installs the protocol codec and
 * seeds per-session attributes, each decoded Packet is only queued on the player manager, and
 * errors and closes are matched to a player by session id for logging and connection state.
 */
package server.networking;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

import server.Server;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.codec.CodecFactory;
import server.networking.packet.Packet;

public class ConnectionHandler extends IoHandlerAdapter {

	@Override
	public void exceptionCaught(IoSession session, Throwable throwable) throws Exception {
		// Scans every player slot and compares session ids, so an error on a session with no
		// matching player is not logged anywhere.
		for(Player p : PlayerManager.getInstance().players) {
			if(p != null && session.getId() == p.getSession().getId()) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				throwable.printStackTrace(pw);
				p.getLogging().writeNetworkError(sw.toString());
				pw.close();
				sw.close();
			}
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast relies on the codec filter added in sessionOpened turning each message into a
		// Packet.
		Packet p = (Packet) message;
		p.addToPacketQueue();
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		for(Player p : PlayerManager.getInstance().players) {
			if(p != null && session.getId() == p.getSession().getId()) {
				// Only the flag changes; the player is not removed from the manager's array here.
				p.isConnected = false;
				Server.logger.info("Player " + p.name + " has disconnected.");
			} 
		}
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		session.setAttribute("remote", session.getRemoteAddress());
		// Added per session, so every later message on it is decoded before it reaches
		// messageReceived.
		session.getFilterChain().addLast("protocolFilter", new ProtocolCodecFilter(new CodecFactory()));
	 	Server.logger.info("Session opened " + session.getRemoteAddress() + " id: " + session.getId());
		// Both attributes are seeded with -1 before any bytes are decoded.
		session.setAttribute("opcode", -1);
		session.setAttribute("size", -1);
	} 
}
