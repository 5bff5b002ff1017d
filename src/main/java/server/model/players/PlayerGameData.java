package server.model.players;

import server.model.items.ItemDef;
import server.model.npc.NPC;

public class PlayerGameData {

	private Player p;

	/**
	 * Each constant's percentage doubles as the hit flag that recordBodyPartHit matches, so a flag
	 * of 100 counts as HEAD and a flag matching none of the four counts nowhere.
	 */
	public enum BodyPart {
		HEAD(100), TORSO(50), LIMBS(30), FEET(20);

		private final int damageMultiplierPercent;

		private BodyPart(int damageMultiplierPercent) {
			this.damageMultiplierPercent = damageMultiplierPercent;
		}
	}

	/**
	 * Indexed by enemy type, from 0 up to NPC.MAX_ENEMY_TYPES - 1; no record or get method checks
	 * this range.
	 */
	public int[] numberOfEnemyTypeKills = new int[NPC.MAX_ENEMY_TYPES];
	public int[] damageDoneToEachEnemyType = new int[NPC.MAX_ENEMY_TYPES];
	public int[] hitsOnTargetToEachEnemyType = new int[NPC.MAX_ENEMY_TYPES];
	public int[] bodyPartHits = new int[BodyPart.values().length];
	public int farmyardInvasionSoloHighscore = 0;
	public int farmyardInvasionDuoHighscore = 0;
	public int farmyardInvasionQuadsHighscore = 0;
	public int siegeWorldsSoloHighScore = 0;
	public int siegeWorldsDuoHighScore = 0;
	public int siegeWorldsSquadsHighScore = 0;

	// sized to the total number of items loaded
	public int[] weaponKills = new int[ItemDef.totalItemsLoaded];
	/**
	 * Like weaponKills, indexed by the base id from ItemDef.getBaseID, so every tier of a weapon
	 * shares one counter; the length is fixed when this object is built.
	 */
	public int[] weaponDamages = new int[ItemDef.totalItemsLoaded];
	public int[] weaponHeadshots = new int[ItemDef.totalItemsLoaded];
	public int[] weaponHits = new int[ItemDef.totalItemsLoaded];
	public int[] weaponMisses = new int[ItemDef.totalItemsLoaded];

	public int totalDamage;
	public int totalHits;
	public int totalMisses;
	/**
	 * Length of the current run of consecutive headshots, reset to 0 by any other hit flag.
	 */
	private int headshots;
	public int headshotStreak;
	public int totalDiviEarned;
	public int totalDogeEarned;
	public int totalDamagePerGame;
	public int totalHeadshotsPerGame;
	public int totalBullseyePerGame;
	public int totalKillsPerGame;
	public int rocksMined;
	public int fountainDonations;
	public int diviReward = 0;
	
	public PlayerGameData(Player p) {
		this.p = p;
	}

	/**
	 * Also bumps the per-game kill count that resetPerGameStats clears.
	 */
	public void recordEnemyKills(int enemyType) {
		this.numberOfEnemyTypeKills[enemyType]++;
		this.totalKillsPerGame++;
	}

	/**
	 * Adds to both the per-type total and the per-game damage.
	 */
	public void recordEnemyDamage(int enemyType, int damage) {
		this.damageDoneToEachEnemyType[enemyType] += damage;
		this.totalDamagePerGame += damage;
	}

	public void recordHitsOnTarget(int enemyType) {
		this.hitsOnTargetToEachEnemyType[enemyType]++;
	}

	public void recordDamageDonePerWeapon(int weaponID, int damage) {
		// -1 is the empty-slot id used by PlayerEquipment, so with no weapon nothing is recorded.
		if (weaponID == -1) {
			return;
		}
		weaponDamages[ItemDef.getInstance().getBaseID(weaponID)] += damage;
	}

	public void recordHeadshotsPerWeapon(int weaponID, int hitFlag) {
		if (weaponID == -1) {
			return;
		}
		// Only flag 100, the HEAD multiplier, counts as a headshot.
		if (hitFlag == 100) {
			weaponHeadshots[ItemDef.getInstance().getBaseID(weaponID)]++;
		}
	}

	public void recordHitsPerWeapon(int weaponID) {
		if (weaponID == -1) {
			return;
		}
		weaponHits[ItemDef.getInstance().getBaseID(weaponID)]++;
	}

	public void recordMissesPerWeapon(int weaponID) {
		if (weaponID == -1) {
			return;
		}
		weaponMisses[ItemDef.getInstance().getBaseID(weaponID)]++;
	}

	public void recordKillsPerWeapon(int weaponID) {
		if (weaponID == -1) {
			return;
		}
		weaponKills[ItemDef.getInstance().getBaseID(weaponID)]++;
	}

	public void recordBodyPartHit(int hitFlag) {
		// Because all four percentages differ, at most one part is incremented per call.
		for (BodyPart part : BodyPart.values()) {
			if (part.damageMultiplierPercent == hitFlag) {
				this.bodyPartHits[part.ordinal()]++;
			}
		}
	}

	public void recordHeadshot(int flag) {
		if (flag == 100) {
			// The career headshot total lives on p.getPA(), which getTotalHeadshots reads back,
			// while the per-game count stays here.
			this.p.getPA().totalHeadshots++;
			this.totalHeadshotsPerGame++;
		}
	}

	public void recordBullseye(int flag) {
		// Flag 200 matches no BodyPart, so bullseyes are counted only here.
		if (flag == 200) {
			this.p.getPA().totalBullseye++;
			this.totalBullseyePerGame++;
		}
	}

	public void recordDiviEarned(int unitAmountToAdd) {
		this.totalDiviEarned += unitAmountToAdd;
	}

	public void recordDogeEarned(int unitAmountToAdd) {
		this.totalDogeEarned += unitAmountToAdd;
	}

	public void recordAllHits() {
		this.totalHits++;
	}

	public void recordAllMisses() {
		this.totalMisses++;
	}

	// attack accuracy
	public double getAccuracy() {
		// With no hits or misses the accuracy is reported as 1.0; 3 hits and 1 miss give 0.75.
		return (this.totalHits + this.totalMisses == 0) ? 1.0
				: (double) this.totalHits / (this.totalHits + this.totalMisses);
	}

	public int getTotalDiviEarned() {
		return this.totalDiviEarned;
	}

	public int getTotalDogeEarned() {
		return this.totalDogeEarned;
	}

	public int getTotalHeadshots() {
		return this.p.getPA().totalHeadshots;
	}

	public int getTotalBullseye() {
		return this.p.getPA().totalBullseye;
	}

	public int getBodyPartHits(int bodyPart) {
		return this.bodyPartHits[bodyPart];
	}

	public int getEnemyKills(int enemyType) {
		return numberOfEnemyTypeKills[enemyType];
	}

	public int getEnemyDamage(int enemyType) {
		return damageDoneToEachEnemyType[enemyType];
	}

	public int getHitsOnTarget(int enemyType) {
		return hitsOnTargetToEachEnemyType[enemyType];
	}

	public int getKillsPerWeapon(int weaponID) {
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		// A negative id or a base id past the array end yields 0 instead of an index error.
		if ((weaponID >= 0) && (baseWeaponID < this.weaponKills.length)) {
			return weaponKills[baseWeaponID];
		} else {
			return 0;
		}
	}

	public int getDamagePerWeapon(int weaponID) {
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		if ((weaponID >= 0) && (baseWeaponID < this.weaponDamages.length)) {
			return weaponDamages[baseWeaponID];
		} else {
			return 0;
		}
	}

	public int getHeadshotsPerWeapon(int weaponID) {
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		if ((weaponID >= 0) && (ItemDef.getInstance().getBaseID(baseWeaponID) < this.weaponHeadshots.length)) {
			return weaponHeadshots[baseWeaponID];
		} else {
			return 0;
		}
	}

	public double getAccuracyPerWeapon(int weaponID) {
		// Unlike the other per-weapon getters, this one has no range check, so weaponID must map
		// to a base id inside the arrays.
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		int weaponHits = this.weaponHits[baseWeaponID];
		int weaponMisses = this.weaponMisses[baseWeaponID];
		return ((weaponHits + weaponMisses) == 0) ? 1.0 : (double) weaponHits / (weaponHits + weaponMisses);
	}

	public int getHitsPerWeapon(int weaponID) {
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		if ((weaponID >= 0) && (baseWeaponID < this.weaponHits.length)) {
			return weaponHits[baseWeaponID];
		} else {
			return 0;
		}
	}

	public int getMissesPerWeapon(int weaponID) {
		int baseWeaponID = ItemDef.getInstance().getBaseID(weaponID);
		if ((weaponID >= 0) && (baseWeaponID < this.weaponMisses.length)) {
			return weaponMisses[baseWeaponID];
		} else {
			return 0;
		}
	}

	public int getHighestHeadshotsStreak() {
		return this.headshotStreak;
	}

	public int getAverageDamagePerGame() {
		// With no games played the raw total is returned; otherwise integer division drops the
		// remainder, so 250 damage over 3 games gives 83.
		if (getAllGamesPlayed() == 0) {
			return this.totalDamage;
		} else {
			return this.totalDamage / getAllGamesPlayed();
		}
	}

	public int getTotalDamage() {
		return this.totalDamage;
	}

	public int getAverageKillsPerGame() {
		if (getAllGamesPlayed() == 0) {
			// Kills come from p.getPA().npcKills, not from numberOfEnemyTypeKills.
			return this.p.getPA().npcKills;
		} else {
			return this.p.getPA().npcKills / getAllGamesPlayed();
		}
	}

	public int getTotalKills() {
		return this.p.getPA().npcKills;
	}

	public int getGamesWon() {
		return this.p.getPA().gamesWon;
	}

	public int getGamesLost() {
		return this.p.getPA().gamesLost;
	}

	public int getAllGamesPlayed() {
		return this.p.getPA().gamesWon + this.p.getPA().gamesLost;
	}

	public int getAllHits() {
		return this.totalHits;
	}

	public int getAllMisses() {
		return this.totalMisses;
	}

	/**
	 * Career fields such as totalDamage, totalHits and the per-weapon arrays are left untouched.
	 */
	public void resetPerGameStats() {
		this.totalDamagePerGame = 0;
		this.totalHeadshotsPerGame = 0;
		this.totalBullseyePerGame = 0;
		this.totalKillsPerGame = 0;
	}
	
	public void onGameFinish(boolean isVictory) {
	    if (isVictory) {
	        p.getPA().gamesWon++;
	    } else {
	        p.getPA().gamesLost++;
	    }
	    // p.damage is added once per finished game, which feeds getAverageDamagePerGame.
	    this.totalDamage += p.damage;
	}

	// record highest attempt of headshot times in a row
	public int recordAmountOfHeadshotsInARow() {
		// Reads the flag from p rather than from a parameter. Flags 100, 100, 50, 100 give runs of
		// 1, 2, 0, 1 and a streak of 2, which is returned.
		boolean headshot = p.hitFlag == 100;
		if (headshot) {
			this.headshots++;
			if (this.headshots > this.headshotStreak) {
				this.headshotStreak = this.headshots;
			}
		} else {
			this.headshots = 0;
		}
		return this.headshotStreak;
	}

	/**
	 * Sends the career figures to the player as chat messages through p.getPP(); Weapon Damage
	 * uses the weapon currently worn.
	 */
	private void debugPlayerStats() {
		p.getPP().sendMessage("Games Won: " + getGamesWon());
		p.getPP().sendMessage("Games Lost: " + getGamesLost());
		p.getPP().sendMessage("Average Kills: " + getAverageKillsPerGame());
		p.getPP().sendMessage("Average Damage : " + getAverageDamagePerGame());
		p.getPP().sendMessage("Career Kills: " + getTotalKills());
		p.getPP().sendMessage("Career Damage " + getTotalDamage());
		p.getPP().sendMessage("Career Games: " + getAllGamesPlayed());
		p.getPP().sendMessage("Weapon Damage: " + getDamagePerWeapon(p.getEquipment().getPlayerWeapon()));
		p.getPP().sendMessage("HeadShot Streak: " + getHighestHeadshotsStreak());
	}

	private void debugEnemyHitStats() {
		for (int i = 0; i < NPC.MAX_ENEMY_TYPES; i++) {
			System.out.println(NPC.ENEMY_NAMES[i] + "Kills: " + getEnemyKills(i));
			System.out.println(NPC.ENEMY_NAMES[i] + "Damage: " + getEnemyDamage(i));
			System.out.println(NPC.ENEMY_NAMES[i] + "Hits: " + getHitsOnTarget(i));
		}
		for (int i = 0; i < BodyPart.values().length; i++) {
			if (i == 0) {
				System.out.println("Head Hits: " + getBodyPartHits(i));
			}
			if (i == 1) {
				System.out.println("Torso Hits: " + getBodyPartHits(i));
			}
			if (i == 2) {
				System.out.println("Limb Hits: " + getBodyPartHits(i));
			}
			if (i == 3) {
				System.out.println("Feet Hits: " + getBodyPartHits(i));
			}
		}
	}

}
