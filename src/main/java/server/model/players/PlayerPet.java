/*
 * Keeps one player's placed pet as a timed state machine and mirrors it to every player in the
 * owner's game instance. placePet puts the pet out in the idle state. Each update call runs
 * stateLoop, broadcasts the pet's position and facing, and then moves the pet next to the owner if
 * it is more than 200 units away. When a state's time runs out, stateLoop hands out any digging
 * reward and picks the next state. Between those times, processState moves the pet one tile at a
 * time toward the head of walkingQueue.
 */
package server.model.players;

import java.util.LinkedList;
import java.util.Queue;

import server.model.world.PathFinder;
import server.model.world.World;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

public class PlayerPet {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DIGGING = 2;
	public static final int STATE_BARKING = 3;
	public static final int STATE_SLEEPING = 4;

	public Player p;

	/**
	 * Set to 167 when the pet is placed and back to -1 when it is picked up; pickupPet acts only
	 * while it is 167.
	 */
	public int currentPetId = -1;

	public PlayerPet(Player p) {
		this.p = p;
	}

	public void placePet(int id, int x, int z) {
		this.id = id;
		this.x = x;
		this.z = z;
		this.currentPetId = 167;
		state = STATE_IDLE;
		// The first state change comes 5000 ms after placement, because stateLoop compares elapsed
		// time against nextStateUpdate.
		nextStateUpdate = 5000;
		lastStateUpdate = System.currentTimeMillis();
	}

	public void pickupPet() {
		if (currentPetId == 167) {
			if (p.getInventory().hasSpace(1)) {
				id = -1;
				x = -1;
				z = -1;
				currentPetId = -1;

				p.getInventory().addItem(167);
				for (Player p2 : PlayerManager.getInstance().players) {
					if (p2 != null) {
						if (p2.gameInstanceId == p.gameInstanceId) {
							// Sends the values just reset, so clients receive id -1 at -1,-1 under
							// the same NPC key (owner uuid + 30001) that networkUpdate and
							// broadcastAnimation use.
							p2.getPP().sendNPCUpdate(p.uuid + 30001, 0, id, x, z, moveSpeed, face, 1f);
						}
					}
				}
			} else {
				p.getPP().sendMessage("You don't have enough inventory space to pick up your pet.");
			}
		}
	}

	/**
	 * -1 means no pet is out, and update returns at once in that case.
	 */
	int id = -1;

	int state = STATE_IDLE;
	int tickCount = 0;

	public int x;
	public int z;
	/**
	 * Must stay between 1 and 10 so that 10/moveSpeed in processState is not zero; the default 3
	 * moves the pet on every third running tick (10/3 = 3).
	 */
	public int moveSpeed = 3;
	public float face = 0;

	/**
	 * Start time of the current state; nextStateUpdate is how many milliseconds that state lasts
	 * before stateLoop replaces it.
	 */
	private long lastStateUpdate;
	private long nextStateUpdate;

	/**
	 * Tiles are visited in order, and the head is dropped once reached; each entry's x maps to the
	 * pet's x and its y to the pet's z.
	 */
	public Queue<Vector2<Integer>> walkingQueue = new LinkedList<>();

	public void addToWalkingQueue(int x, int y) {
		walkingQueue.add(new Vector2<>(x, y));
	}

	public void resetWalkingQueue() {
		walkingQueue.clear();
	}


	public void update() {
		if (id == -1)
			return;

		stateLoop();
		networkUpdate();

		// Runs after this tick's broadcast, so clients see the jump on the next update.
		if (MathUtil.distance(p.x, p.z, x, z) > 200.0) {
			x = (int)p.x + 1;
			z = (int)p.z + 1;
		}
	}

	public void networkUpdate() {
		for (Player p2 : PlayerManager.getInstance().players) {
			if (p2 != null) {
				if (p2.gameInstanceId == p.gameInstanceId) {
					p2.getPP().sendNPCUpdate(p.uuid + 30001, 0, id, x, z, moveSpeed, face, 1f);
				}
			}
		}
	}

	public void stateLoop() {
		if (System.currentTimeMillis() - lastStateUpdate > nextStateUpdate) {
			// A pet within 5 units of the owner alternates between idle and a random activity; a
			// pet farther away starts running.
			if (MathUtil.distance(p.x, p.z, x, z) < 5.0) {
				if (state == STATE_DIGGING) {
					// chance to find item based on dog collection
					int dogCount = p.getBankVault().getItemCount(167);
					// Each 167 in the bank vault lowers the divisor by 10, with a floor of 2: none
					// gives 40, two give 20, four or more give 2. A roll of 1 grants item 152, and
					// an owner holding at least one gets a second roll.
					int chance = 40 - dogCount*10;
					if (chance < 2) chance = 2;
					if (Misc.random(chance) == 1) {
						p.getInventory().addItemReverse(152);
						if (dogCount > 0 && Misc.random(chance)==1) p.getInventory().addItemReverse(152);
						p.getPP().sendMessage("Your dog has found something valuable!");
						p.getPP().sendSound("PickUp_Item");
					}
				}
				if (state != STATE_IDLE) {
					enterState(STATE_IDLE);
				} else {
					// Math.random()*3 lies in [0,3), so the result is 2, 3 or 4 (digging, barking
					// or sleeping) and never running.
					int newState = (int) (Math.random() * 3) + 2;
					enterState(newState);
				}
			} else {
				enterState(STATE_RUNNING);
			}
		} else {
			processState();
		}
	}

	/**
	 * Restarts the state timer and sets its length: idle 20 s, running 60 s, digging and barking 5
	 * s, sleeping 30 s. It also broadcasts the matching animation.
	 */
	public void enterState(int state) {
		this.state = state;
		lastStateUpdate = System.currentTimeMillis();
		switch (state) {
		case STATE_IDLE:
			nextStateUpdate = 20000;
			broadcastAnimation("Idle");
			break;
		case STATE_RUNNING:
			nextStateUpdate = 60000;
			broadcastAnimation("Run");
			// The target is the owner's tile offset by 0 to 2 on each axis; these locals shadow
			// the pet's fields, which is why this.x is used below.
			int x = (int) (Math.random() * 3);
			int y = (int) (Math.random() * 3);
			// Routes only when getClipping is positive for that tile; otherwise the state is set
			// to idle directly, keeping the 60 s timer already set.
			if (World.getInstance().getClipping(p.gameInstanceId, (int) p.x + x, (int) p.z + y) > 0) {
				this.face = (float) MathUtil.turnToFace(this.x, this.z, p.x, p.z);
				PathFinder.findRoutePet(this, (int)p.x + x, (int)p.z + y, true, 1, 1);
			} else {
				this.state = STATE_IDLE;
			}
			break;
		case STATE_DIGGING:
			broadcastAnimation("Dig");
			nextStateUpdate = 5000;
			break;
		case STATE_BARKING:
			nextStateUpdate = 5000;
			broadcastAnimation("Bark");
			break;
		case STATE_SLEEPING:
			nextStateUpdate = 30000;
			broadcastAnimation("Sleep");
			break;
		}
	}

	public void processState() {
		switch (state) {
		case STATE_IDLE:
			// An idle pet more than 10 units away starts running without waiting for its timer.
			if (MathUtil.distance(p.x, p.z, x, z) > 10.0) {
				enterState(STATE_RUNNING);
			}
			break;
		case STATE_RUNNING:
			// Post-increment means the first counted tick moves, then every (10/moveSpeed)th tick
			// after it.
			if (tickCount++ % (10/moveSpeed) != 0) {
				return;
			}
			if (!walkingQueue.isEmpty()) {
				int targetX = walkingQueue.peek().x;
				int targetY = walkingQueue.peek().y;
				this.face = (float) MathUtil.turnToFace(this.x, this.z, targetX, targetY);
				// Moves at most one tile per axis per step. For example, from (5,5) toward (7,6)
				// the pet goes to (6,6), then (7,6), and then dequeues.
				if (targetX > this.x) {
					this.x++;
				} else if (targetX < this.x) {
					this.x--;
				}
				if (targetY > this.z) {
					this.z++;
				} else if (targetY < this.z) {
					this.z--;
				}

				if (this.x == targetX && this.z == targetY) {
					if (!walkingQueue.isEmpty()) {
						walkingQueue.remove();
					}
				}
			} else {
				// An empty queue ends the run before the 60 s timer expires.
				enterState(PlayerPet.STATE_IDLE);
			}
			break;
		case STATE_DIGGING:
			break;
		case STATE_BARKING:
			break;
		case STATE_SLEEPING:
			break;
		}
	}

	public void broadcastAnimation(String anim) {
		for(Player p2 : PlayerManager.getInstance().players) {
			if (p2 != null) {
				// The owner is included, since the owner shares its own instance.
				if (p2.gameInstanceId == p.gameInstanceId) {
					p2.getPP().sendNpcAnimation(p.uuid + 30001, anim);
				}
			}
		}
	}
}
