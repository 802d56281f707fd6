/*
 * The backend replacement's calls for home page, search, categories and the discover tab (issue 4) (stubs/server).
 */
package stubserver;

public class CatalogActions {

	public static void register(final StubServer server) {
	}
}
