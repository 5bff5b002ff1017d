/*
 * Runs open-world zombie waves for an instance, timed by a tick count rather than a clock. Each
 * tick reads the instance's player count. At zero it removes every NPC and resets the wave and
 * tick counters. Otherwise a wave spawns on tick 10 and on every tick that is a multiple of
 * nextWaveSpawnTime. Waves grow in size and HP with the wave number and appear near one of four
 * fixed world spawns.
 */
package server.model.content.gamemode.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.Misc;

public class OpenWorldSpawner extends Event {

    int cycleCount = 0;

    int instanceId;

    private int waveId;
    /**
     * Ticks between waves: 60 until the first wave, then 70 minus 5 per player with a floor of 10,
     * so 4 players give 50.
     */
    private int nextWaveSpawnTime = 60;


    private int locationIndex = 0;

    public OpenWorldSpawner(int instanceId) {
        this.instanceId = instanceId;
        this.waveId = 0;
    }

    @Override
    public void process(EventContainer container) {

        cycleCount++;

        int playerCount = GameInstanceManager.getInstance(instanceId).getPlayerCount();

        boolean spawnWave = false;

        // While empty, cycleCount resets every tick, so the tick-10 wave comes ten ticks after
        // players arrive.
        if(playerCount == 0) {
            GameInstanceManager.getInstance(instanceId).npcManager.removeAllNPCS();
            waveId = 0;
            cycleCount = 0;
        }


        // The modulo counts from tick 0, not from the last wave: with an interval of 50, waves
        // fall on ticks 10, 50, 100 and so on.
        if ((cycleCount == 10
              || cycleCount % nextWaveSpawnTime == 0)
            && playerCount > 0) {
            spawnWave = true;
        }

        if (spawnWave) {
            waveId++;
            PlayerManager.getInstance().broadcastFrameInstanced("WaveHeading", "Wave " + waveId, instanceId);
            this.spawnWave();
            nextWaveSpawnTime = 70;
            nextWaveSpawnTime = nextWaveSpawnTime - (playerCount * 5);
            if(nextWaveSpawnTime < 10)
                nextWaveSpawnTime = 10;

        }

    }

    @Override
    public void stop(EventContainer container) {
    }


    /**
     * health multiplies the NPC's base HP. All NPCs in one call share one spawn tile, because
     * locationIndex is not advanced inside the loop.
     */
    public void spawnNpc(int type, int amount, float health) {
        for (int i = 0; i < amount; i++) {
            int[] spawnLocation = getSpawnLocation(locationIndex);
            NPC n = NPC.create(spawnLocation[0], 0, spawnLocation[1], type, 1.0f);
            n.hitPoints = (int)(n.hitPoints * health); // scale hp by the wave's health multiplier
            n.maxHitPoints = n.hitPoints;
            if(GameInstanceManager.getInstance(instanceId) != null) {
                GameInstanceManager.getInstance(instanceId).npcManager.addNPC(n);
            }
        }
    }

    /**
     * waveId is raised before this call, so wave 1 has 13 zombies at 0.15 HP. The count caps at
     * 200 from wave 64, and HP reaches its 2.5 cap around wave 48.
     */
    public void spawnWave() {

        locationIndex = Misc.random(4);

        int wave = waveId;

        int maxNPCs = 200;

        int startNPCs = 10;
        int npcIncrease = 3;

        float startHealth = 0.1f;
        float healthIncrease = 0.05f;

        float maxHealth = 2.5f;


        float numNpcs = startNPCs + (npcIncrease * wave);
        float health = startHealth + (healthIncrease * wave);

        if(numNpcs > maxNPCs)
            numNpcs = maxNPCs;
        if(health > maxHealth)
            health = maxHealth;


        spawnNpc(NPC.ZOMBIE,(int)(numNpcs), health);
        System.out.println("Spawning wave");
    }

    /**
     * Indices 0 to 2 pick the named spawns, and any other value falls through to the underwater
     * cave.
     */
    private int[] getSpawnLocation(int spawnIndex) {
        int x = 0, y = 0;

        if (spawnIndex == 0) {
            x = World.NORTH_BEACH_SPAWN[0];
            y = World.NORTH_BEACH_SPAWN[1];
        } else if (spawnIndex == 1) {
            x = World.SOUTH_BEACH_SPAWN[0];
            y = World.SOUTH_BEACH_SPAWN[1];
        } else if (spawnIndex == 2) {
            x = World.SHANTAY_VILLAGE_SPAWN[0];
            y = World.SHANTAY_VILLAGE_SPAWN[1];
        } else {
            x = World.UNDERWATER_CAVE_SPAWN[0];
            y = World.UNDERWATER_CAVE_SPAWN[1];
        }

        // Search nearby tiles for the first one with a positive clipping value
        for (int i = 0; i < 50; i++) {
            // x offset is the outer loop, so the lowest qualifying x wins, then the lowest y. If
            // no tile in the 50 by 50 block qualifies, the base point is returned.
            for (int j = 0; j < 50; j++) {
                if (World.getInstance().getClipping(instanceId, x + i, y + j) > 0) {
                    return new int[]{x + i, y + j};
                }
            }
        }
        return new int[]{x, y};
    }
}
