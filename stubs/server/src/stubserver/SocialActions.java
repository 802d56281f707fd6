/*
 * The backend replacement's calls for WeiCity circles, friends, letters and messages (issue 11) (stubs/server).
 */
package stubserver;

public class SocialActions {

	public static void register(final StubServer server) {
	}
}
