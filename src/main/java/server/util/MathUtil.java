/*
 * Distance, facing and damage helpers for the x/z plane and for 3D. There is also a line-of-sight
 * test that walks a Bresenham line between two tile positions and counts clipped tiles.
 */
package server.util;

import server.model.world.World;

public class MathUtil {

	/**
	 * Octile approximation: 1.4 per diagonal step plus 1 per straight step. For dx 3 and dy 1 this
	 * gives 1.4 + 2 = 3.4, against an exact 3.16.
	 */
	public static float fastDistance(float x1, float y1, float x2, float y2) {
		float dstX = Math.abs(x1 - x2);
		float dstY = Math.abs(y1 - y2);

		if (dstX > dstY)
			return 1.4f * dstY + 1.0f * (dstX - dstY);

		return 1.4f * dstX + 1.0f * (dstY - dstX);
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		// Max minus min is the absolute difference on each axis.
		float xLength = Math.max(x1, x2) - Math.min(x1, x2);
		float yLength = Math.max(y1, y2) - Math.min(y1, y2);

		return Math.sqrt(xLength * xLength + yLength * yLength);
	}
	
	public static double distance(int x1, int y1, int x2, int y2) {
		float xLength = Math.max(x1, x2) - Math.min(x1, x2);
		float yLength = Math.max(y1, y2) - Math.min(y1, y2);

		return Math.sqrt(xLength * xLength + yLength * yLength);
	}


	public static double distance3D(float x0, float y0, float z0, float x1,
			float y1, float z1) {

		float xLength = Math.max(x0, x1) - Math.min(x0, x1);
		float yLength = Math.max(y0, y1) - Math.min(y0, y1);
		float zLength = Math.max(z0, z1) - Math.min(z0, z1);

		return Math.sqrt(xLength * xLength + yLength * yLength + zLength * zLength);

	}

	/*
	 * Targets degree to face x component and y component - returns degree x and
	 * z apply - Returns degree y will apply
	 */
	public static double turnToFace(float x, float y, float targetX, float targetY) {
		// atan2(dx, dy) measures the angle from the +y axis toward +x, in degrees from -180 to
		// 180. A target directly along +x gives 90.
		return 180 / Math.PI * Math.atan2(targetX - x, targetY - y);
	}

	public static float calcDamage(int effectiveRange, int distance, int maxDamage) {
		// at or past the effective range a shot deals no damage
		int invert = Math.max(0, effectiveRange - distance);
		
		// scale10 is 10 at distance 0 and falls linearly to 0 at the range. log10 turns 10 into 1
		// and 1 into 0, so with range 100 the factor is 1 at 0, about 0.7 at 50, and 0 from 90 on
		// after the clamp.
		float scale10 = (10f/effectiveRange) * invert;
		
		float damage = (float) Math.log10(scale10);
		return Math.max(0f, damage);
	}

	public static boolean lineCheck(int instance, int x1, int y1, int x2, int y2, int count) {

		BresenhamsLineAlgorithm line = BresenhamsLineAlgorithm.calculate(x1, y1, x2, y2);

		int clippedTiles = 0;
		
		for(Vector2<Integer> v : line.lineData)
		{

			// Any nonzero clipping value counts as a blocked tile.
			if(World.getInstance().getClipping(instance, v.x, v.y) != 0)
			{
				clippedTiles++;
			}
		}
		
		// Returns false once count or more tiles are clipped; true means the line is clear enough.
		if(clippedTiles >= count)
			return false;
		
		return true;
	}
	
	public static boolean lineCheck(int instance, float x1, float y1, float x2, float y2)
	{
		// Coordinates are truncated toward zero, and three clipped tiles block the line.
		return lineCheck(instance, (int) x1, (int) y1, (int) x2, (int) y2, 3);
		
	}
	
	public static float difference(float a, float b)
	{
		return (Math.max(a, b) - Math.min(a, b));
	}
	
}
