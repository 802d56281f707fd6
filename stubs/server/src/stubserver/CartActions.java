/*
 * The backend replacement's calls for cart, addresses, orders and payment (stubs/server).
 *
 * The cart ("cart" table) holds one row a product and style, with the fields that the app's
 * add-to-cart sends: userId, city, productId, item (a JSON array holding the chosen style) and
 * count. The cart answers group the rows by shop; a group's id is "<userId>_<shopId>", which is
 * what the app sends back with an edit. Orders ("orders") are one row a shop with status "0"
 * (unpaid) until a balance payment pays them (status "1"); a payment through a billing service
 * only gets a transaction number. Addresses ("addresses") name their county by the codes of
 * areas.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartActions {

	/** Goods with less stock than this count as "库存紧张". */
	static final int LOW_STOCK = 10;

	private final Store store;
	private final Gson gson = new Gson();

	CartActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final CartActions a = new CartActions(server.store);
		server.on("user", "queryCartGood", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.queryCart(req, req.param("type", "0"));
			}
		});
		server.on("user", "querySpCartGood", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.queryCart(req, req.param("type", "1"));
			}
		});
		server.on("user", "editCartGood", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.editCart(req);
			}
		});
		server.on("user", "buy", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.buy(req);
			}
		});
		server.on("user", "batchBuy", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.batchBuy(req);
			}
		});
		server.on("user", "pay", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				List<String> ids = new ArrayList<String>();
				ids.add(req.param("orderId"));
				return a.pay(req, ids);
			}
		});
		server.on("user", "batchPay", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				List<String> ids = a.gson.fromJson(req.param("orderArray", "[]"), new TypeToken<List<String>>() {
				}.getType());
				return a.pay(req, ids);
			}
		});
		server.on("user", "queryUserAddress", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("list", req.page(a.store.findAll("addresses", "userId", req.param("userId"))));
			}
		});
		server.on("user", "editUserAddress", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.editAddress(req);
			}
		});
		server.on("user", "queryAreaAddress", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.areas(req);
			}
		});
		server.on("user", "querySurprise", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.surprise(req);
			}
		});
	}

	// ---- cart ----

	/**
	 * The user's cart grouped by shop, a page of shops at a time. Type "1" keeps the goods whose
	 * price fell since they were added, "2" those with little stock, anything else all. The counts
	 * are always those of the whole cart.
	 */
	Object queryCart(StubServer.Request req, String type) {
		String userId = req.param("userId");
		if (userId == null) {
			return StubServer.fail("0020", "请先登录");
		}
		int jj = 0, kc = 0, total = 0;
		Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> row : store.findAll("cart", "userId", userId)) {
				Map<String, Object> good = store.find("goods", "productId", row.get("productId"));
				if (good == null) {
					continue;
				}
				Map<String, Object> item = item(row);
				boolean cheaper = num(item.get("price")) > num(good.get("price"));
				boolean low = num(good.get("stock")) < LOW_STOCK;
				total++;
				jj += cheaper ? 1 : 0;
				kc += low ? 1 : 0;
				if (("1".equals(type) && !cheaper) || ("2".equals(type) && !low)) {
					continue;
				}
				String shopId = str(good.get("shopId"));
				Map<String, Object> shop = shops.get(shopId);
				if (shop == null) {
					shop = shopGroup(userId, shopId, good);
					shops.put(shopId, shop);
				}
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) shop.get("list");
				list.add(cartGood(good, item, str(row.get("count"))));
			}
		}
		return StubServer.ok("totalSize", total, "kcCount", kc, "jjCount", jj,
				"list", req.page(new ArrayList<Map<String, Object>>(shops.values())));
	}

	private Map<String, Object> shopGroup(String userId, String shopId, Map<String, Object> good) {
		Map<String, Object> s = store.find("shops", "shopId", shopId);
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("id", userId + "_" + shopId);
		g.put("userId", userId);
		g.put("shopId", shopId);
		g.put("shopName", s != null ? s.get("shopName") : good.get("shopName"));
		g.put("city", s != null ? s.get("city") : good.get("city"));
		g.put("shopLogo", s != null ? store.image(str(s.get("shopLogo"))) : null);
		g.put("list", new ArrayList<Object>());
		return g;
	}

	/** One cart good: the product, its chosen style with the cart's count, and all its styles. */
	private Map<String, Object> cartGood(Map<String, Object> good, Map<String, Object> item, String count) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "productId", "productName", "productDesc", "price", "oriPrice", "succCount",
				"pubStatus", "zuHe", "time" }) {
			c.put(f, good.get(f));
		}
		c.put("logo", store.image(str(good.get("logo"))));
		c.put("deliveryWay", good.containsKey("deliveryWay") ? good.get("deliveryWay") : "2");
		c.put("jfDk", good.containsKey("jfDk") ? good.get("jfDk") : "0");
		c.put("tjInShop", "0");
		// The cart's kinds: 1 goods, 2 dishes, 3 films.
		c.put("productType", "1");
		c.put("isSc", "0");
		Map<String, Object> self = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : item.entrySet()) {
			self.put(e.getKey(), str(e.getValue()));
		}
		self.put("count", count);
		List<Object> selfItem = new ArrayList<Object>();
		selfItem.add(self);
		c.put("selfItem", selfItem);
		c.put("allItem", styles(good));
		return c;
	}

	/** The styles of a product: one a colour and size, each with its id, prices and stock. */
	static List<Map<String, Object>> styles(Map<String, Object> good) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] colors = str(good.get("colors")).split(",");
		String[] sizes = str(good.get("sizes")).split(",");
		long base = (long) num(good.get("productId")) * 100;
		for (String color : colors) {
			for (String size : sizes) {
				Map<String, Object> s = new LinkedHashMap<String, Object>();
				s.put("id", String.valueOf(base + list.size() + 1));
				s.put("itemStyleType", size.trim());
				s.put("itemColType", color.trim());
				s.put("oriPrice", good.get("oriPrice"));
				s.put("price", good.get("price"));
				s.put("count", good.containsKey("stock") ? good.get("stock") : "0");
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Changes one cart good of the group "id": flag 1 deletes it; otherwise its count becomes
	 * "count" and its style the one whose id the sent item carries in its count (the app's pop
	 * window moves the new style's id there and keeps the old id in the item's id).
	 */
	Object editCart(StubServer.Request req) {
		String[] group = req.param("id", "").split("_");
		Map<String, Object> sent = first(parse(req.param("item")));
		if (group.length != 2 || sent == null) {
			return StubServer.fail("0021", "参数错误");
		}
		String productId = req.param("productId");
		synchronized (store) {
			for (Iterator<Map<String, Object>> it = store.table("cart").iterator(); it.hasNext();) {
				Map<String, Object> row = it.next();
				if (!group[0].equals(str(row.get("userId"))) || !str(productId).equals(str(row.get("productId")))
						|| !str(sent.get("id")).equals(str(item(row).get("id")))) {
					continue;
				}
				if ("1".equals(req.param("flag"))) {
					it.remove();
					return StubServer.ok();
				}
				int count = req.intParam("count", 0);
				if (count < 1) {
					return StubServer.fail("0022", "数量不能小于1");
				}
				Map<String, Object> good = store.find("goods", "productId", productId);
				for (Map<String, Object> style : good == null ? new ArrayList<Map<String, Object>>() : styles(good)) {
					if (style.get("id").equals(str(sent.get("count")))) {
						row.put("item", "[" + gson.toJson(style) + "]");
					}
				}
				row.put("count", String.valueOf(count));
				return StubServer.ok();
			}
		}
		return StubServer.fail("0023", "购物车中没有该商品");
	}

	// ---- orders and payment ----

	/** Places an order of one product with the style and count sent. */
	Object buy(StubServer.Request req) {
		String userId = req.param("userId");
		Map<String, Object> item = first(parse(req.param("item")));
		if (userId == null || req.param("productId") == null || item == null) {
			return StubServer.fail("0024", "参数错误");
		}
		Map<String, Object> line = orderLine(req.param("productId"), item, req.intParam("count", 1));
		Map<String, Object> good = store.find("goods", "productId", req.param("productId"));
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		lines.add(line);
		String orderId = placeOrder(req, good == null ? null : str(good.get("shopId")), lines);
		return StubServer.ok("orderId", orderId);
	}

	/**
	 * Places one order a shop of the "product" list; from the cart (isCartGood 1) the goods
	 * ordered leave the cart.
	 */
	Object batchBuy(StubServer.Request req) {
		String userId = req.param("userId");
		List<Map<String, Object>> shops = gson.fromJson(req.param("product", "[]"),
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		if (userId == null || shops == null || shops.isEmpty()) {
			return StubServer.fail("0025", "请选择需要购买的商品");
		}
		ArrayList<String> orderIds = new ArrayList<String>();
		synchronized (store) {
			for (Map<String, Object> shop : shops) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> products = (List<Map<String, Object>>) shop.get("listPro");
				List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> p : products) {
					String productId = str(p.get("productId"));
					Map<String, Object> style = null;
					Map<String, Object> good = store.find("goods", "productId", productId);
					for (Map<String, Object> s : good == null ? new ArrayList<Map<String, Object>>() : styles(good)) {
						if (s.get("id").equals(str(p.get("id")))) {
							style = s;
						}
					}
					if (style == null) {
						style = new LinkedHashMap<String, Object>();
						style.put("id", str(p.get("id")));
						style.put("price", String.valueOf(num(p.get("amount")) / Math.max(1, num(p.get("count")))));
					}
					lines.add(orderLine(productId, style, (int) num(p.get("count"))));
					if ("1".equals(req.param("isCartGood"))) {
						removeFromCart(userId, productId, str(p.get("id")));
					}
				}
				orderIds.add(placeOrder(req, str(shop.get("shopId")), lines));
			}
		}
		return StubServer.ok("orderArray", orderIds);
	}

	private void removeFromCart(String userId, String productId, String itemId) {
		for (Iterator<Map<String, Object>> it = store.table("cart").iterator(); it.hasNext();) {
			Map<String, Object> row = it.next();
			if (userId.equals(str(row.get("userId"))) && productId.equals(str(row.get("productId")))
					&& itemId.equals(str(item(row).get("id")))) {
				it.remove();
			}
		}
	}

	/** One product of an order, with the fields of the order beans' items. */
	private Map<String, Object> orderLine(String productId, Map<String, Object> item, int count) {
		Map<String, Object> good = store.find("goods", "productId", productId);
		double price = num(item.get("price"));
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		l.put("productId", productId);
		l.put("productDetailId", str(item.get("id")));
		l.put("id", str(item.get("id")));
		l.put("productName", good == null ? null : good.get("productName"));
		l.put("productType", "1");
		l.put("logo", good == null ? null : store.image(str(good.get("logo"))));
		l.put("itemCol", item.get("itemColType"));
		l.put("itemStyle", item.get("itemStyleType"));
		l.put("price", money(price));
		l.put("PCount", String.valueOf(count));
		l.put("amount", money(price * count));
		return l;
	}

	/** Stores an unpaid order of the lines for the request's user and address. */
	private String placeOrder(StubServer.Request req, String shopId, List<Map<String, Object>> lines) {
		Map<String, Object> shop = shopId == null ? null : store.find("shops", "shopId", shopId);
		Map<String, Object> first = lines.get(0);
		double amount = 0;
		int count = 0;
		for (Map<String, Object> l : lines) {
			amount += num(l.get("amount"));
			count += (int) num(l.get("PCount"));
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("userId", req.param("userId"));
		o.put("city", req.param("city"));
		o.put("shopId", shopId);
		o.put("shopName", shop == null ? null : shop.get("shopName"));
		for (String f : new String[] { "productId", "productName", "productType", "logo", "price", "itemCol",
				"itemStyle" }) {
			o.put(f, first.get(f));
		}
		o.put("count", String.valueOf(count));
		o.put("amount", money(amount));
		o.put("jfAmount", "0");
		o.put("list", lines);
		o.put("name", req.param("name"));
		o.put("receiveName", req.param("name"));
		o.put("mobile", req.param("mobile"));
		o.put("address", req.param("address"));
		o.put("postCode", req.param("postCode"));
		o.put("shopRemark", req.param("remark"));
		o.put("postWay", req.param("postWay"));
		o.put("payWay", req.param("payWay"));
		// 0 unpaid (待付款), 1 paid (待发货).
		o.put("status", "0");
		o.put("payStatus", "0");
		o.put("isPl", "0");
		o.put("createTime", Store.now());
		return store.insert("orders", "orderId", o);
	}

	/**
	 * Pays the user's unpaid orders (shop or ticket orders): transType 4 from the account balance (the orders become
	 * paid); 1 (Alipay) and 2 (UnionPay) only get a transaction number for the billing service,
	 * and the orders stay unpaid.
	 */
	Object pay(StubServer.Request req, List<String> orderIds) {
		synchronized (store) {
			List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
			double amount = 0;
			for (String id : orderIds) {
				Map<String, Object> o = store.find("orders", "orderId", id);
				if (o == null) {
					o = store.find("movieOrders", "orderId", id);
				}
				if (o == null) {
					return StubServer.fail("0026", "订单不存在");
				}
				if (!"0".equals(o.get("status"))) {
					return StubServer.fail("0027", "订单已支付");
				}
				orders.add(o);
				amount += num(o.get("amount"));
			}
			if (orders.isEmpty()) {
				return StubServer.fail("0026", "订单不存在");
			}
			Map<String, Object> user = store.find("users", "userId", orders.get(0).get("userId"));
			String transType = req.param("transType", "2");
			double points = num(req.param("jfAmount", "0"));
			if (user == null) {
				return StubServer.fail("0020", "请先登录");
			}
			if (num(user.get("jfBalance")) < points) {
				return StubServer.fail("0028", "积分不足");
			}
			double due = Math.max(0, amount - points / 100);
			String tn = null;
			if ("4".equals(transType)) {
				if (num(user.get("balance")) < due) {
					return StubServer.fail("0029", "账户余额不足，请先充值");
				}
				user.put("balance", money(num(user.get("balance")) - due));
				user.put("jfBalance", String.valueOf((long) (num(user.get("jfBalance")) - points)));
			} else {
				tn = String.valueOf(System.currentTimeMillis()) + orders.get(0).get("orderId");
			}
			for (Map<String, Object> o : orders) {
				for (String[] f : new String[][] { { "address", "address" }, { "receiveName", "receiveName" },
						{ "mobile", "telphone" }, { "postCode", "postCode" } }) {
					if (req.param(f[1]) != null) {
						o.put(f[0], req.param(f[1]));
					}
				}
				o.put("transType", transType);
				if (tn != null) {
					o.put("tn", tn);
				} else {
					o.put("status", "1");
					o.put("payStatus", "1");
					o.put("jfAmount", String.valueOf((long) points));
				}
			}
			return StubServer.ok("tn", tn);
		}
	}

	// ---- addresses and areas ----

	/**
	 * Adds an address (no id) or changes the user's address "id"; status 0 deletes it. The county
	 * code "city" gives the province, city and county names. A default address makes the user's
	 * others not default.
	 */
	Object editAddress(StubServer.Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return StubServer.fail("0020", "请先登录");
		}
		synchronized (store) {
			Map<String, Object> row = null;
			if (req.param("id") != null) {
				row = store.find("addresses", "id", req.param("id"));
				if (row == null || !userId.equals(row.get("userId"))) {
					return StubServer.fail("0030", "地址不存在");
				}
				if ("0".equals(req.param("status"))) {
					store.table("addresses").remove(row);
					return StubServer.ok();
				}
			}
			Map<String, Object> area = store.find("areas", "area", req.param("city"));
			if (area == null) {
				return StubServer.fail("0031", "城市不能为空！");
			}
			if (req.param("name") == null || req.param("mobile") == null || req.param("address") == null) {
				return StubServer.fail("0032", "收件人、手机号和详细地址不能为空！");
			}
			boolean isNew = row == null;
			if (isNew) {
				row = new LinkedHashMap<String, Object>();
				row.put("userId", userId);
				row.put("createTime", Store.now());
			}
			row.put("name", req.param("name"));
			row.put("mobile", req.param("mobile"));
			row.put("postCode", req.param("postCode", ""));
			row.put("pro", area.get("province"));
			row.put("proName", area.get("provinceName"));
			row.put("city", area.get("city"));
			row.put("cityName", area.get("cityName"));
			row.put("area", area.get("area"));
			row.put("areaName", area.get("areaName"));
			row.put("CAddress", req.param("address"));
			row.put("CSAddress", "" + area.get("provinceName") + area.get("cityName") + area.get("areaName")
					+ req.param("address"));
			row.put("status", "1");
			boolean isDefault = "1".equals(req.param("isDefault"));
			if (isDefault) {
				for (Map<String, Object> other : store.findAll("addresses", "userId", userId)) {
					other.put("isDefault", "0");
				}
			}
			row.put("isDefault", isDefault ? "1" : "0");
			if (isNew) {
				store.insert("addresses", "id", row);
			}
			return StubServer.ok();
		}
	}

	/** Flag 1: the provinces; 2: the cities of "province"; 3: the counties of "city". */
	Object areas(StubServer.Request req) {
		String flag = req.param("flag", "1");
		String level = "1".equals(flag) ? "province" : "2".equals(flag) ? "city" : "area";
		String parentField = "1".equals(flag) ? null : "2".equals(flag) ? "province" : "city";
		String parent = parentField == null ? null : req.param(parentField);
		Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> row : store.table("areas")) {
			if (parentField != null && !str(row.get(parentField)).equals(parent)) {
				continue;
			}
			String code = str(row.get(level));
			if (!found.containsKey(code)) {
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("code", code);
				a.put("value", row.get(level + "Name"));
				found.put(code, a);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(found.values());
		// Page size 0 asks for all.
		return StubServer.ok("address", req.intParam("pageSize", 0) > 0 ? req.page(list) : list);
	}

	/** "猜你喜欢": the goods of the city, best sellers first. */
	Object surprise(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.table("goods")) {
			if (req.param("city") != null && !req.param("city").equals(g.get("city"))) {
				continue;
			}
			Map<String, Object> p = new LinkedHashMap<String, Object>(g);
			p.put("logo", store.image(str(g.get("logo"))));
			list.add(p);
		}
		list.sort((x, y) -> Double.compare(num(y.get("succCount")), num(x.get("succCount"))));
		return StubServer.ok("list", req.page(list));
	}

	// ---- helpers ----

	/** The chosen style of a cart row: its item, sent as a JSON array (or kept as one). */
	private Map<String, Object> item(Map<String, Object> row) {
		Map<String, Object> item = first(row.get("item"));
		return item != null ? item : new LinkedHashMap<String, Object>();
	}

	private Object parse(String json) {
		return json == null ? null : gson.fromJson(json, Object.class);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> first(Object item) {
		if (item instanceof String) {
			item = parse((String) item);
		}
		if (item instanceof List && !((List<Object>) item).isEmpty()) {
			item = ((List<Object>) item).get(0);
		}
		return item instanceof Map ? (Map<String, Object>) item : null;
	}

	/** A value as text; whole numbers without ".0". */
	static String str(Object v) {
		if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())) {
			return String.valueOf(((Number) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}

	static double num(Object v) {
		try {
			return Double.parseDouble(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}
}
