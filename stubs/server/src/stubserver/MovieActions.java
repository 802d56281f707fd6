/*
 * The backend replacement's calls for movies (stubs/server): the film ads, the films
 * showing and coming, the city's cinemas (a cinema's page too), the film deals at cinemas with
 * their details, showings and seats, likes and comments, the film notes and their replies, the
 * group-buy films by cinema, and ticket orders. Data: films, cinemas, filmProducts, showings,
 * seats, filmComments, filmNotes, filmNoteReplies and filmAds; orders go to movieOrders.
 * queryProduct, queryProductTalkMsg, zanProduct, buy and shopDetailQuery are shared with other
 * areas: calls that are not about a film deal or a cinema go on to the handler registered before.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MovieActions {

	private final Store store;

	MovieActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final MovieActions m = new MovieActions(server.store);
		server.on("user", "indexAdDyQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.ads(req);
			}
		});
		server.on("user", "queryOnlineFilm", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.films(req);
			}
		});
		server.on("user", "queryCityCinema", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.cinemas(req);
			}
		});
		server.on("user", "queryFilmDetail", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.detail(req);
			}
		});
		server.on("user", "queryTgFilm", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.groupBuy(req);
			}
		});
		server.on("user", "queryFilmNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.notes(req);
			}
		});
		server.on("user", "plFilmNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.reply(req, false);
			}
		});
		server.on("user", "hfPl", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return m.reply(req, true);
			}
		});
		final StubServer.Action products = earlier(server, "queryProduct");
		server.on("user", "queryProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				return "2".equals(req.param("queryType")) ? m.products(req) : products.handle(req);
			}
		});
		final StubServer.Action talks = earlier(server, "queryProductTalkMsg");
		server.on("user", "queryProductTalkMsg", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				return m.product(req.param("productId")) != null ? m.comments(req) : talks.handle(req);
			}
		});
		final StubServer.Action zan = earlier(server, "zanProduct");
		server.on("user", "zanProduct", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				return m.product(req.param("productId")) != null ? m.zan(req) : zan.handle(req);
			}
		});
		final StubServer.Action buy = earlier(server, "buy");
		server.on("user", "buy", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				return m.product(req.param("productId")) != null ? m.buy(req) : buy.handle(req);
			}
		});
		final StubServer.Action shop = earlier(server, "shopDetailQuery");
		server.on("user", "shopDetailQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				Map<String, Object> c = m.store.find("cinemas", "shopId", req.param("shopId"));
				return c != null ? m.cinemaPage(c, req.param("userId")) : shop.handle(req);
			}
		});
	}

	/** The handler of an area registered before this one; without one, the item is unknown. */
	private static StubServer.Action earlier(StubServer server, String action) {
		StubServer.Action a = server.action("user", action);
		return a != null ? a : new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.fail("0404", "没有找到");
			}
		};
	}

	Map<String, Object> product(String productId) {
		return store.find("filmProducts", "productId", productId);
	}

	/** The rows whose field is the request's value; all rows when the request leaves it out. */
	private List<Map<String, Object>> where(String table, String field, String value) {
		return value == null ? new ArrayList<Map<String, Object>>(store.table(table)) : store.findAll(table, field, value);
	}

	/** A page of the rows; a page size of 0 asks for all of them. */
	private static <T> List<T> page(StubServer.Request req, List<T> rows) {
		return req.intParam("pageSize", 10) == 0 ? rows : req.page(rows);
	}

	private static Map<String, Object> copy(Map<String, Object> row, String... fields) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String f : fields) {
			out.put(f, row.get(f));
		}
		return out;
	}

	private static void newestFirst(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime")));
			}
		});
	}


	Object ads(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : where("filmAds", "city", req.param("city"))) {
			Map<String, Object> ad = copy(a, "adId", "titleName", "style");
			ad.put("logo", store.image(String.valueOf(a.get("logo"))));
			ad.put("pic1", store.image(String.valueOf(a.get("pic1"))));
			list.add(ad);
		}
		return StubServer.ok("list", list, "size", list.size());
	}

	/** The films of the status asked for (1 showing, 2 coming), each with its comment count. */
	Object films(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : page(req, where("films", "status", req.param("status")))) {
			Map<String, Object> film = copy(f, "id", "status", "filmName", "dyName", "zyName", "onDate",
					"onTimeDesc", "regionArea", "styleDesc", "dyDesc", "score", "dyTime", "xhCount", "productId");
			film.put("hbLogo", store.image(String.valueOf(f.get("hbLogo"))));
			film.put("city", req.param("city"));
			int pl = 0;
			for (Map<String, Object> p : store.findAll("filmProducts", "filmId", f.get("id"))) {
				pl += store.findAll("filmComments", "productId", p.get("productId")).size();
			}
			film.put("plCount", pl);
			list.add(film);
		}
		return StubServer.ok("list", list);
	}

	/** A cinema as a row of the cinemas list (CinemaInfo), or with asShop as a film's shop (Shop). */
	private Map<String, Object> cinemaInfo(Map<String, Object> c, boolean asShop) {
		Map<String, Object> out = copy(c, "shopId", "userId", "shopName", "shopType", "shopDesc", "city", "region",
				"address", "telephone", "descTagList", "isChain", "isMainStore", "parentId", "createTime", "readTimes",
				"scTimes", "sxTimes", "shopMsCount", "shopHJCount", "shopServiceCount", "shopMzCount");
		out.put("shopLogo", store.image(String.valueOf(c.get("shopLogo"))));
		if (asShop) {
			out.put("image", store.image(String.valueOf(c.get("image"))));
		} else {
			out.put("nick", c.get("nick"));
			out.put("ppCount", c.get("ppCount"));
		}
		return out;
	}

	Object cinemas(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : page(req, where("cinemas", "city", req.param("city")))) {
			list.add(cinemaInfo(c, false));
		}
		return StubServer.ok("list", list);
	}

	/**
	 * A cinema's page: its detail (each visit counts), whether userId collected it, no notes,
	 * products or related shops.
	 */
	Object cinemaPage(Map<String, Object> c, String userId) {
		synchronized (store) {
			c.put("readTimes", String.valueOf(Integer.parseInt(String.valueOf(c.get("readTimes"))) + 1));
		}
		Map<String, Object> detail = copy(c, "shopId", "userId", "shopName", "shopDesc", "telephone", "region",
				"readTimes", "shopType");
		detail.put("image", store.image(String.valueOf(c.get("image"))));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("proUrl", store.image(String.valueOf(c.get("image"))));
		pic.put("proDesc", c.get("shopName"));
		pics.add(pic);
		detail.put("listPic", pics);
		return StubServer.ok("detail", detail, "isSc", store.collected("favouriteShops", "shopId", c.get("shopId"), userId),
				"listRela", new ArrayList<Object>(), "listProduct", new ArrayList<Object>(), "listWt", new ArrayList<Object>());
	}

	/** One film deal as a list row: the deal, its film and its cinema. */
	private Map<String, Object> dyInfo(Map<String, Object> p) {
		Map<String, Object> film = store.find("films", "id", p.get("filmId"));
		Map<String, Object> cinema = store.find("cinemas", "shopId", p.get("shopId"));
		Map<String, Object> out = copy(p, "productId", "productName", "productDesc", "price", "oriPrice", "shopId",
				"succCount", "pubStatus", "productType", "zuHe", "ssCount", "time", "tjInShop");
		out.put("logo", store.image(String.valueOf(p.get("logo"))));
		out.put("shopName", cinema.get("shopName"));
		out.put("region", cinema.get("region"));
		out.put("score", film.get("score"));
		out.put("plScore", film.get("score"));
		out.put("xhCount", film.get("xhCount"));
		out.put("onDate", film.get("onDate"));
		out.put("dyTime", film.get("dyTime"));
		out.put("plCount", String.valueOf(store.findAll("filmComments", "productId", p.get("productId")).size()));
		return out;
	}

	/** The film deals at the city's cinemas, of a film whose name holds the name asked for, at the cinema asked for. */
	private List<Map<String, Object>> deals(String city, String name, String shopId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : where("filmProducts", "shopId", shopId)) {
			Map<String, Object> cinema = store.find("cinemas", "shopId", p.get("shopId"));
			Map<String, Object> film = store.find("films", "id", p.get("filmId"));
			if ((city == null || city.equals(cinema.get("city")))
					&& (name == null || String.valueOf(film.get("filmName")).contains(name))) {
				found.add(p);
			}
		}
		return found;
	}

	Object products(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(req, deals(req.param("city"), req.param("name"), req.param("shopId")))) {
			list.add(dyInfo(p));
		}
		return StubServer.ok("list", list);
	}

	/**
	 * A film deal's page: the film, the deal, its cinema, and as its items the seats of its
	 * showings that are not sold yet (a sold seat is not offered).
	 */
	Object detail(StubServer.Request req) {
		Map<String, Object> p = product(req.param("productId"));
		if (p == null) {
			return StubServer.fail("0901", "该影片不存在");
		}
		Map<String, Object> film = store.find("films", "id", p.get("filmId"));
		Map<String, Object> cinema = store.find("cinemas", "shopId", p.get("shopId"));
		Map<String, Object> res = StubServer.ok();
		res.putAll(copy(film, "regionArea", "dyDesc", "styleDesc", "onTimeDesc", "onDate", "zyName", "dyName",
				"dyTime", "xhCount"));
		res.putAll(copy(p, "productId", "shopId", "price", "oriPrice", "productName", "productDesc", "keyWord", "jfDk",
				"pubStatus", "succCount"));
		res.put("score", Float.parseFloat(String.valueOf(film.get("score"))));
		res.put("city", cinema.get("city"));
		res.put("shopName", cinema.get("shopName"));
		res.put("logo", store.image(String.valueOf(film.get("hbLogo"))));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("proUrl", store.image(String.valueOf(p.get("logo"))));
		pic.put("proDesc", p.get("productName"));
		pics.add(pic);
		res.put("productPic", pics);
		String comments = String.valueOf(store.findAll("filmComments", "productId", p.get("productId")).size());
		res.put("plCount", comments);
		res.put("disCount", comments);
		List<Map<String, Object>> zans = store.findAll("filmZans", "productId", p.get("productId"));
		res.put("zanCount", zans.size());
		int isZan = 0;
		for (Map<String, Object> z : zans) {
			if (z.get("userId").equals(req.param("userId"))) {
				isZan = 1;
			}
		}
		res.put("isZan", isZan);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> s : store.findAll("showings", "productId", p.get("productId"))) {
				for (Map<String, Object> seat : store.findAll("seats", "showingId", s.get("showingId"))) {
					if (!"1".equals(seat.get("sold"))) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("id", Integer.parseInt(String.valueOf(seat.get("seatId"))));
						item.put("itemStyleType", s.get("time") + " " + s.get("hall"));
						item.put("itemColType", seat.get("seat"));
						item.put("price", Double.parseDouble(String.valueOf(s.get("price"))));
						item.put("oriPrice", Double.parseDouble(String.valueOf(s.get("oriPrice"))));
						item.put("count", 1);
						items.add(item);
					}
				}
			}
		}
		res.put("allItem", items);
		res.put("shop", cinemaInfo(cinema, true));
		return res;
	}

	/** A like of a film deal, once a user. */
	synchronized Object zan(StubServer.Request req) {
		String userId = req.param("userId");
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0007", "请先登录");
		}
		for (Map<String, Object> z : store.findAll("filmZans", "productId", req.param("productId"))) {
			if (userId.equals(z.get("userId"))) {
				return StubServer.fail("0902", "已经赞过了");
			}
		}
		Map<String, Object> z = new LinkedHashMap<String, Object>();
		z.put("userId", userId);
		z.put("productId", req.param("productId"));
		store.insert("filmZans", "id", z);
		return StubServer.ok();
	}

	/** A film deal's comments, newest first. */
	Object comments(StubServer.Request req) {
		List<Map<String, Object>> rows = store.findAll("filmComments", "productId", req.param("productId"));
		newestFirst(rows);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : page(req, rows)) {
			Map<String, Object> pl = copy(c, "plNick", "plContent", "createTime", "reContent");
			pl.put("userLogo", store.image(String.valueOf(c.get("userLogo"))));
			list.add(pl);
		}
		return StubServer.ok("listPl", list);
	}

	/**
	 * A ticket order for a film deal: its item is a seat of the deal's showings that is not sold
	 * yet; the seat becomes sold and the order is kept (unpaid).
	 */
	synchronized Object buy(StubServer.Request req) {
		String userId = req.param("userId");
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0007", "请先登录");
		}
		String seatId = null;
		if (req.param("item") != null) {
			JsonArray items = new Gson().fromJson(req.param("item"), JsonArray.class);
			if (items.size() > 0 && ((JsonObject) items.get(0)).has("id")) {
				seatId = ((JsonObject) items.get(0)).get("id").getAsString();
			}
		}
		Map<String, Object> seat = store.find("seats", "seatId", seatId);
		Map<String, Object> showing = seat == null ? null : store.find("showings", "showingId", seat.get("showingId"));
		if (showing == null || !showing.get("productId").equals(req.param("productId"))) {
			return StubServer.fail("0903", "请选择座位");
		}
		if ("1".equals(seat.get("sold"))) {
			return StubServer.fail("0904", "该座位已售出，请重新选座");
		}
		seat.put("sold", "1");
		Map<String, Object> p = product(req.param("productId"));
		p.put("succCount", String.valueOf(Integer.parseInt(String.valueOf(p.get("succCount"))) + 1));
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("userId", userId);
		order.put("productId", p.get("productId"));
		order.put("shopId", p.get("shopId"));
		order.put("showingId", showing.get("showingId"));
		order.put("seatId", seat.get("seatId"));
		order.put("seat", showing.get("time") + " " + showing.get("hall") + " " + seat.get("seat"));
		order.put("amount", req.param("amount", String.valueOf(showing.get("price"))));
		order.put("remark", req.param("remark", ""));
		order.put("status", "0");
		order.put("createTime", Store.now());
		String id = store.insert("movieOrders", "orderId", order);
		return StubServer.ok("orderId", id);
	}

	/** The city's cinemas that have film deals, each with its deals. */
	Object groupBuy(StubServer.Request req) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : where("cinemas", "city", req.param("city"))) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : store.findAll("filmProducts", "shopId", c.get("shopId"))) {
				list.add(dyInfo(p));
			}
			if (!list.isEmpty()) {
				Map<String, Object> g = copy(c, "region", "shopName", "shopDesc");
				g.put("shopId", Integer.parseInt(String.valueOf(c.get("shopId"))));
				g.put("list", list);
				groups.add(g);
			}
		}
		return StubServer.ok("list", page(req, groups));
	}

	/** The film notes of the city, newest first, each with its replies. */
	Object notes(StubServer.Request req) {
		List<Map<String, Object>> rows = where("filmNotes", "city", req.param("city"));
		newestFirst(rows);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : page(req, rows)) {
			Map<String, Object> note = copy(n, "id", "filmName", "content", "createTime", "seeCount");
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : store.findAll("filmNoteReplies", "noteId", n.get("id"))) {
				Map<String, Object> reply = copy(r, "id", "nick", "content", "reUserId");
				reply.put("logo", store.image(String.valueOf(r.get("logo"))));
				replies.add(reply);
			}
			note.put("list", replies);
			list.add(note);
		}
		return StubServer.ok("list", list);
	}

	/** A reply to a film note (id is the note's), or with toReply to one of its replies (id is the reply's). */
	synchronized Object reply(StubServer.Request req, boolean toReply) {
		Map<String, Object> user = store.find("users", "userId", req.param("userId"));
		if (user == null) {
			return StubServer.fail("0007", "请先登录");
		}
		if (req.param("content") == null) {
			return StubServer.fail("0905", "请输入评论内容");
		}
		Map<String, Object> replied = toReply ? store.find("filmNoteReplies", "id", req.param("id")) : null;
		Object noteId = toReply ? (replied == null ? null : replied.get("noteId")) : req.param("id");
		if (store.find("filmNotes", "id", noteId) == null) {
			return StubServer.fail("0906", "该影趣不存在");
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("noteId", noteId);
		r.put("userId", user.get("userId"));
		r.put("nick", user.get("nick"));
		r.put("logo", user.get("image"));
		r.put("content", req.param("content"));
		r.put("reUserId", toReply ? replied.get("userId") : "0");
		r.put("createTime", Store.now());
		store.insert("filmNoteReplies", "id", r);
		return StubServer.ok();
	}
}
