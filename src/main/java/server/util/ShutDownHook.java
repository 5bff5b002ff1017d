/*
 * When run, prints a notice, calls destruct on the server's game engine, then prints that shutdown
 * finished.
 */
package server.util;

import server.Server;

public class ShutDownHook extends Thread {

	@Override
	public void run() {
		System.out.println("Saving all players...");
		Server.gameEngine.destruct();
		System.out.println("Server shut down successfully.");
	}
}
