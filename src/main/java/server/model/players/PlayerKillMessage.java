/*
 * Counts consecutive shots with hit flag 100 and announces the streak at 5, 10, 15 and so on; any
 * other flag resets it to zero.
 */
package server.model.players;

public class PlayerKillMessage {

	public PlayerKillMessage(Player p) {
		this.p = p;
	}

	public void checkShot(int hitFlag) {
		if(hitFlag == 100) {
			headshotStreak++;
			if(headshotStreak % 5 == 0)  {
				p.getPP().sendFanfair(headshotStreak+" head shot streak");
			}
		} else {
			headshotStreak = 0;
		}
	}
	
	// consecutive head shots (hit flag 100)
	int headshotStreak = 0;
	
	// access to player
	Player p;
}
