/*
 * The backend replacement's calls for food ordering (issue 8) (stubs/server).
 */
package stubserver;

public class FoodActions {

	public static void register(final StubServer server) {
	}
}
