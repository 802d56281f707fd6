/*
 * The backend replacement's calls for home page, search, categories and the discover tab (stubs/server):
 * the ads (data/ads.json, place "index" or "search"), the home columns (data/columns.json), the
 * goods and shop categories (data/categories.json), the hot keywords (data/searchHot.json), goods
 * and shop queries on the seeded catalogue, the discover lists, and each user's search history
 * (table searchHistory), which goods and shop searches with a user and a keyword add to.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogActions {

	private final Store store;

	CatalogActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final CatalogActions c = new CatalogActions(server.store);
		server.on("user", "indexAdQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.ads(req, "index");
			}
		});
		server.on("user", "proSearchAdQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.ads(req, "search");
			}
		});
		server.on("user", "seeAd", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.seeAd(req);
			}
		});
		server.on("user", "indexQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.columns(req);
			}
		});
		server.on("user", "querySbProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.columnGoods(req);
			}
		});
		server.on("user", "queryProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.queryProduct(req);
			}
		});
		server.on("user", "queryShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.queryShop(req);
			}
		});
		server.on("user", "queryItemShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.categories(req, "shop");
			}
		});
		server.on("user", "queryItemProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.categories(req, "goods");
			}
		});
		server.on("user", "findQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.discover(req);
			}
		});
		server.on("user", "queryNewShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("list", page(req, c.newShops(req)));
			}
		});
		server.on("user", "queryFjShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("list", page(req, c.nearShops(req)));
			}
		});
		server.on("user", "queryGzProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.discoverList(req, "关注发现", c.followedGoods(req));
			}
		});
		server.on("user", "queryTjProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.discoverList(req, "推荐发现", c.recommendedGoods(req));
			}
		});
		server.on("user", "querySearchHot", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.searchHot(req);
			}
		});
		server.on("user", "querySearchHis", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.searchHistory(req);
			}
		});
		server.on("user", "clearSearchHis", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return c.clearSearchHistory(req);
			}
		});
	}

	// ---- ads ----

	/** The ads of a place, in the request's city (all cities when it sends none). */
	Object ads(StubServer.Request req, String place) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : inCity(store.findAll("ads", "place", place), req)) {
			list.add(ad(ad));
		}
		return StubServer.ok("list", list, "size", list.size());
	}

	/** An ad as AdItem: pic2Desc is the detail picture's width and height; listD its shops and goods. */
	private Map<String, Object> ad(Map<String, Object> ad) {
		String[] wh = s(ad, "pic2Desc").split(",");
		List<Map<String, Object>> listD = new ArrayList<Map<String, Object>>();
		for (String item : s(ad, "items").split(",")) {
			String[] kv = item.split(":");
			if (kv.length < 2) {
				continue;
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			if (kv[0].equals("shop")) {
				Map<String, Object> shop = store.find("shops", "shopId", kv[1]);
				d.put("itemType", 1);
				d.put("bussId", Integer.parseInt(kv[1]));
				d.put("logo", store.image(s(shop, "shopLogo")));
				d.put("name", s(shop, "shopName"));
				d.put("desc", s(shop, "shopDesc"));
			} else {
				Map<String, Object> good = store.find("goods", "productId", kv[1]);
				d.put("itemType", 2);
				d.put("bussId", Integer.parseInt(kv[1]));
				d.put("logo", store.image(s(good, "logo")));
				d.put("name", s(good, "productName"));
				d.put("desc", s(good, "productDesc"));
				d.put("price", s(good, "price"));
				d.put("succCount", s(good, "succCount"));
			}
			listD.add(d);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("adId", Integer.parseInt(s(ad, "adId")));
		m.put("titleName", s(ad, "titleName"));
		m.put("style", s(ad, "style"));
		m.put("logo", store.image(s(ad, "logo")));
		m.put("pic1", store.image(s(ad, "pic1")));
		m.put("pic2", store.image(s(ad, "pic2")));
		m.put("pic2Desc", new int[] { Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()) });
		m.put("seeCount", s(ad, "seeCount"));
		m.put("listD", listD);
		return m;
	}

	/** One more onlooker of the ad. */
	synchronized Object seeAd(StubServer.Request req) {
		Map<String, Object> ad = store.find("ads", "adId", req.param("adId"));
		if (ad == null) {
			return StubServer.fail("0040", "广告不存在");
		}
		ad.put("seeCount", String.valueOf(Integer.parseInt(s(ad, "seeCount")) + 1));
		return StubServer.ok();
	}

	// ---- home columns ----

	/** The home page's columns of the city, each with its goods. */
	Object columns(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> col : inCity(store.table("columns"), req)) {
			List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : columnProducts(col)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("productId", p.get("productId"));
				m.put("logo", p.get("logo"));
				m.put("price", p.get("price"));
				m.put("productType", p.get("productType"));
				products.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("style", s(col, "style"));
			m.put("titleName", s(col, "titleName"));
			m.put("listProduct", products);
			list.add(m);
		}
		return StubServer.ok("list", list);
	}

	/** The goods of the column of the request's type (1 new, 2 flash sale, 3 group buy, 4 points, 5 featured). */
	Object columnGoods(StubServer.Request req) {
		for (Map<String, Object> col : inCity(store.findAll("columns", "type", req.param("type")), req)) {
			return StubServer.ok("list", page(req, columnProducts(col)));
		}
		return StubServer.ok("list", new ArrayList<Object>());
	}

	/** A column's goods as products; a flash sale's end time is their time, a points column gives their points. */
	private List<Map<String, Object>> columnProducts(Map<String, Object> col) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] ids = s(col, "goods").split(",");
		String[] points = s(col, "jfDk").split(",");
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> good = store.find("goods", "productId", ids[i].trim());
			if (good == null) {
				continue;
			}
			Map<String, Object> p = product(good);
			if (col.get("stopKillmTime") != null) {
				p.put("time", col.get("stopKillmTime"));
				p.put("stopKillmTime", col.get("stopKillmTime"));
			}
			if (i < points.length && points[i].length() > 0) {
				p.put("jfDk", points[i]);
			}
			list.add(p);
		}
		return list;
	}

	// ---- goods and shops ----

	/**
	 * Goods of the city whose name or description holds the keyword (name), of a shop, of a
	 * category (itemType), ordered by queryType: 10 best sellers first, 7 cheapest first. A user's
	 * keyword goes into the search history.
	 */
	Object queryProduct(StubServer.Request req) {
		String name = req.param("name");
		Map<String, Object> category = store.find("categories", "itemType", req.param("itemType"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : inCity(store.table("goods"), req)) {
			if (name != null && !s(g, "productName").contains(name) && !s(g, "productDesc").contains(name)) {
				continue;
			}
			if (req.param("shopId") != null && !req.param("shopId").equals(s(g, "shopId"))) {
				continue;
			}
			if (req.param("itemType") != null && (category == null || !s(category, "itemName").equals(s(g, "category")))) {
				continue;
			}
			rows.add(located(product(g)));
		}
		if ("10".equals(req.param("queryType"))) {
			sort(rows, "succCount", false);
		} else if ("7".equals(req.param("queryType"))) {
			sort(rows, "price", true);
		}
		remember(req, name, "1");
		return StubServer.ok("list", page(req, rows));
	}

	/** Shops of the city whose name or description holds the keyword, of a shop type. */
	Object queryShop(StubServer.Request req) {
		String name = req.param("name");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : inCity(store.table("shops"), req)) {
			if (name != null && !s(shop, "shopName").contains(name) && !s(shop, "shopDesc").contains(name)) {
				continue;
			}
			if (req.param("shopType") != null && !req.param("shopType").equals(s(shop, "shopType"))) {
				continue;
			}
			rows.add(shop(shop));
		}
		remember(req, name, "2");
		return StubServer.ok("list", page(req, rows));
	}

	/** A good as the app's products: productType 1 is a good (2 food, 3 movie). */
	private Map<String, Object> product(Map<String, Object> g) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "productId", "productName", "productDesc", "price", "oriPrice", "shopId",
				"shopName", "succCount", "pubStatus", "zuHe", "time" }) {
			p.put(f, s(g, f));
		}
		p.put("logo", store.image(s(g, "logo")));
		p.put("productType", productType(g));
		return p;
	}

	/** The stored type as the app's lists read it: 2 food and 3 movie stay, anything else is a good, 1. */
	static String productType(Map<String, Object> g) {
		String type = s(g, "productType");
		return type.equals("2") || type.equals("3") ? type : "1";
	}

	/** A good of a discover or search list: region is its shop's place "lat,lng", for the distance. */
	private Map<String, Object> located(Map<String, Object> p) {
		Map<String, Object> shop = store.find("shops", "shopId", p.get("shopId"));
		p.put("region", shop == null ? "" : s(shop, "lat") + "," + s(shop, "lng"));
		return p;
	}

	/** A shop as the app's Shop: logos as URLs, region its place "lat,lng" that distances start from. */
	private Map<String, Object> shop(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "shopId", "userId", "shopName", "shopType", "type", "shopDesc", "city",
				"address", "telephone", "descTagList", "isChain", "isMainStore", "createTime", "readTimes", "scTimes",
				"sxTimes" }) {
			m.put(f, s(row, f));
		}
		m.put("shopLogo", store.image(s(row, "shopLogo")));
		m.put("image", store.image(s(row, "image")));
		m.put("region", s(row, "lat") + "," + s(row, "lng"));
		m.put("shopMzCount", s(row, "sxTimes"));
		return m;
	}

	// ---- categories ----

	/** The shop or goods categories, each with its count in the city; goods categories show three goods. */
	Object categories(StubServer.Request req, String kind) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cat : store.findAll("categories", "kind", kind)) {
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			int size = 0;
			if (kind.equals("shop")) {
				size = inCity(store.findAll("shops", "shopType", cat.get("itemType")), req).size();
			} else {
				for (Map<String, Object> g : inCity(store.findAll("goods", "category", cat.get("itemName")), req)) {
					if (size++ < 3) {
						goods.add(product(g));
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("itemName", s(cat, "itemName"));
			m.put("itemType", s(cat, "itemType"));
			m.put("size", String.valueOf(size));
			m.put("listProduct", goods);
			list.add(m);
		}
		return StubServer.ok("list", list);
	}

	// ---- discover ----

	/** The discover tab: the newest shops, the followed goods, the shops nearest region, the recommended goods. */
	Object discover(StubServer.Request req) {
		return StubServer.ok("listNewShop", first(newShops(req), 15), "listGzProduct", first(followedGoods(req), 15),
				"listFjShop", first(nearShops(req), 15), "listTjFindProduct", first(recommendedGoods(req), 15));
	}

	private Object discoverList(StubServer.Request req, String name, List<Map<String, Object>> goods) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(req, goods)) {
			list.add(located(p));
		}
		Map<String, Object> res = StubServer.ok("itemName", name, "itemType", "", "size", String.valueOf(goods.size()));
		res.put("list", list);
		return res;
	}

	/** The city's shops, the newest first. */
	List<Map<String, Object>> newShops(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shop : inCity(store.table("shops"), req)) {
			rows.add(shop(shop));
		}
		sort(rows, "createTime", false);
		return rows;
	}

	/** The city's shops, the nearest to the request's region ("lat,lng", either order) first. */
	List<Map<String, Object>> nearShops(StubServer.Request req) {
		List<Map<String, Object>> rows = newShops(req);
		String[] at = req.param("region", "").split(",");
		if (at.length == 2) {
			double a = Double.parseDouble(at[0].trim());
			double b = Double.parseDouble(at[1].trim());
			final double lat = Math.abs(a) > 90 ? b : a;
			final double lng = Math.abs(a) > 90 ? a : b;
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					return Double.compare(distance(x, lat, lng), distance(y, lat, lng));
				}
			});
		}
		return rows;
	}

	/** Goods of the most followed shops first, then the newest. */
	List<Map<String, Object>> followedGoods(StubServer.Request req) {
		final Map<String, Integer> follows = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> shop : store.table("shops")) {
			follows.put(s(shop, "shopId"), Integer.parseInt(s(shop, "sxTimes")));
		}
		List<Map<String, Object>> rows = goods(req);
		sort(rows, "time", false);
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return follows(y) - follows(x);
			}

			private int follows(Map<String, Object> p) {
				Integer n = follows.get(s(p, "shopId"));
				return n == null ? 0 : n;
			}
		});
		return rows;
	}

	/** The best sellers first. */
	List<Map<String, Object>> recommendedGoods(StubServer.Request req) {
		List<Map<String, Object>> rows = goods(req);
		sort(rows, "succCount", false);
		return rows;
	}

	private List<Map<String, Object>> goods(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : inCity(store.table("goods"), req)) {
			rows.add(product(g));
		}
		return rows;
	}

	// ---- search keywords ----

	/** The hot keywords of the city for goods (searchType 1) or shops (2). */
	Object searchHot(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> hot : inCity(store.findAll("searchHot", "status", "1"), req)) {
			if (req.param("searchType") == null || req.param("searchType").equals(hot.get("searchType"))) {
				rows.add(hot);
			}
		}
		return StubServer.ok("list", page(req, rows));
	}

	/** Keeps a user's keyword of a search (1 goods, 2 shops), once: a keyword searched again becomes the latest. */
	private synchronized void remember(StubServer.Request req, String name, String searchType) {
		String userId = req.param("userId");
		if (userId == null || name == null) {
			return;
		}
		List<Map<String, Object>> his = store.table("searchHistory");
		for (Map<String, Object> h : new ArrayList<Map<String, Object>>(his)) {
			if (userId.equals(h.get("userId")) && name.equals(h.get("name")) && searchType.equals(h.get("searchType"))) {
				his.remove(h);
			}
		}
		Map<String, Object> h = new LinkedHashMap<String, Object>();
		h.put("userId", userId);
		h.put("name", name);
		h.put("searchType", searchType);
		h.put("city", req.param("city", ""));
		h.put("time", Store.now());
		store.insert("searchHistory", "id", h);
	}

	/** The user's keywords, the latest first; isUpdate 1 when goods or shops matching it came after the search. */
	synchronized Object searchHistory(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> mine = mine(req);
		Collections.reverse(mine);
		for (Map<String, Object> h : mine) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", Integer.parseInt(s(h, "id")));
			m.put("name", h.get("name"));
			m.put("searchType", h.get("searchType"));
			m.put("isUpdate", updatedSince(h) ? 1 : 0);
			rows.add(m);
		}
		return StubServer.ok("list", page(req, rows));
	}

	synchronized Object clearSearchHistory(StubServer.Request req) {
		if (req.param("userId") == null) {
			return StubServer.fail("0041", "请先登录");
		}
		store.table("searchHistory").removeAll(mine(req));
		return StubServer.ok();
	}

	/** The history of the request's user in its city (all cities when it sends none). */
	private List<Map<String, Object>> mine(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (req.param("userId") != null) {
			rows.addAll(inCity(store.findAll("searchHistory", "userId", req.param("userId")), req));
		}
		return rows;
	}

	private boolean updatedSince(Map<String, Object> h) {
		String name = s(h, "name");
		boolean goods = "1".equals(h.get("searchType"));
		for (Map<String, Object> row : store.table(goods ? "goods" : "shops")) {
			String title = s(row, goods ? "productName" : "shopName");
			String time = s(row, goods ? "time" : "createTime");
			if (title.contains(name) && time.compareTo(s(h, "time")) > 0) {
				return true;
			}
		}
		return false;
	}

	// ---- helpers ----

	/** The rows of the request's city, or all rows when it sends none; a row without a city is in every city. */
	private List<Map<String, Object>> inCity(List<Map<String, Object>> rows, StubServer.Request req) {
		String city = req.param("city");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (city == null || s(row, "city").length() == 0 || city.equals(row.get("city"))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The page the request asks for; page or pageSize 0 (or none) asks for all rows. */
	static <T> List<T> page(StubServer.Request req, List<T> rows) {
		if (req.intParam("pageSize", 0) <= 0 || req.intParam("page", 0) <= 0) {
			return rows;
		}
		return new ArrayList<T>(req.page(rows));
	}

	private static <T> List<T> first(List<T> rows, int n) {
		return new ArrayList<T>(rows.subList(0, Math.min(n, rows.size())));
	}

	/** Sorts by a field, numerically when both values are numbers. */
	private static void sort(List<Map<String, Object>> rows, final String field, final boolean ascending) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				String a = s(x, field);
				String b = s(y, field);
				int c;
				try {
					c = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
				} catch (NumberFormatException e) {
					c = a.compareTo(b);
				}
				return ascending ? c : -c;
			}
		});
	}

	/** Metres from a shop (its region "lat,lng") to a point. */
	private static double distance(Map<String, Object> shop, double lat, double lng) {
		String[] at = s(shop, "region").split(",");
		return Store.distance(Double.parseDouble(at[0]), Double.parseDouble(at[1]), lat, lng);
	}

	private static String s(Map<String, Object> row, String field) {
		Object v = row == null ? null : row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

}
