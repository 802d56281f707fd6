/*
 * The backend replacement's calls for good and shop details, maps and sharing (issue 5) (stubs/server).
 */
package stubserver;

public class GoodActions {

	public static void register(final StubServer server) {
	}
}
