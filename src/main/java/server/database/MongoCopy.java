/*
 * Exposes one static CopyDB method whose body is empty, so calling it has no effect.
 */
package server.database;

public class MongoCopy {

	public static void CopyDB() {
	}
}
