/*
 * Mutable float triple with public fields, each starting at 0.
 */
package server.util;

public class Vector3f {

	public float x, y, z;
}
