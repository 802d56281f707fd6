/*
 * The backend replacement's system module (stubs/server): the version check.
 */
package stubserver;

import java.util.List;
import java.util.Map;

public class SystemActions {

	public static void register(final StubServer server) {
		// A newer version than the app's gives its download and description; else a refusal.
		server.on("system", "queryVersionUpdate", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				List<Map<String, Object>> versions = server.store.table("versions");
				Map<String, Object> latest = versions.get(versions.size() - 1);
				String current = req.param("version", "0");
				if (compare(String.valueOf(latest.get("version")), current) > 0) {
					return StubServer.ok("version", latest.get("version"), "download", server.store.image(String.valueOf(latest.get("download"))),
							"description", latest.get("description"));
				}
				return StubServer.fail("0001", "当前为最新版本");
			}
		});
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
