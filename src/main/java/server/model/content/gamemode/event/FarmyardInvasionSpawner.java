/*
 * Runs the farmyard invasion mode as a per-tick event. On tick 0 it builds twenty waves of seven
 * NPC counts and tells players the game is waiting. From tick 11 on, the next wave spawns whenever
 * the instance has no NPCs or the wave's time allowance has run out. NPCs are placed by cycling
 * through the farmyard spawn points, with HP multiplied by the instance's max players. Once every
 * wave has spawned and the field is empty, the scoreboard is broadcast a single time.
 */
package server.model.content.gamemode.event;

import java.util.ArrayList;
import java.util.Random;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.ScoreBoard;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.FarmyardInvasionData;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Misc;
import server.util.Vector2;

public class FarmyardInvasionSpawner extends Event {

    ArrayList<int[]> waveData = new ArrayList<int[]>();
    int cycleCount = 0;
    Random r = new Random(10);

    int instanceId;

    private int waveId;
    /**
     * Running HP total of the NPCs spawned in the current wave; spawnWave resets it to zero.
     */
    private int totalWaveHp;
    private long waveSpawnStartTime;
    private boolean scoreboardShown = false;

    public FarmyardInvasionSpawner(int instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Must run exactly once before spawning; a second call would append another twenty waves.
     */
    public void init(GameInstance parent) {
        this.addWave(8, 0, 0, 0, 0, 0, 0);
        this.addWave(4, 2, 0, 0, 0, 0, 0);
        this.addWave(4, 4, 1, 0, 0, 0, 0);
        this.addWave(8, 4, 1, 0, 0, 0, 0);
        this.addWave(8, 4, 2, 1, 0, 0, 0);
        this.addWave(4, 6, 3, 1, 0, 0, 0);
        this.addWave(6, 8, 4, 2, 1, 0, 0);
        this.addWave(8, 8, 4, 2, 1, 0, 0);
        this.addWave(8, 4, 6, 3, 2, 1, 0);
        this.addWave(4, 8, 6, 3, 2, 1, 0);
        this.addWave(4, 8, 8, 4, 3, 2, 1);
        this.addWave(8, 8, 8, 4, 3, 2, 1);
        this.addWave(8, 6, 10, 1, 4, 3, 2);
        this.addWave(0, 10, 10, 1, 4, 3, 2);
        this.addWave(8, 10, 8, 3, 1, 4, 3);
        this.addWave(0, 8, 8, 2, 1, 4, 3);
        this.addWave(0, 8, 8, 1, 2, 3, 4);
        this.addWave(0, 8, 8, 1, 1, 3, 5);
        this.addWave(0, 8, 8, 1, 3, 1, 5);
        this.addWave(16, 16, 10, 4, 4, 4, 8);
        this.waveId = 0;

        String message = "Waiting for players. (" + parent.getPlayerCount() + "/" + parent.maxPlayers + ")";

        for (int i = 0; i < parent.players.length; i++) {
            Player p = PlayerManager.getInstance().getPlayerWithId(parent.players[i]);
            if (p != null) {
                p.getPP().sendFrame("waveinfo_message", message);
            }
        }
    }

    @Override
    public void process(EventContainer container) {
        // Tick 0 builds the waves, and ticks 1 to 10 wait before the first wave can spawn.
        if (cycleCount == 0) {
            this.init((GameInstance) container.getOwner());
            PlayerManager.getInstance().broadcastChatMessageInstanced("The wave will begin in 10 seconds", instanceId);
        } else if (cycleCount > 10) {
            // The field starts empty, so wave 1 spawns on tick 11. After that a wave comes when
            // every NPC is dead or the allowance expires.
            if (GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0
                || System.currentTimeMillis() - waveSpawnStartTime > getWaveTimeAllowance()) {
                this.spawnWave();
            }
          // The flag only guards this broadcast; by the time it is set, every wave has already
          // been spawned.
          if (waveId >= waveData.size() && GameInstanceManager.getInstance(instanceId).npcManager.getNpcCount() <= 0 && !scoreboardShown) {
               ScoreBoard.getInstance().broadcastScoreboard(true, instanceId, GameInstanceManager.GAME_MODE_FARMYARD_INVASION);
               scoreboardShown = true;
          }
        }
      cycleCount++;
    }

    @Override
    public void stop(EventContainer container) {
        System.out.println("Farmyard wave stopped.");
    }

    /**
     * Wraps any index onto the fifteen farmyard points: 17 becomes 2, and -16 becomes 16 and then
     * 1.
     */
    public Vector2<Integer> getSpawnLocation(int index) {
        index = Math.abs(index);

        if (index >= FarmyardInvasionData.SPAWN_LOCATION.length) {
            index = index % FarmyardInvasionData.SPAWN_LOCATION.length;
        }

        return new Vector2<>(FarmyardInvasionData.SPAWN_LOCATION[index][0],
                FarmyardInvasionData.SPAWN_LOCATION[index][1]);
    }

    /**
     * Picks a row with Misc.random instead of using either rotation cursor.
     */
    public Vector2<Integer> getRandomSpawnLocation() {
        int size = FarmyardInvasionData.SPAWN_LOCATION.length;
        int index = Misc.random(size);
        return new Vector2<>(FarmyardInvasionData.SPAWN_LOCATION[index][0],
            FarmyardInvasionData.SPAWN_LOCATION[index][1]);
    }

    /**
     * Uses the count of waves already spawned: 60 s at first, then 90, 120 and 150 s once 5, 10
     * and 15 waves are out.
     */
    public long getWaveTimeAllowance() {
        int allowance = 60_000;
        if (waveId >= 5) {
            allowance += 30_000;
        }
        if (waveId >= 10) {
            allowance += 30_000;
        }
        if (waveId >= 15) {
            allowance += 30_000;
        }
        return allowance;
    }

    /**
     * locationIndex is incremented before use, so the first non-boss NPC lands on point 1. Bosses
     * use their own cursor starting at 0, so the first boss lands on {232,80}.
     */
    public void spawnNpc(int type, int amount) {
        for (int i = 0; i < amount; i++) {
            locationIndex++;
            Vector2<Integer> spawnLocation = getSpawnLocation( type == NPC.DEMON_BOSS ? bossLocationIndex : locationIndex);
            NPC n = NPC.create(spawnLocation.x, 0, spawnLocation.y, type, 1.0f);
            // Scales by maxPlayers, not by the number of players present: a base of 100 HP with
            // maxPlayers 4 gives 400.
            n.hitPoints *= GameInstanceManager.getInstance(instanceId).maxPlayers;
            totalWaveHp += n.hitPoints;
            if (n.npcType == NPC.DEMON_BOSS) {
                bossLocationIndex++;
            }
            if(GameInstanceManager.getInstance(instanceId) != null) {
                GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
            }
        }
    }

    /**
     * Each call appends one row, and the parameter order is the column order that spawnWave reads.
     */
    public void addWave(int piggies, int redDemons, int mutants, int dBoss, int mech, int slayKnight, int golems) {
        waveData.add(new int[]{piggies, redDemons, mutants, dBoss, mech, slayKnight, golems});
    }

    /**
     * Does nothing after the last wave. Otherwise it resets the timer and HP total, announces
     * "Wave n!" or "Final Wave! " for index 19, spawns the seven columns in order and advances
     * waveId.
     */
    public void spawnWave() {
        if (waveId >= waveData.size()) {
            return;
        }

        waveSpawnStartTime = System.currentTimeMillis();
        totalWaveHp = 0;

        if (waveId == waveData.size() - 1) {
            PlayerManager.getInstance().broadcastKillMessageInstanced("Final Wave! ", instanceId);
        } else {
            PlayerManager.getInstance().broadcastKillMessageInstanced("Wave " + (waveId + 1) + "!", instanceId);

        }

        if (waveId < waveData.size()) {
            int[] wave = waveData.get(waveId);
            spawnNpc(NPC.PIG_MAN, wave[0]);
            spawnNpc(NPC.RED_DEMON, wave[1]);
            spawnNpc(NPC.MUTANT, wave[2]);
            spawnNpc(NPC.DEMON_BOSS, wave[3]);
            spawnNpc(NPC.STEAM_MECH, wave[4]);
            spawnNpc(NPC.SLAYER_KNIGHT, wave[5]);
            spawnNpc(NPC.GOLEM, wave[6]);
        }
        waveId++;
    }

    /**
     * These spawn cursors persist across waves, so each wave continues the rotation where the last
     * one stopped.
     */
    private int locationIndex = 0;
    private int bossLocationIndex = 0;
    private int playerIdx = 0;
}
