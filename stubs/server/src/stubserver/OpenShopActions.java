/*
 * The backend replacement's calls for open a shop (issue 12) (stubs/server).
 */
package stubserver;

public class OpenShopActions {

	public static void register(final StubServer server) {
	}
}
