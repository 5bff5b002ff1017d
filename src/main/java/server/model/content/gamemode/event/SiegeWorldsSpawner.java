/*
 * Runs the wave schedule of a SiegeWorlds instance as a repeating event. The first working call
 * builds the twelve-wave table and the instance's total damage pool. Later calls spawn the next
 * wave when the instance has no NPCs left or the current wave's time allowance has run out.
 * spawnNpc and InitializeNPC scale each NPC by player capacity and wave index. Once every wave has
 * spawned and been cleared, the instance is marked won and the scoreboard is broadcast once.
 */
package server.model.content.gamemode.event;

import java.util.ArrayList;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.ScoreBoard;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Vector2;

public class SiegeWorldsSpawner extends Event {

	/**
	 * One int array per wave, in spawn order; position k holds the count of the k-th NPC type that
	 * spawnWave reads, so every array needs exactly eight entries.
	 */
	ArrayList<int[]> waveData = new ArrayList<int[]>();

	int cycleCount = 0;
	int instanceId;

	private int waveId;
	/**
	 * Sum of the addWave results over all waves, copied into the instance's totalDamagePool.
	 */
	public int EntireGameNPCHP;
	private long waveSpawnStartTime;

	private boolean scoreboardShown = false;

	public SiegeWorldsSpawner(int instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Per-type hit points, used here only by addWave, in the same order as the counts in each wave
	 * array.
	 */
	final int[] enemyHPs = { 90, 160, 400, 2000, 4000, 5500, 250, 50 };

	/**
	 * Indexed by zero-based wave and clamped to the last entry by spawnNpc, so waves past the
	 * tenth reuse the final values.
	 */
	final float[] waveHPMultiplier = { 0.40f, 0.45f, 0.50f, 0.6f, 0.65f, 0.70f, 0.80f, 0.9f, 1.0f, 1.0f };
	final float[] waveScaleMultiplier = { 0.80f, 0.85f, 0.9f, 0.95f, 0.95f, 1.0f, 1.05f, 1.1f, 1.15f, 1.2f };

	public void init(GameInstance parent) {
		// Example: wave 1 in a 4-player instance gives 16 × 90 = 1440, times 4 = 5760 added to the
		// total.
		EntireGameNPCHP += addWave(16, 0, 0, 0, 0, 0, 0, 0);

		EntireGameNPCHP += addWave(16, 4, 0, 0, 0, 0, 0, 0);

		EntireGameNPCHP += addWave(6, 9, 4, 1, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(2, 10, 4, 0, 0, 0, 4, 0);
		EntireGameNPCHP += addWave(0, 6, 8, 2, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(5, 9, 5, 0, 1, 0, 4, 0);

		EntireGameNPCHP += addWave(4, 8, 4, 2, 0, 0, 0, 0);
		EntireGameNPCHP += addWave(1, 1, 1, 0, 4, 1, 4, 0);
		EntireGameNPCHP += addWave(0, 12, 2, 2, 0, 0, 0, 0);

		EntireGameNPCHP += addWave(4, 0, 0, 2, 8, 2, 8, 0);
		EntireGameNPCHP += addWave(0, 0, 4, 4, 0, 4, 0, 0);

		EntireGameNPCHP += addWave(4, 8, 8, 8, 8, 8, 16, 0);

		GameInstanceManager.getInstance(instanceId).totalDamagePool = EntireGameNPCHP;

		System.out.println("game hp " + EntireGameNPCHP);

		waveId = 0;

		String message = "Waiting for players. (" + parent.getPlayerCount() + "/" + parent.maxPlayers + ")";
		for (int i = 0; i < parent.players.length; i++) {
			Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
			if (p != null) {
				p.getPP().sendFrame("waveinfo_message", message);
			}
		}

		waveSpawnStartTime = System.currentTimeMillis();
		scoreboardShown = false;
	}

	@Override
	public void process(EventContainer container) {
		// cycleCount starts at 0, so init runs on the second call and waves are handled from the
		// twelfth call on.
		if (cycleCount == 1) {
			init((GameInstance) container.getOwner());
		} else if (cycleCount > 10) {

			// next wave once the current one is cleared or its time runs out
			if (GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0
					|| (System.currentTimeMillis() - waveSpawnStartTime > getWaveTimeAllowance())) {
				spawnWave();
			}

			// waveId reaches the table size only after the last wave has spawned, so this fires
			// once the final wave is cleared. scoreboardShown limits the broadcast to one and also
			// makes spawnWave return early.
			if (waveId >= waveData.size() && GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0) {

				GameInstanceManager.getInstance(instanceId).winFlag = true;

				for (Player p : PlayerManager.getInstance().players) {
					if (p != null && p.gameInstanceId == instanceId) {
						if (!GameInstanceManager.getInstance(instanceId).gameLost && !scoreboardShown) {
							ScoreBoard.getInstance().broadcastScoreboard(true, instanceId, GameInstanceManager.GAME_MODE_SIEGEWORLDS);
							scoreboardShown = true;
						}
					}
				}

				GameInstanceManager.getInstance(instanceId).calculateRewards();
			}
		}

		cycleCount++;
	}

	@Override
	public void stop(EventContainer container) {
		System.out.println("SiegeWorlds wave stopped.");
	}

	public Vector2<Integer> getSpawnLocation(int index) {
		// Indices past the end wrap around: with 8 locations, index 10 becomes 10 % 8 = 2.
		index = Math.abs(index);
		if (index >= SiegeWorldsMapData.NPC_SPAWN_LOCATIONS.length) {
			index = index % SiegeWorldsMapData.NPC_SPAWN_LOCATIONS.length;
		}
		return new Vector2<>(SiegeWorldsMapData.NPC_SPAWN_LOCATIONS[index][0],
				SiegeWorldsMapData.NPC_SPAWN_LOCATIONS[index][1]);
	}

	/**
	 * waveId already counts the waves spawned when this is read. The first four waves get 60000
	 * ms, waves five to nine get 90000 ms and waves from the tenth on get 120000 ms.
	 */
	public long getWaveTimeAllowance() {
		int allowance = 60000;

		if (waveId >= 5) {
			allowance += 30000;
		}
		if (waveId >= 10) {
			allowance += 30000;
		}

		if (waveId >= 15) {
			allowance += 30000;
		}

		return allowance;
	}

	public void spawnNpc(int type, int amount) {
		for (int i = 0; i < amount; i++) {

			// It is incremented before use, so the first non-boss NPC takes location 1. Bosses use
			// their own counter, which starts at 0 and advances after each boss.
			locationIndex++;

			Vector2<Integer> spawnLocation = getSpawnLocation(type == NPC.DEMON_BOSS ? bossLocationIndex : locationIndex);

			// spawnWave calls this before it increments waveId, so index is the zero-based wave.
			// With ten multipliers, waves 11 and 12 both use index 9.
			int index = waveId >= waveHPMultiplier.length ? (waveHPMultiplier.length - 1) : waveId;
			float scaleMultiplier = waveScaleMultiplier[index];

			NPC n = NPC.create(spawnLocation.x, 0, spawnLocation.y, type, scaleMultiplier);

			InitializeNPC(n, index);

			//Boss spawn location
			if (n.npcType == NPC.DEMON_BOSS) {
				bossLocationIndex++;
			}

			if (GameInstanceManager.getInstance(instanceId) != null) {
				GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
			}
		}
	}

	private void InitializeNPC(NPC n, int index) {
		// Example: an NPC created with 90 hit points, in a 4-player instance on wave index 0, goes
		// to 90 × 4 = 360 and then to 360 × 0.40 = 144. maxHitPoints is set to match, so it spawns
		// at full health.
		n.hitPoints *= GameInstanceManager.getInstance(instanceId).maxPlayers;

		n.hitPoints = (int) (n.hitPoints * waveHPMultiplier[index]);

		n.maxHitPoints = n.hitPoints;
	}

	/**
	 * Precondition: at most eight counts, since each one indexes enemyHPs. The returned HP leaves
	 * out waveHPMultiplier.
	 */
	public int addWave(int... enemyCounts) {
		int totalHP = 0;

		waveData.add(enemyCounts);

		for (int i = 0; i < enemyCounts.length; i++) {
			totalHP += enemyHPs[i] * enemyCounts[i];
		}

		return totalHP * GameInstanceManager.getInstance(instanceId).maxPlayers;
	}

	public void spawnWave() {
		if (waveId >= waveData.size()) {
			return;
		}

		if (scoreboardShown) {
			return;
		}

		waveSpawnStartTime = System.currentTimeMillis();

		// The last wave shows only the final-wave heading; earlier waves also show a 1-based count
		// such as 3/12.
		if (waveId == waveData.size() - 1) {
			PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "Final Wave Incoming", instanceId);
		} else {
			PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "New Wave Incoming", instanceId);
			PlayerManager.getInstance().broadcastFrameInstanced("WaveCount", (waveId + 1) + "/" + waveData.size(),
					instanceId);
		}

		for (Player p : GameInstanceManager.getInstance(instanceId).getPlayers()) {
			if (p != null) {
				p.currentWave = waveId + 1;
				p.getPP().sendSound("New_Wave_Sound");
			}
		}

		if (waveId < waveData.size()) {
			int[] wave = waveData.get(waveId);
			// Each NPC type takes its count from a fixed position in the wave array, matching the
			// enemyHPs order.
			spawnNpc(NPC.PIG_MAN, wave[0]);
			spawnNpc(NPC.RED_DEMON, wave[1]);
			spawnNpc(NPC.MUTANT, wave[2]);
			spawnNpc(NPC.DEMON_BOSS, wave[3]);
			spawnNpc(NPC.STEAM_MECH, wave[4]);
			spawnNpc(NPC.SLAYER_KNIGHT, wave[5]);
			spawnNpc(NPC.GOLEM, wave[6]);
			spawnNpc(NPC.ZOMBIE, wave[7]);
		}

		waveId++;
	}

	private int locationIndex = 0;
	private int bossLocationIndex = 0;
}
