/*
 * Holds per-game damage, kill and headshot highscore fields for one player.
 */
package server.model.players;

public class PlayerHighscoreData {

	private Player p;
	public int damage_per_game, kills_per_game, headshots_per_game;

	public PlayerHighscoreData(Player p) {
		this.p = p;
	}

}
