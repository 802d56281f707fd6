/*
 * The backend replacement's calls for open a shop (stubs/server): a user's application
 * to open a shop (table openShops, one a user), its edit and query, the flagship stores a chain
 * shop can join (flagshipStores) and the shop categories with their second level (shopItems).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OpenShopActions {

	/** The application's fields as the app sends them (pic aside) and as OpenShopInfo reads them. */
	static final String[] FIELDS = { "shopName", "shopType", "dcType", "shopDesc", "pinyin", "image", "city",
			"region", "address", "telephone", "descTagList", "isChain", "isMainStore", "parentId", "salesDay",
			"salesHoursStart", "salesHoursStop", "isDyy", "isCg", "isWmService", "idCardPic", "salesPic" };
	/** The fields that hold a picture: kept by name, answered as URLs. */
	static final String[] PICTURES = { "image", "idCardPic", "salesPic" };

	private final Store store;

	OpenShopActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final OpenShopActions a = new OpenShopActions(server.store);
		server.on("user", "appOpenShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.open(req);
			}
		});
		server.on("user", "editAppOpenShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.edit(req);
			}
		});
		server.on("user", "queryAppOpenShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.query(req);
			}
		});
		server.on("user", "queryChainShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.flagshipStores(req);
			}
		});
		server.on("user", "queryItem", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : a.store.findAll("shopItems", "degree", req.param("degree", "1"))) {
					if (item.get("parentId").equals(req.param("parentId", "0"))) {
						items.add(item);
					}
				}
				return StubServer.ok("list", items);
			}
		});
	}

	/** The login's appStaus: "0" while the user has no application, else the application's status. */
	static String appStatus(Store store, Object userId) {
		Map<String, Object> shop = store.find("openShops", "userId", userId);
		return shop == null ? "0" : String.valueOf(shop.get("status"));
	}

	synchronized Object open(StubServer.Request req) {
		String userId = req.param("userId");
		if (userId == null || store.find("users", "userId", userId) == null) {
			return StubServer.fail("0030", "请先登录");
		}
		if (store.find("openShops", "userId", userId) != null) {
			return StubServer.fail("0031", "您已提交过开店申请");
		}
		if (req.param("shopName") == null) {
			return StubServer.fail("0032", "店铺名称不能为空");
		}
		Map<String, Object> shop = new LinkedHashMap<String, Object>();
		shop.put("userId", userId);
		shop.put("status", "1");
		shop.put("createTime", Store.now());
		for (String f : FIELDS) {
			shop.put(f, "");
		}
		shop.put("listPic", new ArrayList<Object>());
		Object refused = fill(shop, req);
		if (refused != null) {
			return refused;
		}
		store.insert("openShops", "id", shop);
		return StubServer.ok();
	}

	synchronized Object edit(StubServer.Request req) {
		Map<String, Object> shop = store.find("openShops", "userId", req.param("userId"));
		if (shop == null) {
			return StubServer.fail("0033", "您还没有开店申请");
		}
		Map<String, Object> changed = new LinkedHashMap<String, Object>(shop);
		Object refused = fill(changed, req);
		if (refused != null) {
			return refused;
		}
		shop.putAll(changed);
		return StubServer.ok();
	}

	/** Puts the request's fields into the row: the pictures by name, pic as the list of pictures. */
	private Object fill(Map<String, Object> shop, StubServer.Request req) {
		for (String f : FIELDS) {
			if (req.param(f) != null) {
				shop.put(f, req.param(f));
			}
		}
		for (String f : PICTURES) {
			shop.put(f, name(String.valueOf(shop.get(f))));
		}
		if (req.param("pic") != null) {
			List<Map<String, Object>> pics;
			try {
				pics = new Gson().fromJson(req.param("pic"), new TypeToken<List<LinkedHashMap<String, Object>>>() {
				}.getType());
			} catch (RuntimeException e) {
				return StubServer.fail("0034", "店铺图片格式不正确");
			}
			for (Map<String, Object> p : pics) {
				p.put("proUrl", name(String.valueOf(p.get("proUrl"))));
			}
			shop.put("listPic", pics);
		}
		return null;
	}

	/** Filtered by user, area and status; none found is the app's "-3". */
	Object query(StubServer.Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : store.table("openShops")) {
			if (matches(shop, "userId", req.param("userId")) && matches(shop, "city", req.param("area"))
					&& matches(shop, "status", req.param("status"))) {
				found.add(info(shop));
			}
		}
		List<Map<String, Object>> page = req.page(found);
		if (page.isEmpty()) {
			Map<String, Object> res = StubServer.fail("-3", "未查询到任何信息");
			res.put("list", page);
			return res;
		}
		return StubServer.ok("list", page);
	}

	private static boolean matches(Map<String, Object> row, String field, String value) {
		return value == null || value.equals(String.valueOf(row.get(field)));
	}

	/** The row as OpenShopInfo: picture URLs, and the name of its category (the second level if chosen). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> info(Map<String, Object> shop) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("userId", shop.get("userId"));
		for (String f : FIELDS) {
			info.put(f, shop.get(f));
		}
		for (String f : PICTURES) {
			info.put(f, url(String.valueOf(shop.get(f))));
		}
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : (List<Map<String, Object>>) shop.get("listPic")) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>(p);
			pic.put("proUrl", url(String.valueOf(p.get("proUrl"))));
			pics.add(pic);
		}
		info.put("listPic", pics);
		Object type = "".equals(shop.get("dcType")) ? shop.get("shopType") : shop.get("dcType");
		Map<String, Object> item = store.find("shopItems", "id", type);
		info.put("shopTypeName", item == null ? "" : item.get("typeName"));
		return info;
	}

	/** The flagship stores of the city whose name has the searched text, a page at a time. */
	Object flagshipStores(StubServer.Request req) {
		String name = req.param("name");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("flagshipStores")) {
			if (matches(s, "city", req.param("city"))
					&& (name == null || String.valueOf(s.get("shopName")).contains(name))) {
				Map<String, Object> shop = new LinkedHashMap<String, Object>(s);
				shop.put("shopLogo", store.image(String.valueOf(s.get("shopLogo"))));
				found.add(shop);
			}
		}
		return StubServer.ok("list", req.page(found));
	}

	/** A picture URL that this server handed out, kept as the picture's name. */
	private String name(String url) {
		String prefix = store.image("");
		return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
	}

	private String url(String name) {
		return name.isEmpty() || name.startsWith("http") ? name : store.image(name);
	}
}
