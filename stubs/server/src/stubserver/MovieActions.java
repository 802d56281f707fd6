/*
 * The backend replacement's calls for movies (issue 9) (stubs/server).
 */
package stubserver;

public class MovieActions {

	public static void register(final StubServer server) {
	}
}
