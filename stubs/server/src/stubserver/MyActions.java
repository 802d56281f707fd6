/*
 * The backend replacement's calls for the my tab: orders, favourites, profile, settings, wallet and city (stubs/server).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyActions {

	/** The order fields that the picture URLs go out for. */
	private static final String[] ORDER_IMAGES = { "logo", "shopLogo", "userQrCode", "shopQrCode" };

	private final Store store;

	MyActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final MyActions a = new MyActions(server.store);
		server.on("user", "queryUserCenter", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.userCenter(req);
			}
		});
		server.on("user", "queryUserDetail", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.userDetail(req);
			}
		});
		server.on("user", "userModify", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.userModify(req);
			}
		});
		server.on("user", "checkMobileBd", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.bindMobile(req);
			}
		});
		server.on("user", "suggest", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.suggest(req);
			}
		});
		server.on("user", "incrementAcccount", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.charge(req);
			}
		});
		server.on("file", "upload", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.upload(req);
			}
		});
		server.on("user", "queryOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.orders(req);
			}
		});
		server.on("user", "queryOrderDetail", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.orderDetail(req);
			}
		});
		// Each order step is allowed from the statuses whose order rows show its button.
		server.on("user", "cancleShopOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.step(req, "6", "该订单不能取消", "0");
			}
		});
		server.on("user", "remindShopOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.remind(req);
			}
		});
		server.on("user", "receiveOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.step(req, "4", "该订单还未发货", "3");
			}
		});
		server.on("user", "reBackOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.reBack(req);
			}
		});
		server.on("user", "deleteOrder", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.deleteOrder(req);
			}
		});
		server.on("user", "discussProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.discuss(req);
			}
		});
		server.on("user", "queryCollectProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.products(req, "favouriteGoods");
			}
		});
		server.on("user", "querySeeProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.products(req, "seenGoods");
			}
		});
		server.on("user", "queryCollectShop", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.shops(req);
			}
		});
	}

	private Map<String, Object> user(StubServer.Request req) {
		return store.find("users", "userId", req.param("userId"));
	}

	private static String str(Map<String, Object> row, String field, String def) {
		Object v = row.get(field);
		return v == null ? def : String.valueOf(v);
	}

	private String image(Object name) {
		return name == null ? null : store.image(String.valueOf(name));
	}


	/** The user's profile with the counts of the orders in each state and of the favourites. */
	Object userCenter(StubServer.Request req) {
		Map<String, Object> u = user(req);
		if (u == null) {
			return StubServer.fail("0020", "用户不存在");
		}
		List<Map<String, Object>> orders = store.findAll("orders", "userId", u.get("userId"));
		int[] counts = new int[5];
		for (Map<String, Object> o : orders) {
			String status = str(o, "status", "0");
			if (status.equals("0")) {
				counts[0]++;
			} else if (status.equals("1")) {
				counts[1]++;
			} else if (status.equals("3")) {
				counts[2]++;
			} else if (status.equals("4") && str(o, "isPl", "0").equals("0")) {
				counts[3]++;
			} else if (status.equals("5")) {
				counts[4]++;
			}
		}
		return StubServer.ok("userId", u.get("userId"), "nick", u.get("nick"), "image", image(u.get("image")),
				"city", u.get("city"), "degree", str(u, "degree", "1"), "jfBalance", u.get("jfBalance"),
				"balance", u.get("balance"), "bugCount", String.valueOf(orders.size()),
				"needPayCount", String.valueOf(counts[0]), "needSendCount", String.valueOf(counts[1]),
				"needReceiveCount", String.valueOf(counts[2]), "needDiscussCount", String.valueOf(counts[3]),
				"needPayBackCount", String.valueOf(counts[4]),
				"collectProduct", String.valueOf(store.findAll("favouriteGoods", "userId", u.get("userId")).size()),
				"collectShop", String.valueOf(store.findAll("favouriteShops", "userId", u.get("userId")).size()),
				"readProduct", String.valueOf(store.findAll("seenGoods", "userId", u.get("userId")).size()));
	}

	Object userDetail(StubServer.Request req) {
		Map<String, Object> u = user(req);
		if (u == null) {
			return StubServer.fail("0020", "用户不存在");
		}
		return StubServer.ok("image", image(u.get("image")), "nick", u.get("nick"), "gender", str(u, "gender", "1"),
				"mobile", u.get("mobile"), "degree", str(u, "degree", "1"), "jfBalance", u.get("jfBalance"),
				"balance", u.get("balance"));
	}

	/** Stores the profile fields that the request carries; a picture URL of this server keeps its name. */
	synchronized Object userModify(StubServer.Request req) {
		Map<String, Object> u = user(req);
		if (u == null) {
			return StubServer.fail("0020", "用户不存在");
		}
		for (String field : new String[] { "nick", "gender", "mobile", "address" }) {
			if (req.param(field) != null) {
				u.put(field, req.param(field));
			}
		}
		String image = req.param("image");
		if (image != null) {
			u.put("image", image.startsWith(store.image("")) ? image.substring(store.image("").length()) : image);
		}
		return StubServer.ok();
	}

	/** Binds a mobile number that no other user has. */
	synchronized Object bindMobile(StubServer.Request req) {
		Map<String, Object> u = user(req);
		String mobile = req.param("mobile");
		if (u == null || mobile == null) {
			return StubServer.fail("0021", "手机号不能为空");
		}
		for (Map<String, Object> other : store.table("users")) {
			if (other != u && (mobile.equals(other.get("mobile")) || mobile.equals(other.get("username")))) {
				return StubServer.fail("0022", "该手机号已被绑定");
			}
		}
		u.put("mobile", mobile);
		return StubServer.ok();
	}

	Object suggest(StubServer.Request req) {
		if (req.param("suggestion") == null) {
			return StubServer.fail("0023", "意见或建议不能为空");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", req.param("userId"));
		row.put("city", req.param("city"));
		row.put("suggestion", req.param("suggestion"));
		row.put("time", Store.now());
		store.insert("suggestions", "suggestionId", row);
		return StubServer.ok();
	}

	/** A top-up waits for its payment: the billing stand-in gets its number. */
	Object charge(StubServer.Request req) {
		if (user(req) == null) {
			return StubServer.fail("0020", "用户不存在");
		}
		try {
			if (Double.parseDouble(req.param("amount", "0")) <= 0) {
				return StubServer.fail("0024", "请输入充值金额");
			}
		} catch (NumberFormatException e) {
			return StubServer.fail("0024", "请输入充值金额");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", req.param("userId"));
		row.put("transType", req.param("transType"));
		row.put("amount", req.param("amount"));
		row.put("status", "0");
		row.put("time", Store.now());
		String id = store.insert("charges", "chargeId", row);
		String tn = "TN" + id;
		row.put("tn", tn);
		return StubServer.ok("tn", tn);
	}

	/** Keeps the name of each uploaded file; the answer is the URL its picture is served under. */
	Object upload(StubServer.Request req) {
		if (req.files.isEmpty()) {
			return StubServer.fail("0025", "没有上传文件");
		}
		String part = req.files.keySet().iterator().next();
		String original = req.param(part, req.param("userPhotoFileName", "file"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("size", String.valueOf(new File(req.files.get(part)).length()));
		String id = store.insert("uploads", "uploadId", row);
		String name = "upload" + id + "_" + original;
		row.put("name", name);
		return StubServer.ok("url", store.image(name));
	}

	/** The order as the order beans read it, its pictures as URLs and its state fields always present. */
	private Map<String, Object> orderOut(Map<String, Object> o) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(o);
		for (String field : ORDER_IMAGES) {
			if (o.get(field) != null) {
				out.put(field, image(o.get(field)));
			}
		}
		out.put("status", str(o, "status", "0"));
		out.put("isPl", str(o, "isPl", "0"));
		return out;
	}

	/** The user's orders, newest first, filtered by the given state, shop category, name and time fields. */
	Object orders(StubServer.Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String type = req.param("type");
		String name = req.param("name");
		for (Map<String, Object> o : store.findAll("orders", "userId", req.param("userId"))) {
			Map<String, Object> out = orderOut(o);
			if (!matches(req, out, "status") || !matches(req, out, "isPl") || !matches(req, out, "payStatus")) {
				continue;
			}
			if (type != null) {
				Map<String, Object> shop = store.find("shops", "shopId", o.get("shopId"));
				if (shop == null || !type.equals(shop.get("shopType"))) {
					continue;
				}
			}
			if (name != null && !str(o, "productName", "").contains(name) && !str(o, "shopName", "").contains(name)) {
				continue;
			}
			String time = str(o, "createTime", "");
			if (req.param("startTime") != null && time.compareTo(req.param("startTime")) < 0
					|| req.param("endTime") != null && time.compareTo(req.param("endTime")) > 0) {
				continue;
			}
			found.add(out);
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return str(y, "createTime", "").compareTo(str(x, "createTime", ""));
			}
		});
		return StubServer.ok("list", new ArrayList<Map<String, Object>>(req.page(found)));
	}

	private static boolean matches(StubServer.Request req, Map<String, Object> row, String field) {
		return req.param(field) == null || req.param(field).equals(row.get(field));
	}

	Object orderDetail(StubServer.Request req) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0030", "订单不存在");
		}
		Map<String, Object> out = orderOut(o);
		out.put("resultCode", "0000");
		out.put("resultDesc", "成功");
		return out;
	}

	/** Moves an order in one of the given statuses to the new status. */
	synchronized Object step(StubServer.Request req, String to, String refusal, String... from) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0030", "订单不存在");
		}
		String status = str(o, "status", "0");
		for (String s : from) {
			if (s.equals(status)) {
				o.put("status", to);
				if (to.equals("4")) {
					o.put("isPl", "0");
					o.put("tradeTime", Store.now());
				}
				return StubServer.ok();
			}
		}
		return StubServer.fail("0031", refusal);
	}

	/** The shop is reminded to send a paid order: the order counts the reminders. */
	synchronized Object remind(StubServer.Request req) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0030", "订单不存在");
		}
		if (!"1".equals(str(o, "status", "0"))) {
			return StubServer.fail("0031", "该订单不在待发货状态");
		}
		o.put("remindTimes", String.valueOf(Integer.parseInt(str(o, "remindTimes", "0")) + 1));
		o.put("remindTime", Store.now());
		return StubServer.ok();
	}

	/** A paid order, sent or not, goes back: it waits for the refund with the user's remark. */
	synchronized Object reBack(StubServer.Request req) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		Object res = step(req, "5", "该订单不能退货", "1", "3");
		if (o != null && "5".equals(o.get("status"))) {
			o.put("payStatus", "2");
			o.put("backRemark", req.param("remark", ""));
		}
		return res;
	}

	/** Only a cancelled or received order can be deleted. */
	synchronized Object deleteOrder(StubServer.Request req) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0030", "订单不存在");
		}
		String status = str(o, "status", "0");
		if (!status.equals("6") && !status.equals("4")) {
			return StubServer.fail("0031", "该订单不能删除");
		}
		store.table("orders").remove(o);
		return StubServer.ok();
	}

	/**
	 * Comments a received, not yet commented order: content is a JSON list of {content, productId},
	 * each comment must have text; each becomes a row of productComments.
	 */
	synchronized Object discuss(StubServer.Request req) {
		Map<String, Object> o = store.find("orders", "orderId", req.param("orderId"));
		if (o == null) {
			return StubServer.fail("0030", "订单不存在");
		}
		if (!"4".equals(str(o, "status", "0")) || !"0".equals(str(o, "isPl", "0"))) {
			return StubServer.fail("0031", "该订单不能评价");
		}
		List<Map<String, String>> comments;
		try {
			comments = new Gson().fromJson(req.param("content", "[]"),
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
		} catch (RuntimeException e) {
			comments = null;
		}
		if (comments == null || comments.isEmpty()) {
			return StubServer.fail("0032", "评价内容不能为空");
		}
		for (Map<String, String> c : comments) {
			if (c.get("content") == null || c.get("content").trim().length() == 0) {
				return StubServer.fail("0032", "评价内容不能为空");
			}
		}
		Map<String, Object> u = store.find("users", "userId", o.get("userId"));
		for (Map<String, String> c : comments) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("orderId", o.get("orderId"));
			row.put("productId", c.get("productId") != null ? c.get("productId") : o.get("productId"));
			row.put("userId", o.get("userId"));
			row.put("nick", u == null ? null : u.get("nick"));
			row.put("content", c.get("content"));
			row.put("msScore", req.param("msScore"));
			row.put("serviceScore", req.param("serviceScore"));
			row.put("hjScore", req.param("hjScore"));
			row.put("time", Store.now());
			store.insert("productComments", "commentId", row);
		}
		o.put("isPl", "1");
		return StubServer.ok();
	}

	/** The rows of a page; the favourites screens ask with pageSize 0 for all of them. */
	private static <T> List<T> pageOrAll(StubServer.Request req, List<T> rows) {
		return req.intParam("pageSize", 10) <= 0 ? rows : req.page(rows);
	}

	/**
	 * The goods and dishes that the user's rows of the table (favourites or seen goods) name, newest first;
	 * productType tells the list which page a row opens (1 a good, 2 a dish).
	 */
	Object products(StubServer.Request req, String table) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rows = store.findAll(table, "userId", req.param("userId"));
		Collections.reverse(rows);
		for (Map<String, Object> f : rows) {
			Map<String, Object> good = store.find("goods", "productId", f.get("productId"));
			String type = "1";
			if (good == null) {
				good = store.find("dishes", "productId", f.get("productId"));
				type = "2";
			}
			if (good != null) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(good);
				out.put("logo", image(good.get("logo")));
				out.put("productType", type);
				list.add(out);
			}
		}
		return StubServer.ok("list", new ArrayList<Map<String, Object>>(pageOrAll(req, list)));
	}

	/** The shops and cinemas that the user collected, newest first. */
	Object shops(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rows = store.findAll("favouriteShops", "userId", req.param("userId"));
		Collections.reverse(rows);
		for (Map<String, Object> f : rows) {
			Map<String, Object> shop = store.find("shops", "shopId", f.get("shopId"));
			if (shop == null) {
				shop = store.find("cinemas", "shopId", f.get("shopId"));
			}
			if (shop != null) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(shop);
				out.put("shopLogo", image(shop.get("shopLogo")));
				out.put("image", image(shop.get("image")));
				list.add(out);
			}
		}
		return StubServer.ok("list", new ArrayList<Map<String, Object>>(pageOrAll(req, list)));
	}
}
