/*
 * The backend replacement's calls for food ordering (stubs/server): the restaurants
 * (foodShops) by category, for delivery and near a position, the food categories, the dishes
 * (dishes) of a restaurant, by keyword and on the food home page, a dish's detail and comments
 * (dishComments), placing a food order (foodOrders) and its detail. A position ("region") is
 * "latitude,longitude"; a first part that can't be a latitude (over 90) is the longitude.
 * Distances are great-circle metres (haversine, earth radius 6371 km).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodActions {

	/** The fields of the app's Shop bean that a restaurant row carries. */
	private static final String[] SHOP_FIELDS = { "shopId", "shopName", "shopType", "shopDesc", "city",
			"address", "telephone", "readTimes", "shopServiceCount", "createTime" };

	private final Store store;

	FoodActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final FoodActions f = new FoodActions(server.store);
		server.on("user", "queryCgItemShop", req -> StubServer.ok("list", f.categories(req)));
		server.on("user", "queryCgItemShopList", req -> f.shops(req, "itemType", req.param("itemType")));
		server.on("user", "queryTakeoutShop", req -> f.shops(req, "takeout", "1"));
		server.on("user", "queryNearShop", req -> f.shops(req, null, null));
		server.on("user", "queryDishesList", req -> f.dishes(req, req.param("shopId"), null));
		server.on("user", "queryNewFood", req -> f.dishes(req, null, "new"));
		server.on("user", "queryTastyFood", req -> f.dishes(req, null, "tasty"));
		server.on("user", "queryGrouponFood", req -> f.dishes(req, null, "groupon"));
		server.on("user", "indexDcQuery", req -> f.homeColumns(req));
		server.on("user", "queryDishesDetail", req -> f.dishDetail(req));
		server.on("user", "orderFood", req -> f.order(req, "点菜"));
		server.on("user", "orderTakeout", req -> f.order(req, "外卖配送"));
		// Comments and order details of other areas share these calls: what isn't a dish or a
		// food order goes on to the action registered before this one.
		final StubServer.Action otherComments = server.action("user", "queryProductTalkMsg");
		server.on("user", "queryProductTalkMsg", req -> server.store.find("dishes", "productId", req.param("productId")) != null
				|| otherComments == null ? f.comments(req) : otherComments.handle(req));
		final StubServer.Action otherOrders = server.action("user", "queryOrderDetail");
		server.on("user", "queryOrderDetail", req -> server.store.find("foodOrders", "orderId", req.param("orderId")) != null
				|| otherOrders == null ? f.orderDetail(req) : otherOrders.handle(req));
	}

	/** The ten food categories, each with the number of the city's restaurants in it. */
	List<Map<String, Object>> categories(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.table("foodCategories")) {
			int size = 0;
			for (Map<String, Object> s : store.findAll("foodShops", "itemType", c.get("itemType"))) {
				if (inCity(s, req)) {
					size++;
				}
			}
			list.add(row("itemType", c.get("itemType"), "itemName", c.get("itemName"), "size", String.valueOf(size)));
		}
		return list;
	}

	/**
	 * The city's restaurants whose field has the value (any with a null value), whose name holds
	 * the name asked for; with a region, nearest first, each with its distance in metres.
	 */
	Object shops(StubServer.Request req, String field, String value) {
		final double[] from = position(req.param("region"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("foodShops")) {
			if (inCity(s, req) && (value == null || value.equals(s.get(field)))
					&& String.valueOf(s.get("shopName")).contains(req.param("name", ""))) {
				Map<String, Object> out = row();
				for (String k : SHOP_FIELDS) {
					out.put(k, s.get(k));
				}
				out.put("region", s.get("lat") + "," + s.get("lng"));
				out.put("shopLogo", store.image(String.valueOf(s.get("shopLogo"))));
				out.put("image", store.image(String.valueOf(s.get("shopLogo"))));
				if (from != null) {
					out.put("distance", (float) distance(from, position((String) out.get("region"))));
				}
				found.add(out);
			}
		}
		if (from != null) {
			Collections.sort(found, Comparator.comparing(s -> (Float) s.get("distance")));
		}
		return StubServer.ok("list", req.page(found));
	}

	/**
	 * Dishes of the city: a restaurant's (all with no shopId), those whose name holds the name
	 * asked for, or one home-page kind: new (latest first), tasty (most sold first) or groupon
	 * (the set meals). A page size of 0 asks for all.
	 */
	Object dishes(StubServer.Request req, String shopId, String kind) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : store.table("dishes")) {
			if (inCity(d, req) && (shopId == null || shopId.equals(d.get("shopId")))
					&& String.valueOf(d.get("productName")).contains(req.param("name", ""))
					&& (!"groupon".equals(kind) || "1".equals(d.get("zuHe")))) {
				found.add(d);
			}
		}
		if ("new".equals(kind)) {
			Collections.sort(found, Comparator.comparing(d -> String.valueOf(d.get("time")), Comparator.reverseOrder()));
		} else if ("tasty".equals(kind)) {
			Collections.sort(found, Comparator.comparing(d -> -Integer.parseInt(String.valueOf(d.get("succCount")))));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : req.intParam("pageSize", 10) <= 0 ? found : req.page(found)) {
			list.add(dish(d));
		}
		return StubServer.ok("list", list);
	}

	/** A dish as the app's FoodProduct: its one price option is allItem's first. */
	private Map<String, Object> dish(Map<String, Object> d) {
		Map<String, Object> shop = store.find("foodShops", "shopId", d.get("shopId"));
		Map<String, Object> item = row("id", number(d.get("productId")), "price", Double.parseDouble((String) d.get("price")),
				"oriPrice", Double.parseDouble((String) d.get("oriPrice")), "count", 0);
		List<Object> allItem = new ArrayList<Object>();
		allItem.add(item);
		return row("productId", number(d.get("productId")), "logo", store.image(String.valueOf(d.get("logo"))),
				"price", d.get("price"), "oriPrice", d.get("oriPrice"), "productName", d.get("productName"),
				"productDesc", d.get("productDesc"), "succCount", d.get("succCount"), "pubStatus", d.get("pubStatus"),
				"zuHe", number(d.get("zuHe")), "time", d.get("time"), "shopName", shop == null ? null : shop.get("shopName"),
				"tjInShop", d.get("tjInShop"), "shopId", d.get("shopId"), "jfDk", d.get("jfDk"),
				"plScore", Float.parseFloat((String) d.get("plScore")), "allItem", allItem);
	}

	/** The food home page's columns: new dishes (style A), tasty ones (B) and set meals (C). */
	Object homeColumns(StubServer.Request req) {
		String[][] columns = { { "新菜翘舌", "A", "new" }, { "大家爱吃", "B", "tasty" }, { "套餐团购", "C", "groupon" } };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] c : columns) {
			List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> dishes = (List<Map<String, Object>>) ((Map<String, Object>) dishes(req, null, c[2])).get("list");
			for (Map<String, Object> d : dishes) {
				products.add(row("productId", String.valueOf(d.get("productId")), "logo", d.get("logo"), "price", d.get("price"),
						"productType", "2"));
			}
			list.add(row("style", c[1], "titleName", c[0], "listProduct", products));
		}
		return StubServer.ok("list", list);
	}

	/** A dish's detail; disCount is its number of comments. */
	Object dishDetail(StubServer.Request req) {
		Map<String, Object> d = store.find("dishes", "productId", req.param("dishesId"));
		if (d == null) {
			return StubServer.fail("0020", "该菜品不存在");
		}
		Map<String, Object> shop = store.find("foodShops", "shopId", d.get("shopId"));
		List<Object> pics = new ArrayList<Object>();
		pics.add(row("proUrl", store.image(String.valueOf(d.get("logo"))), "proDesc", d.get("productName")));
		return StubServer.ok("productId", number(d.get("productId")), "logo", store.image(String.valueOf(d.get("logo"))),
				"price", d.get("price"), "oriPrice", d.get("oriPrice"), "productName", d.get("productName"),
				"productDesc", d.get("productDesc"), "succCount", d.get("succCount"), "pubStatus", d.get("pubStatus"),
				"jfDk", d.get("jfDk"), "productPic", pics, "shopId", d.get("shopId"),
				"shopName", shop == null ? null : shop.get("shopName"),
				"disCount", String.valueOf(store.findAll("dishComments", "productId", d.get("productId")).size()),
				"isSc", store.collected("favouriteGoods", "productId", d.get("productId"), req.param("userId")));
	}

	/** A page of a dish's comments, the latest first, with each commenter's nick. */
	Object comments(StubServer.Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>(
				store.findAll("dishComments", "productId", req.param("productId")));
		Collections.sort(found, Comparator.comparing(c -> String.valueOf(c.get("createTime")), Comparator.reverseOrder()));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : req.page(found)) {
			Map<String, Object> u = store.find("users", "userId", c.get("userId"));
			list.add(row("plNick", u == null ? null : u.get("nick"),
					"userLogo", u == null || u.get("image") == null ? null : store.image(String.valueOf(u.get("image"))),
					"plContent", c.get("plContent"), "createTime", c.get("createTime"), "reContent", c.get("reContent")));
		}
		return StubServer.ok("listPl", list);
	}

	/**
	 * Places a food order of a logged-in user: foodDetail is the JSON list of dishes (dishesId,
	 * count, price, amount); the recipient's name, mobile and address are required.
	 */
	synchronized Object order(StubServer.Request req, String deliveryWay) {
		Map<String, Object> user = store.find("users", "userId", req.param("userId"));
		if (user == null) {
			return StubServer.fail("0021", "请先登录");
		}
		List<Map<String, Object>> detail = null;
		try {
			detail = new Gson().fromJson(req.param("foodDetail", "[]"), new TypeToken<List<Map<String, Object>>>() {
			}.getType());
		} catch (RuntimeException e) {
			// An unreadable list counts as no dish.
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		double total = 0;
		for (Map<String, Object> i : detail == null ? new ArrayList<Map<String, Object>>() : detail) {
			Map<String, Object> d = store.find("dishes", "productId", i.get("dishesId") instanceof Number
					? ((Number) i.get("dishesId")).intValue() : null);
			int count = i.get("count") instanceof Number ? ((Number) i.get("count")).intValue() : 0;
			if (d == null || count < 1) {
				return StubServer.fail("0022", "菜品不存在");
			}
			double price = Double.parseDouble((String) d.get("price"));
			total += price * count;
			items.add(row("productId", d.get("productId"), "count", String.valueOf(count), "price", d.get("price"),
					"amount", String.format("%.2f", price * count)));
		}
		if (items.isEmpty()) {
			return StubServer.fail("0023", "您还没有点菜，请先点菜！");
		}
		if (req.param("name") == null || req.param("mobile") == null || req.param("address") == null) {
			return StubServer.fail("0024", "请先填写收货地址！");
		}
		Map<String, Object> first = store.find("dishes", "productId", items.get(0).get("productId"));
		Map<String, Object> o = row("userId", user.get("userId"), "shopId", first.get("shopId"), "city", req.param("city"),
				"receiveName", req.param("name"), "mobile", req.param("mobile"), "address", req.param("address"),
				"postWay", req.param("postWay"), "payWay", req.param("payWay"), "remark", req.param("remark", ""),
				"amount", req.param("amount", String.format("%.2f", total)), "deliveryWay", deliveryWay,
				"payStatus", "0", "status", "0", "createTime", Store.now(),
				"items", items);
		String id = store.insert("foodOrders", "orderId", o);
		return StubServer.ok("orderId", id);
	}

	/** A food order as the app's QueryOrderDetailResponse, its dishes in list. */
	Object orderDetail(StubServer.Request req) {
		Map<String, Object> o = store.find("foodOrders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0025", "订单不存在");
		}
		Map<String, Object> shop = store.find("foodShops", "shopId", o.get("shopId"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> items = (List<Map<String, Object>>) o.get("items");
		for (Map<String, Object> i : items) {
			Map<String, Object> d = store.find("dishes", "productId", i.get("productId"));
			list.add(row("id", i.get("productId"), "productId", i.get("productId"), "productName", d.get("productName"),
					"price", i.get("price"), "PCount", i.get("count"), "amount", i.get("amount"),
					"logo", store.image(String.valueOf(d.get("logo"))), "productType", "2", "itemCol", "", "itemStyle", ""));
		}
		return StubServer.ok("orderId", o.get("orderId"), "userId", o.get("userId"), "shopId", o.get("shopId"),
				"shopName", shop.get("shopName"), "shopLogo", store.image(String.valueOf(shop.get("shopLogo"))),
				"shopMobile", shop.get("telephone"), "amount", o.get("amount"), "payAmount", o.get("amount"),
				"receiveName", o.get("receiveName"), "mobile", o.get("mobile"), "address", o.get("address"),
				"remark", o.get("remark"), "deliveryWay", o.get("deliveryWay"), "payType", o.get("payWay"),
				"payStatus", o.get("payStatus"), "status", o.get("status"), "createTime", o.get("createTime"),
				"productType", "2", "list", list);
	}

	/** A row whose city is the one asked for; with no city asked for, any. */
	private static boolean inCity(Map<String, Object> row, StubServer.Request req) {
		return req.param("city") == null || req.param("city").equals(row.get("city"));
	}

	/** The latitude and longitude of a region, or null. */
	static double[] position(String region) {
		String[] parts = region == null ? new String[0] : region.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double a = Double.parseDouble(parts[0].trim());
			double b = Double.parseDouble(parts[1].trim());
			return Math.abs(a) > 90 ? new double[] { b, a } : new double[] { a, b };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Haversine metres between two latitude/longitude pairs. */
	static double distance(double[] p, double[] q) {
		return Store.distance(p[0], p[1], q[0], q[1]);
	}

	/** A whole number given as a string or a JSON number. */
	private static int number(Object v) {
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
	}

	private static Map<String, Object> row(Object... fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			m.put((String) fields[i], fields[i + 1]);
		}
		return m;
	}
}
