/*
 * Mutable triple of public fields; the empty constructor leaves all null.
 */
package server.util;

public class Vector3<T> {

	public T x, y, z;

	public Vector3() {
	}

	public Vector3(T x, T y, T z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
