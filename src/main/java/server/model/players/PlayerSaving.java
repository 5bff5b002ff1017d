/*
 * Handles login and saving for one player. Saving and credential checks go to DatabaseManager.
 * loadPlayer first refuses a wrong client version or a name that is already online, sending a
 * login response code and closing the session. A successful load registers the player with
 * PlayerManager, and the id it returns becomes uuid before the success response is sent.
 * loadTextData reads inventory and equipment lines from a text file named after the player.
 */
package server.model.players;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import server.database.DatabaseManager;

public class PlayerSaving {
	
	Player p;
	
	public PlayerSaving(Player p) {
		this.p = p;
	}

	/**
	 * Writes one property:value line, the format that loadTextData splits on colons.
	 */
	private void writeProperty(BufferedWriter writer, String property, String value) throws IOException {
		writer.write(property+":"+value);
		writer.newLine();
	}

	/**
	 * Save a player to the database
	 */
	public void savePlayer() {
		DatabaseManager.getInstance().savePlayer(p);
		return;
	}

	/**
	 * Load an existing player from the database
	 * @param clientVersion Client version.
	 * @param username Player name.
	 * @param password The password supplied.
	 */
	public void loadPlayer(String clientVersion, String username, String password, String ipAddress) {
		int result = 0;
		// Response code 2 goes with the outdated-client log entry and 3 with already-signed-in; 0
		// is sent on success.
		if (!clientVersion.trim().equals("4.4.2")) {
			p.getPP().sendLoginResponse((byte)2, (short)0, 0, 0.0f, 0.0f, 0.0f);
			p.getSession().close(false);
			p.getLogging().writeLoginAttempt("failed - outdated client");
			return;
		} else {
			for (Player p : PlayerManager.getInstance().players) {
				if (p != null) {
					// Names are compared ignoring case, so a login that differs only in case is
					// still refused.
					if (p.name.equalsIgnoreCase(username)) {
						this.p.getPP().sendLoginResponse((byte)3, (short)0, 0, 0.0f, 0.0f, 0.0f);
						this.p.getSession().close(false);
						this.p.getLogging().writeLoginAttempt("failed - already signed in");
						return;
					}
				}
			}
		}
		result = DatabaseManager.getInstance().loadPlayer(username, password, p, ipAddress);
		// -1 is the only failure value checked; any other result counts as a successful load.
		if (result != -1) {
			int playerId = PlayerManager.getInstance().addPlayer(p);
			p.uuid = playerId;
			p.getPP().sendLoginResponse((byte)0, (short)p.uuid, p.playerRights, p.x, p.y, p.z);
			p.getLogging().writeLoginAttempt("success");
		} else {
			p.getLogging().writeLoginAttempt("failed - invalid password");
		}
	}
	
	/**
	 * Loads inventory and equipment from a legacy text character file.
	 */
	@Deprecated
	public boolean loadTextData(Player p) {
			File baseDir = new File("data/characters");
			File file = new File(baseDir, p.name+".txt");
			try {
				// Resolves both paths canonically and refuses any name that would land outside
				// data/characters, such as one containing "../".
				if (!file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath())) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// A missing file is created empty and the method returns false.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			} 
			try (BufferedReader characterFile = new BufferedReader(new FileReader(file))) {
				// Ten slots, each starting at item -1 with count 0; a slot number of 10 or more
				// throws and is caught below.
				int[] inventory = new int[10];
				for (int i = 0; i < inventory.length; i++) {
					inventory[i] = -1;
				}
				int[] inventoryCounts = new int[10];
				for (int i = 0; i < inventoryCounts.length; i++) {
					inventoryCounts[i] = 0;
				}
				String line;
				while((line = characterFile.readLine()) != null) {
					// Only the parts before and after the first colon are used; anything after a
					// second colon is dropped.
					if (line.split(":").length < 2)
						continue;
					String token = line.split(":")[0];
					String value = line.split(":")[1];
					if (token.contains("inventory-item-")) {
						// The slot number follows the prefix; for example, inventory-item-3:12
						// stores item 12 in slot 3.
						int slot = Integer.parseInt(token.substring("inventory-item-".length()));
						inventory[slot] = Integer.parseInt(value);
					}
					if (token.contains("inventory-count-")) {
						int slot = Integer.parseInt(token.substring("inventory-count-".length()));
						inventoryCounts[slot] = Integer.parseInt(value);
					}
					if (token.contains("equipment-item-")) {
						int slot = Integer.parseInt(token.substring("equipment-item-".length()));
						this.p.getEquipment().equipment[slot] = Integer.parseInt(value);
					}
					if (token.contains("equipment-count-")) {
						int slot = Integer.parseInt(token.substring("equipment-count-".length()));
						this.p.getEquipment().equipmentN[slot] = Integer.parseInt(value);
					}
				}
			} catch (NumberFormatException | IOException | ArrayIndexOutOfBoundsException e) {
				System.out.println("Error loading player: "+p.name);
				e.printStackTrace();
				return false;
			}
		return true;
	}
}
