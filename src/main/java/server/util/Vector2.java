/*
 * Mutable pair of public fields; the empty constructor leaves both null.
 */
package server.util;

public class Vector2<T> {

	public T x, y;

	public Vector2() {
	}

	public Vector2(T x, T y) {
		this.x = x;
		this.y = y;
	}
}
