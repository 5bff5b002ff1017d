/*
 * Before each test, creates an empty undead instance and adds one zombie at (45, 50); after each
 * test, destroys that instance. The tests write values into the instance's mapData, run
 * PathFinder, and read back the steps the NPC queued. A value of 1 marks a wall, and 2 marks a
 * tile where another NPC stands.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.npc.NPC;
import server.model.world.PathFinder;
import server.util.Vector2;

/** The path finder the NPCs walk with, over an instance's clipping map. */
class PathFinderTest extends GameTest {

	GameInstance game;
	NPC npc;

	@BeforeEach
	void npcInAnEmptyInstance() {
		game = GameInstanceManager.createInstance(GameInstanceManager.GAME_MODE_DAWN_UNDEAD, 1);
		// The route checks below begin from x 45, y 50.
		npc = NPC.create(45, 0, 50, NPC.ZOMBIE, 1f);
		game.npcManager.addNPC(npc);
	}

	@AfterEach
	void destroy() {
		GameInstanceManager.destroyInstance(game.instanceId);
	}

	/**
	 * Copies the NPC's walkingQueue into x, y pairs in queue order.
	 */
	List<int[]> route() {
		List<int[]> route = new ArrayList<>();
		for (Vector2<Integer> step : npc.walkingQueue) {
			route.add(new int[] { step.x, step.y });
		}
		return route;
	}

	@Test
	void routeLeadsAroundAWallStepByStep() {
		// A wall at x 50 spanning y 40 to 60 stands between the start and the goal (55, 50).
		for (int y = 40; y <= 60; y++) {
			game.mapData[50][y] = 1;
		}
		PathFinder.findRoute(npc, 55, 50, false, 1, 1);
		List<int[]> route = route();
		int[] last = route.get(route.size() - 1);
		assertEquals(55, last[0]);
		assertEquals(50, last[1]);
		// Each step must be free and at most one tile from the one before, starting from the NPC's
		// own tile.
		int x = 45, y = 50;
		for (int[] step : route) {
			assertEquals(0, game.mapData[step[0]][step[1]], "never through a wall");
			assertTrue(Math.abs(step[0] - x) <= 1 && Math.abs(step[1] - y) <= 1, "one tile at a time");
			x = step[0];
			y = step[1];
		}
		// The route has to pass y 61 or more, or 39 or less, to get round an end of the wall.
		assertTrue(route.stream().anyMatch(step -> step[1] > 60 || step[1] < 40), "goes round the wall's end");
	}

	@Test
	void unreachableDestinationIsApproachedOnlyWhenMovingNear() {
		// The loop blocks rows 48 and 52 and columns 53 and 57 for x and y 53 to 57 and 48 to 52,
		// a closed ring around (55, 50).
		for (int i = 53; i <= 57; i++) {
			game.mapData[i][48] = game.mapData[i][52] = game.mapData[53][i - 5] = game.mapData[57][i - 5] = 1;
		}
		// Without the moving-near flag, a walled-in goal queues no steps.
		PathFinder.findRoute(npc, 55, 50, false, 1, 1);
		assertTrue(npc.walkingQueue.isEmpty());
		// With the flag, the route ends at (52, 50), just outside the ring's x 53 side.
		PathFinder.findRoute(npc, 55, 50, true, 1, 1);
		List<int[]> route = route();
		assertEquals(52, route.get(route.size() - 1)[0], "the free tile closest to the walled in destination");
		assertEquals(50, route.get(route.size() - 1)[1]);
	}

	@Test
	void nextTileIsTakenStraightWhenFreeOrWithoutClipping() {
		// Towards (60, 60) the next step is the diagonal (46, 51).
		assertTrue(PathFinder.tryWalkToNextTile(npc, 60, 60));
		assertEquals(46, npc.walkingQueue.peek().x);
		assertEquals(51, npc.walkingQueue.peek().y);
		npc.resetWalkingQueue();
		// A 2 on that tile blocks the step.
		game.mapData[46][51] = 2;
		assertFalse(PathFinder.tryWalkToNextTile(npc, 60, 60), "another NPC stands there");
		// While the no-clipping timer lies ahead, the step is taken and noClipping stays set; with
		// the timer at 0, the step is still taken but the flag is cleared.
		npc.noClipping = true;
		npc.noClippingTimer = System.currentTimeMillis() + 10000;
		assertTrue(PathFinder.tryWalkToNextTile(npc, 60, 60));
		assertTrue(npc.noClipping);
		npc.noClippingTimer = 0;
		assertTrue(PathFinder.tryWalkToNextTile(npc, 60, 60));
		assertFalse(npc.noClipping, "walking without clipping ends with its timer");
	}
}
