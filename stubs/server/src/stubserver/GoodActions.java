/*
 * The backend replacement's calls for good and shop details, maps and sharing (stubs/server):
 * a good's detail with its items (one a colour and size of the goods row), footprints, adding to
 * the cart, collecting goods and shops, a good's comments, "seen also" goods, combinations, a
 * shop's detail and its categories and goods.
 *
 * Tables written: "cart" (cartId, userId, city, productId, item, count: the fields that the app's
 * add-to-cart request sends; item is the sent JSON array of the one chosen item), "favouriteGoods"
 * (id, userId, productId, time), "favouriteShops" (id, userId, shopId, city, time), "seenGoods"
 * (id, userId, productId, time). Data read: goods, shops, goodDetails (a good's delivery, notes and
 * pictures), goodComments, goodCombs.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class GoodActions {

	private final Store store;

	GoodActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final GoodActions a = new GoodActions(server.store);
		server.on("user", "productDetailQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.productDetail(req);
			}
		});
		server.on("user", "seeProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.seeProduct(req);
			}
		});
		server.on("user", "cartGood", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.cartGood(req);
			}
		});
		server.on("user", "collectProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.collect(req, "favouriteGoods", "productId", "goods", "dishes");
			}
		});
		server.on("user", "collectShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.collect(req, "favouriteShops", "shopId", "shops", "cinemas");
			}
		});
		server.on("user", "queryProductTalkMsg", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("listPl", req.page(a.comments(req.param("productId"))));
			}
		});
		server.on("user", "querySeeOtherProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.seeOther(req);
			}
		});
		server.on("user", "queryProductComb", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("listComb", req.page(a.combs(req.param("productId"))));
			}
		});
		server.on("user", "shopDetailQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.shopDetail(req);
			}
		});
		server.on("shop", "queryInnerStyleProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.innerStyles(req);
			}
		});
		server.on("shop", "queryProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.styleGoods(req);
			}
		});
	}

	// ---------------------------------------------------------------- goods

	/** A good's detail; isSc tells whether the asking user collected it. */
	Object productDetail(StubServer.Request req) {
		Map<String, Object> good = store.find("goods", "productId", req.param("productId"));
		if (good == null) {
			return StubServer.fail("0020", "商品不存在");
		}
		String productId = str(good, "productId");
		Map<String, Object> shop = store.find("shops", "shopId", good.get("shopId"));
		Map<String, Object> more = store.find("goodDetails", "productId", productId);
		List<Map<String, Object>> comments = comments(productId);

		Map<String, Object> res = StubServer.ok();
		res.putAll(product(good));
		res.put("item", items(good));
		res.put("itemType", types(str(good, "category")));
		res.put("subItemType", types(field(more, "subItemType", "常规销售")));
		res.put("shopInnerType", Collections.singletonList(style(str(good, "category"))));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (String pic : field(more, "pics", str(good, "logo")).split(",")) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("proUrl", store.image(pic));
			p.put("proDesc", good.get("productName"));
			pics.add(p);
		}
		res.put("productPic", pics);
		res.put("shop", shop == null ? null : shop(shop));
		List<Map<String, Object>> listComb = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comb : combs(productId)) {
			listComb.add(Collections.<String, Object>singletonMap("listProduct", comb.get("listProduct")));
		}
		res.put("listComb", listComb);
		// The shop's other goods.
		List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.findAll("goods", "shopId", good.get("shopId"))) {
			if (!productId.equals(str(g, "productId"))) {
				others.add(product(g));
			}
		}
		res.put("list", others);
		res.put("listPl", comments);
		res.put("disCount", String.valueOf(comments.size()));
		res.put("plCount", String.valueOf(comments.size()));
		res.put("isSc", store.collected("favouriteGoods", "productId", productId, req.param("userId")));
		res.put("count", good.get("stock"));
		res.put("seeCount", String.valueOf(store.findAll("seenGoods", "productId", productId).size()));
		res.put("userId", shop == null ? null : shop.get("userId"));
		res.put("deliveryWay", field(more, "deliveryWay", "2"));
		res.put("isSubscribe", field(more, "isSubscribe", "0"));
		res.put("sevenDayTh", field(more, "sevenDayTh", "1"));
		res.put("oneCompensableTen", field(more, "oneCompensableTen", "0"));
		res.put("useTsMsg", field(more, "useTsMsg", "商品以实物为准"));
		res.put("jfDk", field(good, "jfDk", "0"));
		// A good that is no longer on sale (pubStatus other than "1") has status 0: 该商品已失效.
		res.put("status", "1".equals(str(good, "pubStatus")) ? 1 : 0);
		return res;
	}

	/** A footprint: the user (if any) has seen the good; the latest visit comes first. */
	synchronized Object seeProduct(StubServer.Request req) {
		String productId = req.param("productId");
		if (store.find("goods", "productId", productId) == null) {
			return StubServer.fail("0020", "商品不存在");
		}
		String userId = req.param("userId");
		if (userId != null) {
			Map<String, Object> seen = store.mine("seenGoods", userId, "productId", productId);
			if (seen != null) {
				store.table("seenGoods").remove(seen);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", userId);
			row.put("productId", productId);
			row.put("time", Store.now());
			store.insert("seenGoods", "id", row);
		}
		return StubServer.ok();
	}

	/**
	 * Puts count of the one item (a JSON array [{id, ...}]) of the good into the user's cart; the
	 * same item again adds to its count.
	 */
	synchronized Object cartGood(StubServer.Request req) {
		String userId = req.param("userId");
		if (userId == null || store.find("users", "userId", userId) == null) {
			return StubServer.fail("0006", "请先登录");
		}
		Map<String, Object> good = store.find("goods", "productId", req.param("productId"));
		if (good == null) {
			return StubServer.fail("0020", "商品不存在");
		}
		String item = req.param("item");
		String itemId = itemId(item);
		Map<String, Object> stock = null;
		for (Map<String, Object> i : items(good)) {
			if (String.valueOf(i.get("id")).equals(itemId)) {
				stock = i;
			}
		}
		if (stock == null) {
			return StubServer.fail("0021", "请选择商品的型号和颜色");
		}
		int count = req.intParam("count", 0);
		if (count < 1) {
			return StubServer.fail("0022", "请选择购买数量");
		}
		for (Map<String, Object> row : store.findAll("cart", "userId", userId)) {
			if (str(good, "productId").equals(str(row, "productId")) && itemId.equals(itemId(str(row, "item")))) {
				count += Integer.parseInt(str(row, "count"));
				if (count > Integer.parseInt(str(stock, "count"))) {
					return StubServer.fail("0023", "库存不足");
				}
				row.put("count", String.valueOf(count));
				return StubServer.ok();
			}
		}
		if (count > Integer.parseInt(str(stock, "count"))) {
			return StubServer.fail("0023", "库存不足");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("city", req.param("city", ""));
		row.put("productId", str(good, "productId"));
		row.put("item", item);
		row.put("count", String.valueOf(count));
		store.insert("cart", "cartId", row);
		return StubServer.ok();
	}

	/**
	 * op "1" collects the good or shop for the user, "0" takes it out of the favourites; the item is
	 * looked up in target, then in alsoIn (dishes are collected as goods, cinemas as shops).
	 */
	synchronized Object collect(StubServer.Request req, String table, String idField, String target, String alsoIn) {
		String userId = req.param("userId");
		if (userId == null || store.find("users", "userId", userId) == null) {
			return StubServer.fail("0006", "请先登录");
		}
		String id = req.param(idField);
		Map<String, Object> row = store.find(target, idField, id);
		if (row == null) {
			row = store.find(alsoIn, idField, id);
		}
		if (row == null) {
			return StubServer.fail("0024", "shops".equals(target) ? "店铺不存在" : "商品不存在");
		}
		Map<String, Object> fav = store.mine(table, userId, idField, id);
		if ("1".equals(req.param("op"))) {
			if (fav == null) {
				fav = new LinkedHashMap<String, Object>();
				fav.put("userId", userId);
				fav.put(idField, id);
				if ("shops".equals(target)) {
					fav.put("city", req.param("city", ""));
				}
				fav.put("time", Store.now());
				store.insert(table, "id", fav);
				if (row.containsKey("scTimes")) {
					row.put("scTimes", String.valueOf(Integer.parseInt(str(row, "scTimes")) + 1));
				}
			}
		} else if ("0".equals(req.param("op"))) {
			if (fav != null) {
				store.table(table).remove(fav);
				if (row.containsKey("scTimes")) {
					row.put("scTimes", String.valueOf(Math.max(0, Integer.parseInt(str(row, "scTimes")) - 1)));
				}
			}
		} else {
			return StubServer.fail("0025", "操作类型错误");
		}
		return StubServer.ok();
	}

	/** The good's comments, newest first. */
	List<Map<String, Object>> comments(String productId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.findAll("goodComments", "productId", productId)) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("userLogo", c.get("userLogo") == null ? null : store.image(str(c, "userLogo")));
			d.put("plNick", c.get("plNick"));
			d.put("plContent", c.get("plContent"));
			d.put("createTime", c.get("createTime"));
			d.put("reContent", c.get("reContent"));
			list.add(d);
		}
		Collections.sort(list, (x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
		return list;
	}

	/** Goods of the same category as the good (the good itself left out), in the request's city if given. */
	Object seeOther(StubServer.Request req) {
		Map<String, Object> good = store.find("goods", "productId", req.param("productId"));
		if (good == null) {
			return StubServer.fail("0020", "商品不存在");
		}
		String city = req.param("city");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.findAll("goods", "category", good.get("category"))) {
			if (!g.get("productId").equals(good.get("productId")) && (city == null || city.equals(g.get("city")))) {
				list.add(product(g));
			}
		}
		return StubServer.ok("list", req.page(list));
	}

	/** The combinations that hold the good, each with its goods and their items. */
	List<Map<String, Object>> combs(String productId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.table("goodCombs")) {
			List<String> ids = java.util.Arrays.asList(str(c, "productIds").split(","));
			if (!ids.contains(productId)) {
				continue;
			}
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (String id : ids) {
				Map<String, Object> g = store.find("goods", "productId", id);
				if (g != null) {
					Map<String, Object> p = product(g);
					p.put("allItem", items(g));
					goods.add(p);
				}
			}
			Map<String, Object> comb = new LinkedHashMap<String, Object>();
			comb.put("id", c.get("id"));
			comb.put("combCount", String.valueOf(goods.size()));
			comb.put("shopId", c.get("shopId"));
			comb.put("combName", c.get("combName"));
			comb.put("combDesc", c.get("combDesc"));
			comb.put("priceDiscount", c.get("priceDiscount"));
			comb.put("listProduct", goods);
			list.add(comb);
		}
		return list;
	}

	// ---------------------------------------------------------------- shops

	/** A shop's detail (region is "latitude,longitude"), its goods and the shops of its type; a visit counts. */
	synchronized Object shopDetail(StubServer.Request req) {
		Map<String, Object> shop = store.find("shops", "shopId", req.param("shopId"));
		if (shop == null) {
			return StubServer.fail("0024", "店铺不存在");
		}
		shop.put("readTimes", String.valueOf(Integer.parseInt(str(shop, "readTimes")) + 1));
		List<Map<String, Object>> rela = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.findAll("shops", "shopType", shop.get("shopType"))) {
			if (s != shop) {
				rela.add(shopDetail(s));
			}
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.findAll("goods", "shopId", shop.get("shopId"))) {
			goods.add(product(g));
		}
		return StubServer.ok("detail", shopDetail(shop),
				"isSc", store.collected("favouriteShops", "shopId", shop.get("shopId"), req.param("userId")),
				"listRela", rela, "listProduct", goods, "listWt", new ArrayList<Object>());
	}

	/** The categories of the goods of the shop whose owner is userId. */
	Object innerStyles(StubServer.Request req) {
		Map<String, Object> shop = store.find("shops", "userId", req.param("userId"));
		if (shop == null) {
			return StubServer.fail("0024", "店铺不存在");
		}
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (Map<String, Object> g : store.findAll("goods", "shopId", shop.get("shopId"))) {
			names.add(str(g, "category"));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String name : names) {
			list.add(style(name));
		}
		return StubServer.ok("list", list);
	}

	/** The goods of one category (shopInnerType) of the shop whose owner is userId. */
	Object styleGoods(StubServer.Request req) {
		Map<String, Object> shop = store.find("shops", "userId", req.param("userId"));
		if (shop == null) {
			return StubServer.fail("0024", "店铺不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.findAll("goods", "shopId", shop.get("shopId"))) {
			if (g.get("category").equals(req.param("shopInnerType"))) {
				list.add(product(g));
			}
		}
		return StubServer.ok("list", req.page(list));
	}

	// ---------------------------------------------------------------- rows as the beans read them

	/** A goods row as the Product bean reads it. */
	Map<String, Object> product(Map<String, Object> g) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "productId", "price", "oriPrice", "productName", "productDesc", "succCount",
				"pubStatus", "zuHe", "time", "shopName", "shopId" }) {
			p.put(f, g.get(f));
		}
		p.put("logo", store.image(str(g, "logo")));
		p.put("productType", CatalogActions.productType(g));
		return p;
	}

	/** One item a colour and size of the goods row, each with the row's stock. */
	static List<Map<String, Object>> items(Map<String, Object> g) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		int n = 0;
		for (String color : str(g, "colors").split(",")) {
			for (String size : str(g, "sizes").split(",")) {
				Map<String, Object> i = new LinkedHashMap<String, Object>();
				i.put("id", String.valueOf(Integer.parseInt(str(g, "productId")) * 100 + ++n));
				i.put("itemColType", color);
				i.put("itemStyleType", size);
				i.put("oriPrice", g.get("oriPrice"));
				i.put("price", g.get("price"));
				i.put("count", g.get("stock"));
				items.add(i);
			}
		}
		return items;
	}

	/** A shops row as the Shop bean reads it, with the scores from its goods' comments. */
	Map<String, Object> shop(Map<String, Object> s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(s);
		m.remove("lat");
		m.remove("lng");
		m.put("shopLogo", store.image(str(s, "shopLogo")));
		m.put("image", store.image(str(s, "image")));
		m.put("userLogo", store.image(str(s, "shopLogo")));
		double[] sum = new double[3];
		int n = 0;
		for (Map<String, Object> g : store.findAll("goods", "shopId", s.get("shopId"))) {
			for (Map<String, Object> c : store.findAll("goodComments", "productId", g.get("productId"))) {
				sum[0] += Double.parseDouble(str(c, "msScore"));
				sum[1] += Double.parseDouble(str(c, "hjScore"));
				sum[2] += Double.parseDouble(str(c, "fwScore"));
				n++;
			}
		}
		m.put("shopMsCount", score(sum[0], n));
		m.put("shopHJCount", score(sum[1], n));
		m.put("shopServiceCount", score(sum[2], n));
		m.put("shopMzCount", String.valueOf(store.findAll("favouriteShops", "shopId", s.get("shopId")).size()));
		return m;
	}

	/** A shops row as the ShopDetail bean reads it. */
	Map<String, Object> shopDetail(Map<String, Object> s) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "shopId", "userId", "shopName", "shopDesc", "telephone", "readTimes", "shopType" }) {
			d.put(f, s.get(f));
		}
		d.put("image", store.image(str(s, "image")));
		d.put("region", s.get("lat") + "," + s.get("lng"));
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("proUrl", store.image(str(s, "image")));
		pic.put("proDesc", s.get("shopName"));
		d.put("listPic", Collections.singletonList(pic));
		return d;
	}

	static Map<String, Object> style(String category) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("styId", category);
		m.put("name", category);
		return m;
	}

	static List<Map<String, Object>> types(String names) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String name : names.split(",")) {
			list.add(Collections.<String, Object>singletonMap("typeName", name));
		}
		return list;
	}

	/** The id of the one item in a JSON array [{id, ...}], or "" when there is none. */
	static String itemId(String json) {
		try {
			JsonArray array = new Gson().fromJson(json, JsonArray.class);
			JsonObject item = array.get(0).getAsJsonObject();
			return String.valueOf(item.get("id").getAsInt());
		} catch (Exception e) {
			return "";
		}
	}

	static String score(double sum, int n) {
		return n == 0 ? "5.0" : String.format("%.1f", sum / n);
	}

	static String field(Map<String, Object> row, String name, String def) {
		Object v = row == null ? null : row.get(name);
		return v == null ? def : v.toString();
	}

	static String str(Map<String, Object> row, String name) {
		return String.valueOf(row.get(name));
	}

}
