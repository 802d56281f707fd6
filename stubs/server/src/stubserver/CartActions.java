/*
 * The backend replacement's calls for cart, addresses, orders and payment (issue 6) (stubs/server).
 */
package stubserver;

public class CartActions {

	public static void register(final StubServer server) {
	}
}
