/*
 * Holds a player's three point tallies and writes each as labelled text to its own UI frame.
 * addNeroPoints multiplies the amount by a Misc.random factor and caps the total at 50000.
 */
package server.model.players;

import server.util.Misc;

public class PlayerPoints {

	private Player p;

	public PlayerPoints(Player p) {
		this.p = p;
	}

	public void updatePointsUI() {
		p.getPP().sendFrame("harold_text", "xHarold: "+xHaroldPoints);
		p.getPP().sendFrame("horde_text", "xHorde: "+xHordePoints);
		p.getPP().sendFrame("nero_text", "xNero: "+xNeroPoints);
	}

	public int xHaroldPoints = 0;
	public int xHordePoints = 0;
	public int xNeroPoints = 0;

	public void addNeroPoints(int amount) {
		xNeroPoints += amount*Misc.random(64);
		if (xNeroPoints > 50000) xNeroPoints = 50000;
	}

}
