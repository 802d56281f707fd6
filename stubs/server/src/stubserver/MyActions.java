/*
 * The backend replacement's calls for the my tab: orders, favourites, profile, settings, wallet and city (issue 7) (stubs/server).
 */
package stubserver;

public class MyActions {

	public static void register(final StubServer server) {
	}
}
