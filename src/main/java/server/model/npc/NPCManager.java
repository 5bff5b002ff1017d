/*
 * Keeps up to 250 NPCs for one game instance in a fixed slot table, where a null slot is free.
 * init must run first to create the table. Each update ticks every NPC, frees slots whose NPC
 * reached STATE_DEAD and clears its clipping tile, then sends each remaining NPC's position, flags
 * and health to every player in the instance, and finally recounts occupied slots. addNPC fills
 * the first free slot, and NPCs call broadcastAnimation to send their animation changes.
 */
package server.model.npc;

import server.model.GameObject;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;

public class NPCManager implements GameObject {
    /**
     * Maximum number of NPCS
     */
    public static final int MAX_NPCS = 250;

    /**
     * NPC Slots, null where the slot is empty
     */
    public NPC npcs[];

    /**
     * Amount of active NPCS
     */
    private int npcCount;

	public int gameInstanceId;
	
	public NPCManager(int gameInstanceId)
	{
		this.gameInstanceId = gameInstanceId;
	}
	
	@Override
	public void init() 
	{
        // Until this runs npcs is null, and update and addNPC would fail.
        this.npcs = new NPC[MAX_NPCS];
	}

	@Override
	public void update() {
        //loop through all players and send data

        //firstly loop through npc states to update locations
        for (int i = 0 ; i < npcs.length ; i++)
        {
            if (npcs[i] != null)
            {
                // Updating first raises tickCount, so after three updates the initialize message
                // stops.
                npcs[i].update();

                if (npcs[i].getState() == NPC.STATE_DEAD)
                {
                    // Frees the dead NPC's tile before its slot is emptied.
                    World.getInstance().setClipping(gameInstanceId, (int)npcs[i].x, (int)npcs[i].z, 0);

                    npcs[i] = null;
                }
            }
        }

        for (NPC npc : npcs)
        {
            if (npc != null)
            {
                //npc position
                for (int i = 0; i < PlayerManager.getInstance().players.length; i++) {
                    Player p = PlayerManager.getInstance().players[i];                
                    if (p == null || p.gameInstanceId != npc.gameInstanceId) continue;

                    //npc hp
                    float normalizedHealth = (float) npc.hitPoints / npc.maxHitPoints;

                    // Health is sent as a fraction: 50 of 200 hit points gives 0.25.
                    p.getPP().sendNPCUpdate(npc.id, npc.flags, npc.npcType, npc.x, npc.z,
                                    npc.movementSpeed, npc.rotationY, normalizedHealth);

                    // tickCount is 1 to 3 during an NPC's first three updates, so each player gets
                    // the initialize message three times.
                    if (npc.tickCount <= 3) {
                        p.getPP().sendInitializeNPC(npc.id, npc.weaponId, npc.fMoveSpeed, npc.scale,
																npc.h, npc.s, npc.v);
                    }
                }

                npc.updateRequired = false;
            }
        }

        // Recounted from scratch each update, so getNpcCount reflects the last update, not later
        // adds or removals.
        this.npcCount = 0;

        for (int i = 0; i < npcs.length; i++) {
            if (npcs[i] != null) {
                npcCount++;
            }
        }
	}

	@Override
	public void destruct() 
	{
	}
	
	//add an npc
	public int addNPC(NPC n)
	{
		// Stores the NPC before calling init, so init's overlap check sees the NPC in the table.
		for (int i = 0; i < npcs.length; i++)
		{
			if (npcs[i] == null)
			{
				npcs[i] = n;
				npcs[i].init();
				// uuid is the slot index, unlike id, which create assigns.
				npcs[i].uuid = i;
				npcs[i].gameInstanceId = gameInstanceId;
				return i;
			}
		}
		// Returns -1 when all 250 slots are full; the NPC is not stored.
		return -1;
	}
	
	//nuke all npcs
	public void removeAllNPCS()
	{
		// Every slot is cleared; occupied ones also free their clipping tile first.
		for (int i = 0; i < npcs.length; i++) {
			//npc was not null
			if (npcs[i] != null) {
				//remove from clipping map
				World.getInstance().setClipping(gameInstanceId, (int) npcs[i].x, (int) npcs[i].z, 0);
			}
			//clear data in memory
			npcs[i] = null;
		}
	}

    public void broadcastAnimation(int npcId, String animation) {
        for (int i = 0; i < GameInstanceManager.getInstance(gameInstanceId).players.length; i++)
        {
            // The instance's players array holds player ids, which are resolved through
            // PlayerManager; ids with no matching player are skipped.
            Player p = PlayerManager.getInstance().getPlayerWithId(GameInstanceManager.getInstance(gameInstanceId).players[i]);
            if (p != null)
            {
                p.getPP().sendNpcAnimation(npcId, animation);
            }
        }
    }
	
	public int getNpcCount() {
		return this.npcCount;
	}
}
