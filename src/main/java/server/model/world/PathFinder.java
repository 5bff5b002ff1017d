package server.model.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import server.model.npc.NPC;
import server.model.players.PlayerPet;

/**
 * Breadth-first search over an instance's clipping map (the shared map outside an instance), bounded to a square
 * around the walker so that a tick stays cheap with many NPCs.
 */
public class PathFinder {

	/** How far from its start a route may lead. */
	private static final int SEARCH_RADIUS = 32;

	private static final int SEARCH_SIZE = SEARCH_RADIUS * 2 + 1;

	private static final int[][] DIRECTIONS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 }, { 1, 1 }, { 1, -1 },
			{ -1, 1 }, { -1, -1 } };

	public static void findRoute(NPC n, int destX, int destY, boolean moveNear, int xLength, int yLength) {
		ArrayList<int[]> route = search(n.gameInstanceId, (int) n.x, (int) n.z, destX, destY, moveNear, xLength, yLength);
		n.resetWalkingQueue();
		for (int[] step : route) {
			n.addToWalkingQueue(step[0], step[1]);
		}
	}

	public static void findRoutePet(PlayerPet pet, int destX, int destY, boolean moveNear, int xLength, int yLength) {
		ArrayList<int[]> route = search(pet.p.gameInstanceId, pet.x, pet.z, destX, destY, moveNear, xLength, yLength);
		pet.resetWalkingQueue();
		for (int[] step : route) {
			pet.addToWalkingQueue(step[0], step[1]);
		}
	}

	/**
	 * Queues one step straight toward the target when that tile is free (or the NPC walks without clipping), else
	 * answers false.
	 */
	public static boolean tryWalkToNextTile(NPC n, int targetX, int targetY) {
		int x = (int) n.x;
		int y = (int) n.z;
		int nextX = x + Integer.signum(targetX - x);
		int nextY = y + Integer.signum(targetY - y);
		if (nextX == x && nextY == y) {
			return true;
		}
		if (n.noClipping) {
			if (System.currentTimeMillis() > n.noClippingTimer) {
				n.noClipping = false;
			}
			n.addToWalkingQueue(nextX, nextY);
			return true;
		}
		if (World.getInstance().getClipping(n.gameInstanceId, nextX, nextY) != 0) {
			return false;
		}
		n.addToWalkingQueue(nextX, nextY);
		return true;
	}

	/**
	 * The tiles from the start to the destination area, without the start. When the area can't be reached and
	 * moveNear is set, the route leads to the reachable tile closest to it; else it is empty.
	 */
	private static ArrayList<int[]> search(int instanceId, int startX, int startY, int destX, int destY,
			boolean moveNear, int xLength, int yLength) {
		int originX = startX - SEARCH_RADIUS;
		int originY = startY - SEARCH_RADIUS;
		int[] previous = new int[SEARCH_SIZE * SEARCH_SIZE];
		Arrays.fill(previous, -1);
		int start = SEARCH_RADIUS * SEARCH_SIZE + SEARCH_RADIUS;
		previous[start] = start;

		ArrayDeque<Integer> open = new ArrayDeque<>();
		open.add(start);
		int best = start;
		long bestDistance = Long.MAX_VALUE;
		boolean reached = false;

		while (!open.isEmpty()) {
			int current = open.poll();
			int x = originX + current / SEARCH_SIZE;
			int y = originY + current % SEARCH_SIZE;
			long distance = distanceToArea(x, y, destX, destY, xLength, yLength);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = current;
			}
			if (distance == 0) {
				reached = true;
				break;
			}
			for (int[] d : DIRECTIONS) {
				int nx = x + d[0];
				int ny = y + d[1];
				int localX = nx - originX;
				int localY = ny - originY;
				if (localX < 0 || localY < 0 || localX >= SEARCH_SIZE || localY >= SEARCH_SIZE) {
					continue;
				}
				int next = localX * SEARCH_SIZE + localY;
				if (previous[next] != -1 || !isFree(instanceId, nx, ny)) {
					continue;
				}
				// no cutting corners past a wall
				if (d[0] != 0 && d[1] != 0 && (!isFree(instanceId, x + d[0], y) || !isFree(instanceId, x, y + d[1]))) {
					continue;
				}
				previous[next] = current;
				open.add(next);
			}
		}

		ArrayList<int[]> route = new ArrayList<>();
		if (!reached && !moveNear) {
			return route;
		}
		for (int tile = best; tile != start; tile = previous[tile]) {
			route.add(0, new int[] { originX + tile / SEARCH_SIZE, originY + tile % SEARCH_SIZE });
		}
		return route;
	}

	private static boolean isFree(int instanceId, int x, int y) {
		if (instanceId == -1) {
			return World.getInstance().getClipping(x, y) == 0;
		}
		return World.getInstance().getClipping(instanceId, x, y) == 0;
	}

	private static long distanceToArea(int x, int y, int areaX, int areaY, int xLength, int yLength) {
		int dx = Math.max(0, Math.max(areaX - x, x - (areaX + Math.max(1, xLength) - 1)));
		int dy = Math.max(0, Math.max(areaY - y, y - (areaY + Math.max(1, yLength) - 1)));
		return (long) dx * dx + (long) dy * dy;
	}
}
