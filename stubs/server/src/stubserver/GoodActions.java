/*
 * The backend replacement's calls for good and shop details, maps and sharing (issue 5) (stubs/server).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoodActions {

	public static void register(final StubServer server) {
		// Collecting (op 1) and removing (op 0) a good or a shop; issue 7's favourites screens remove through these.
		server.on("user", "collectProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return collect(server.store, req, "favouriteGoods", "productId");
			}
		});
		server.on("user", "collectShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return collect(server.store, req, "favouriteShops", "shopId");
			}
		});
	}

	static Object collect(Store store, StubServer.Request req, String table, String idField) {
		synchronized (store) {
			String userId = req.param("userId");
			String id = req.param(idField);
			if (userId == null || id == null) {
				return StubServer.fail("0040", "参数不完整");
			}
			Map<String, Object> found = null;
			for (Map<String, Object> row : store.findAll(table, "userId", userId)) {
				if (id.equals(row.get(idField))) {
					found = row;
				}
			}
			if ("0".equals(req.param("op"))) {
				if (found == null) {
					return StubServer.fail("0041", "还未收藏");
				}
				store.table(table).remove(found);
			} else if (found == null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", userId);
				row.put(idField, id);
				store.table(table).add(row);
			}
			return StubServer.ok();
		}
	}
}
