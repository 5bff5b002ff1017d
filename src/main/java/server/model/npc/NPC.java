/*
 * Defines the shared enemy type: a factory that builds the right subclass for a type number and
 * sets its position, id, scale, colour and token drop count, plus per-tick facing, damage
 * handling, kill rewards and token drops. NPCManager adds each NPC to an instance slot, which
 * calls init, then calls update once per tick. NPCAssistant reads the walking queue, tick count
 * and target fields to move the NPC. When applyDamage brings hit points to zero, it pays the
 * killer, drops loot through NPCAssistant and sets STATE_DYING.
 */
package server.model.npc;

import java.util.LinkedList;
import java.util.Queue;

import server.model.GameEntity;
import server.model.GameObject;
import server.model.content.gamemode.GameInstanceManager;
import server.model.global.GlobalStats;
import server.model.items.ItemDef;
import server.model.items.TokenType;
import server.model.npc.impl.DemonBoss;
import server.model.npc.impl.Golem;
import server.model.npc.impl.GreenTroll;
import server.model.npc.impl.GreenTrollGrunt;
import server.model.npc.impl.MushroomGrunt;
import server.model.npc.impl.Mutant;
import server.model.npc.impl.PigMan;
import server.model.npc.impl.RedDemon;
import server.model.npc.impl.RedTroll;
import server.model.npc.impl.SlayerKnight;
import server.model.npc.impl.SteamMech;
import server.model.npc.impl.Troll;
import server.model.npc.impl.Zombie;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

public class NPC extends GameEntity implements GameObject {
	
	public NPC()
	{
		super();
	}
	
	public int npcType;
	
	public float fMoveSpeed = 1.0f;

	//save this by bitflag
	public int flags = 0;
	
	protected int tickCount;
	
	//enemy types
	public final static String ENEMY_NAMES[] =
				{"Red_Demon","Demon_Boss","Troll","Gladiator","Orc_Warrior","Dwarf","Mushroom_Grunt","Green_Troll","Rock_Golem","Steam_Mech","Mutant","Pig_Man","Gold_Red_Demon","Zombie"};

	public static final int MAX_WEAPON_TYPES = 15;
	
	/**
	 * Counts every entry in ENEMY_NAMES, so it grows with that array rather than with the type
	 * constants below.
	 */
	public static final int MAX_ENEMY_TYPES = ENEMY_NAMES.length;
	
	public static final int RED_DEMON = 0;
	
	public static final int DEMON_BOSS = 1;

	public static final int TROLL = 2;
	
	public static final int SLAYER_KNIGHT = 3;
	
	public static final int RED_TROLL = 4;
	
	public static final int GREEN_TROLL_GRUNT = 5;
	
	public static final int MUSHROOM_GRUNT = 6;
	
	public static final int GREEN_TROLL = 7;

	public static final int GOLEM = 8;

	public static final int STEAM_MECH = 9;

	public static final int MUTANT = 10;
	
	public static final int PIG_MAN = 11;
		
	public static final int ZOMBIE = 13;

	public static final int STATE_FIND_TARGET = 0;
	
	public static final int STATE_WALK_TO_TARGET = 1;
	
	public static final int STATE_DYING = 3;
	
	public static final int STATE_DEAD = 4;

	public static final int STATE_WALK_TO_GATE = 5;
	
	public static final int STATE_DESTROY_GATE = 6;

	public static final int STATE_ATTACK_PLAYER = 7;

	public static final int STATE_DEFEND = 8;

	public static final int STATE_JUMP_ATTACK = 11;

	public static final int STATE_SPORES_ATTACK = 12;

	/**
	 * Changed through setState so that lastState keeps the previous value; NPCManager frees the
	 * slot once this reaches STATE_DEAD.
	 */
	protected int state;
	
	public int hitPoints;
	
	public int maxHitPoints;

	public final static int  STUCK_RESET_TIMER = 3000; 
 
	/**
	 * Time in milliseconds of the last step that changed the NPC's tile;
	 * NPCAssistant.handleWalking compares against it to detect being stuck for over 5000 ms.
	 */
	public long stuckTimer = 0;
		
	/**
	 * Tile the NPC stood on before the current walking step; oldY holds the z coordinate, not
	 * height.
	 */
	public int oldX, oldY;

	public int weaponId = -1;

	public float scale = 1f;
	
	public float h, s, v;
		
	protected float spawnX, spawnZ;
	
	/**
	 * Tile the NPC faces in update and walks toward once its queue is empty; targetY is a world z
	 * value.
	 */
	protected int targetX, targetY;
	
	public boolean noClipping = false;

	public long noClippingTimer = 0;

	public int simpleWalkX = -1, simpleWalkY = -1;
	
	protected int pathfindingOffsetX, pathfindingOffsetY;
	
	/**
	 * Slot in PlayerManager.players of the player chosen by NPCAssistant.findTargetLocation, or -1
	 * when none has been picked.
	 */
	protected int targetPlayerIndex;
	
	public int killerId = -1;

	/**
	 * Number of token drops rolled on death, set by SetFractionalDiviDropAmount; zero means
	 * DropFractionalCryptoOnKill sends nothing.
	 */
	private int amountOfFractionalDiviToDropOnDeath = 0;

    private NPCAssistant npcAssistant = new NPCAssistant(this);
	
	protected int movementSpeed; 
	
	public String animation;
	
	/**
	 * Network id used in client updates and animation broadcasts, separate from uuid, which
	 * NPCManager sets to the slot index.
	 */
	public int id;

	protected long lastShotTime;

	public boolean updateRequired = true;
	
	/**
	 * Spawn position is x, y, z, and scaleMultiplier is multiplied by the type's default scale.
	 * The NPC is not yet in any manager; callers pass it to NPCManager.addNPC, which runs init.
	 */
	public static NPC create(float x, float y, float z, int npcType, float scaleMultiplier)
	{
		NPC npc = null;
		
		// Type 12 has no case here and falls to the fallback below.
		switch (npcType)
		{
			case RED_DEMON:
				npc = new RedDemon();
				break;
			case DEMON_BOSS:
				npc = new DemonBoss();
				break;
			case TROLL:
				npc = new Troll();
				break;
			case SLAYER_KNIGHT:
				npc = new SlayerKnight();
				break;				
			case RED_TROLL:
				npc = new RedTroll();
				break;	
			case GREEN_TROLL_GRUNT:	
				npc = new GreenTrollGrunt();
				break;	
			case MUSHROOM_GRUNT:	
				npc = new MushroomGrunt();
				break;	
			case GREEN_TROLL:	
				npc = new GreenTroll();
				break;
			case GOLEM:
				npc = new Golem();
				break;
			case STEAM_MECH:	
				npc = new SteamMech();
				break;	
			case MUTANT:	
				npc = new Mutant();
				break;
			case PIG_MAN:
				npc = new PigMan();
				break;
			case ZOMBIE:
				npc = new Zombie();
				break;
		}
		// Unknown types still get a RedDemon instance, but npcType below keeps the value passed
		// in, so clients and stats see the original number.
		if (npc == null) 
		{
			npc = new RedDemon();	
		}
	
		npc.x = x;
		npc.y = y;
		npc.z = z;
		
		npc.spawnX = x;
		npc.spawnZ = z;
		
		npc.npcType = npcType;
		
		// Ids cycle: when the counter reaches 30001 it resets to 0, so the values handed out run
		// from 0 to 30000 and then repeat.
		npc.id = instanceCounter++;
		
		if (instanceCounter > 30000) instanceCounter = 0;
		
		npc.tickCount = 0;
		
		npc.targetPlayerIndex = -1;
			
		// Only SLAYER_KNIGHT and PIG_MAN pass hasWeapon; every other NPC keeps weaponId -1.
		if(npc.hasWeapon(npc.npcType))
		{
			npc.weaponId = Misc.random(MAX_WEAPON_TYPES);
		}

		// For example, a PIG_MAN with multiplier 2 gets 1.35 × 2 = 2.7.
		npc.scale = npc.DefaultNPCScale(npc.npcType) * scaleMultiplier;
		
		npc.h = 0.33f;
		
		npc.s = Misc.randomRange(0.0f, 0.18f);
		npc.v = Misc.randomRange(0.8f, 1.0f);
		
		npc.SetFractionalDiviDropAmount();

		return npc;
	}

	/**
	 * TROLL and any type without a case keep the default of 0 drops.
	 */
	protected void SetFractionalDiviDropAmount()
	{
		switch (this.npcType)
		{
			case RED_DEMON:
			case RED_TROLL:
			case MUSHROOM_GRUNT:
			case GREEN_TROLL:
			case MUTANT:
				amountOfFractionalDiviToDropOnDeath = 16;
				break;
			case DEMON_BOSS:
			case SLAYER_KNIGHT:
				amountOfFractionalDiviToDropOnDeath = 32;
				break;
			case GREEN_TROLL_GRUNT:
			case PIG_MAN:
				amountOfFractionalDiviToDropOnDeath = 16;
				break;
			case GOLEM:
				amountOfFractionalDiviToDropOnDeath = 32;
				break;
			case STEAM_MECH:
			case ZOMBIE:
				amountOfFractionalDiviToDropOnDeath = 16;
				break;
			
			default:
				break;
		}
	}
	
	public int getMovementSpeed()
	{
		return movementSpeed;
	}
	
	@Override
	public void init() 
	{
		// Both fields are set so the first setState records STATE_FIND_TARGET as the last state.
		lastState = STATE_FIND_TARGET;
		state = STATE_FIND_TARGET;
		
		animation = "";
		
		//make sure theyre not stacking
		for (NPC n : GameInstanceManager.getInstance(gameInstanceId).npcManager.npcs)
		{
			// The NPC is already in the slot table when addNPC calls init, which is why itself
			// must be skipped.
			if (n != null)
			{
				if (n == this) continue;
				
				// Only exact matches on x and z count; each axis is then pushed by a
				// Misc.random(16) offset, checked against each other NPC in turn.
				if (n.x == this.x && n.z == this.z)
				{
					this.x+= Misc.random(16);
					this.z+= Misc.random(16);
				}
			}
		}
	}

    @Override
    public void update() 
	{
		//check the state
		if (state != STATE_DYING) 
		{
			// Turns to face the target tile each tick except while dying, so a dying NPC keeps its
			// last facing.
			this.rotationY = (float)MathUtil.turnToFace(x, z, targetX, targetY);
		}
		
		// NPCAssistant.handleWalking uses this count to pace steps, and NPCManager sends the
		// initialize message while it is 3 or less.
		tickCount++;
    }

	@Override
	public void destruct()
	{
	}

	protected int lastState;
	
    public void onHit(Player attacker)
    {

    }

	//returns true when dead
	public boolean applyDamage(Player p, int damage, boolean explosion)
	{	
		// Damage from a player in another instance, negative damage, or hits on a dying or dead
		// NPC are ignored and report not dead.
		if (p.gameInstanceId != gameInstanceId) return false;
		
		if (damage < 0) return false;
		
		if (state == STATE_DYING || state == STATE_DEAD) return false;
		
		// Bonus on the first hit from full health for characters 22 and 17 is the damage again,
		// capped at 100: 60 becomes 120, 250 becomes 350.
		if (hitPoints == maxHitPoints && (p.chosenCharacterIndex == 22 || p.chosenCharacterIndex == 17)) //first hit = burst damage for these characters
		{
			int modifier = damage > 100? 100 : damage;
			damage += modifier;
		}
		this.hitPoints -= damage;
		
		if (this.hitPoints <= 0) 
		{
			hitPoints = 0;

			killerId = p.uuid;

			// Score is a quarter of max hit points capped at 150: 400 max HP gives 100, 1000 gives
			// 150.
			int points = maxHitPoints / 4 ;
			p.score += points < 150? points : 150;
			p.overallScore += points < 150 ? points : 150;

			//check if the killing shot was an explosive
			boolean dropItem = true;
			if (explosion)
			{
				//small chance for the drop to be destroyed
				if (Misc.random(100) > 80)
				{
					// A Misc.random(100) roll above 80 cancels both the token drop and the drop
					// table roll.
					dropItem = false;
				}
			}

			//check if dropping divi
			boolean dropDivi = (Misc.random(2) == 0);

			// Tokens need both a passing coin roll and a drop that was not destroyed.
			if (dropDivi && dropItem) this.DropFractionalCryptoOnKill(TokenType.DIVI, this.amountOfFractionalDiviToDropOnDeath, this.killerId);

			if (!ItemDef.getInstance().isRocketLauncher(p.getEquipment().getPlayerWeapon()))
				p.getPP().sendSound("killing_shot2");

			// Character 2 heals 10 per kill, clamped to the player's maxHP.
			if (p.chosenCharacterIndex == 2) //heal on kill
			{
				p.hitPoints += 10;
				if (p.hitPoints >= p.getPA().maxHP)
					p.hitPoints = (int)p.getPA().maxHP;
			}

			// Clears the NPC's clipping tile and rolls the drop table before the state changes to
			// dying.
			getAssistant().applyDead(p, dropItem);

			p.getPA().npcKills++;
			p.getPGD().recordEnemyKills(npcType);
			GlobalStats.monstersKilled++;

			p.getPGD().recordKillsPerWeapon(p.getEquipment().getPlayerWeapon());
			// STATE_DYING stops facing updates and further damage; NPCManager removes the NPC only
			// when its state is STATE_DEAD.
			setState(STATE_DYING);
			setAnimation("D");

			return true;
		}
		else
		{
			this.onHit(p);
			return false;
		}		
	}

	protected void setState(int state) 
	{
		// Keeps the previous state so subclasses can return to it after a temporary state.
		lastState = this.state;
		this.state = state;	
	}

	/**
	 * The type argument is replaced on each loop pass, so the starting type comes only from the
	 * rolls below. The killer is looked up by id, and each drop is shown only to that player.
	 */
	protected void DropFractionalCryptoOnKill(int type, int amount, int killerPlayerID)
	{
		Player killerPlayer = PlayerManager.getInstance().getPlayerWithId(killerPlayerID);

		float xSpawn = 0;
		float zSpawn = 0;

		// Ground height is read once at the NPC's tile and used for every drop, each drawn 2 units
		// above it.
		float yHeight = World.getInstance().getHeight((int)this.x, (int)this.z);

		// One roll per unit of amount; each drop is offset by Misc.random(2) on x and z.
		for (int i = 0 ; i < amount ; i++)
		{
			xSpawn = this.x + Misc.random(2);
			zSpawn = this.z + Misc.random(2);

			int randomCrypto=0; //0=off  1=on
			type = TokenType.DIVI;

			// Rolls run in order and later ones override: HORDE replaces NERO, the NERO cap turns
			// it back to DIVI, and character 3 may replace any result with HAROLD.
			if (Misc.random(5) == 1)
			{
				type = TokenType.NERO;
			}

			if(Misc.random(7) == 1)
			{
				type = TokenType.HORDE;
			}


			// Once the killer's xNeroPoints reach 50000, NERO rolls become DIVI.
			if(type == TokenType.NERO && killerPlayer.getPoints().xNeroPoints >= 50000)
			{
				type = TokenType.DIVI;
			}

			//character 3 has a chance to drop type 7
			if(killerPlayer.chosenCharacterIndex == 3 && Misc.random(5) == 1)
			{
				// Character 3 gets a further Misc.random(5) roll that turns the drop into HAROLD.
				type = TokenType.HAROLD;
			}
			if(randomCrypto == 0)
			{

				killerPlayer.getPP().sendGfx(type+"", xSpawn, yHeight + 2, zSpawn, -1);
				// A NERO drop sends its effect twice and adds 2 to its counter, matching two
				// units.
				if(type == TokenType.NERO)
					killerPlayer.getPP().sendGfx(type+"", xSpawn, yHeight + 2, zSpawn, -1);

				switch(type)
				{
					case TokenType.DIVI:
						killerPlayer.fractionalDiviDroppedThisInstance++;
						break;
					case TokenType.CORE:
						killerPlayer.fractionalCoreDroppedThisInstance++;
						break;
					case TokenType.FLARE:
						killerPlayer.fractionalFlareDroppedThisInstance++;
						break;
					case TokenType.HORDE:
						killerPlayer.fractionalHordeDroppedThisInstance++;
						break;
					case TokenType.NERO:
						killerPlayer.fractionalNeroDroppedThisInstance+=2;
						break;
					case TokenType.WAX:
						killerPlayer.fractionalWaxDroppedThisInstance++;
						break;
					case TokenType.HAROLD:
						killerPlayer.fractionalHaroldDroppedThisInstance++;
						break;
				}
			}
		}

	}

	protected float getNPCWorldHeight(float offset)
	{
		return World.getInstance().getHeight((int)x, (int)z) + offset;
	}

	protected float getPlayerCameraHeight(Player p)
	{
		// Eye height is taken as 1.25 above the player's y.
		return p.y + 1.25f;
	}

	/**
	 * Compares terrain height under the NPC, not its y field, with the player's y; the result is
	 * never negative.
	 */
	protected float heightDifference(Player p)
	{
		float npcHeight = World.getInstance().getHeight((int) this.x, (int) this.z);

		float playerHeight = p.y;

		float heightDistance = Math.max(npcHeight, playerHeight) - Math.min(npcHeight, playerHeight);

		return heightDistance;
	}

	public int getState() 
	{
		return state;
	}

	public void setAnimation(String anim)
	{
		this.animation = anim;
		GameInstanceManager.getInstance(gameInstanceId).npcManager.broadcastAnimation(this.id, this.animation);
	}

    public NPCAssistant getAssistant() {
        return this.npcAssistant;
    }

    public void resetWalkingQueue() {
        // Clearing the queue makes NPCAssistant.handleWalking fall back to stepping or route
        // finding toward targetX and targetY.
        walkingQueue.clear();
    }

    public void addToWalkingQueue(int x, int y) {
        walkingQueue.add(new Vector2<Integer>(x, y));
    }

    public void printRoute() {
        for (Vector2 v : walkingQueue) {
            System.out.print(v + ",");
        }
        System.out.print("\n");
    }

    /**
     * Waypoints as tile pairs where y is the world z; handleWalking steps toward the head and
     * removes it once reached.
     */
    public Queue<Vector2<Integer>> walkingQueue = new LinkedList<Vector2<Integer>>();

	public boolean hasWeapon(int npcType)
	{
		switch (npcType)
		{
			case SLAYER_KNIGHT:
			case PIG_MAN:
				return true;
		}
		return false;
	}

	/**
	 * Types without a case use 1.0; create multiplies this by the spawn's scaleMultiplier.
	 */
	public float DefaultNPCScale(int npcType)
	{
		switch (npcType)
		{
			case RED_DEMON:
				return 1.5f;
			case DEMON_BOSS:
				return 2.0f;
			case MUTANT:
				return 1.55f;
			case PIG_MAN:
				return 1.35f;
			case SLAYER_KNIGHT:
			case STEAM_MECH:
				return 1.95f;
		}
		return 1.0f;
	}
	
    /**
     * Instance counter, used for NPC ids
     */
    private static int instanceCounter = 0;
}
