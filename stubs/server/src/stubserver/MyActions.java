/*
 * The backend replacement's calls for the my tab: orders, favourites, profile, settings, wallet and city (issue 7) (stubs/server).
 */
package stubserver;

import java.util.Map;

public class MyActions {

	public static void register(final StubServer server) {
		// The user's points and balance (the order confirmation reads them; issue 6 needs it).
		server.on("user", "queryUserCenter", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				Map<String, Object> u = server.store.find("users", "userId", req.param("userId"));
				return u == null ? StubServer.fail("0020", "请先登录")
						: StubServer.ok("userId", u.get("userId"), "nick", u.get("nick"), "city", u.get("city"),
								"jfBalance", u.get("jfBalance"), "balance", u.get("balance"));
			}
		});
	}
}
