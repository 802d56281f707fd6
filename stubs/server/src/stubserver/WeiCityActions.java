/*
 * The backend replacement's calls for WeiCity posts, comments and search (issue 10) (stubs/server).
 */
package stubserver;

public class WeiCityActions {

	public static void register(final StubServer server) {
	}
}
