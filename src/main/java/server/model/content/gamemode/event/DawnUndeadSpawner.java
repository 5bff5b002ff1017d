/*
 * Spawns endless zombie waves for an instance on a fixed 60-second clock. Each wave raises zombie
 * HP by 5, the count by 8 and movement speed by 0.25, capped at 150, 256 and 5.0. The zombies are
 * spread over the siege map NPC spawn points, and a random roll makes some of them runners at
 * RUNNER_SPEED.
 */
package server.model.content.gamemode.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.npc.NPC;
import server.util.Misc;
import server.util.Vector2;

public class DawnUndeadSpawner extends Event {

    private static final int WAVE_SPAWN_TIME = 60_000;
    private static final int MAX_WAVE_HP = 150;
    private static final int MAX_SPAWN_COUNT = 256;
    private static final float MAX_MOVEMENT_SPEED = 5.0f;

    public int instanceId;

    public int wave = 0;
    public int waveHP = 30;
    public int spawnCount = 10;
    public float movementSpeed = 4.0f;
    public float RUNNER_SPEED = 10.0f;

    /**
     * Starts at 0, so the first process call spawns a wave straight away.
     */
    private long waveSpawnStartTime;

    int locationIndex = 5;


    /**
     * Growth is applied before the caps, so wave 1 already has 35 HP, 18 zombies and speed 4.25.
     * Speed caps at wave 4, HP at wave 24 and the count from wave 31 (258 clamped to 256).
     */
    public void spawnWave() {
        wave++;
        waveHP += 5;
        spawnCount += 8;
        movementSpeed += 0.25f;
        movementSpeed = Math.min(movementSpeed, MAX_MOVEMENT_SPEED);
        spawnCount = Math.min(spawnCount, MAX_SPAWN_COUNT);
        waveHP = Math.min(waveHP, MAX_WAVE_HP);
        spawnNpc(NPC.ZOMBIE, spawnCount);
    }


    /**
     * Wraps any index onto the six NPC spawn points, for example 8 becomes 2.
     */
    public Vector2<Integer> getSpawnLocation(int index) {
        index = Math.abs(index);
        if (index >= SiegeWorldsMapData.NPC_SPAWN_LOCATIONS.length) {
            index = index % SiegeWorldsMapData.NPC_SPAWN_LOCATIONS.length;
        }
        return new Vector2<>(SiegeWorldsMapData.NPC_SPAWN_LOCATIONS[index][0],
                SiegeWorldsMapData.NPC_SPAWN_LOCATIONS[index][1]);
    }

    /**
     * locationIndex starts at 5 and is incremented first, so the first zombie uses index 6, which
     * wraps to point 0.
     */
    public void spawnNpc(int type, int amount) {
        for (int i = 0; i < amount; i++) {
            locationIndex++;
            Vector2<Integer> spawnLocation = getSpawnLocation(locationIndex);
            NPC n = NPC.create(spawnLocation.x, 0, spawnLocation.y, type, 1.0f);
            if(GameInstanceManager.getInstance(instanceId) != null) {
                GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
            }
            // These are set after addNPC and replace the NPC's base HP and speed outright instead
            // of scaling them.
            n.hitPoints = waveHP;
            n.maxHitPoints = n.hitPoints;
            n.fMoveSpeed = Misc.random(10) == 1 ? RUNNER_SPEED : movementSpeed;
        }
    }

    public DawnUndeadSpawner(int instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public void process(EventContainer container) {
        if (System.currentTimeMillis() - waveSpawnStartTime > WAVE_SPAWN_TIME) {
            spawnWave();
            waveSpawnStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void stop(EventContainer container) {
        System.out.println("Dawn Undead wave stopped.");
    }
}
