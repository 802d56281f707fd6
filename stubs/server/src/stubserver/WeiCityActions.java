/*
 * The backend replacement's calls for WeiCity posts, comments and search (stubs/server):
 * the square and its filter, writing a post, a post's detail, comments, likes, views and forwards
 * with their lists, liking a comment, the secretary's notes, the WeiCity settings, the post search
 * with its history and hot words, the square's ads; a user's posts, talks and pictures, the messages
 * about posts (comments on the user's posts, posts that @ the user, posts the user liked), the shop
 * accounts, reports and the block list. The calls run one at a time.
 *
 * Tables: posts (msgType "1" a post, "2" a talk (说说); isPublic "1" on the square, "2" in the
 * author's xiaowo; the secretary's notes are the posts of user "0"; atFriends the ids a post
 * mentions), postpics (a post's pictures and linked goods), notetalks (opType "1" comment, "2" like,
 * "3" view, "4" forward, as the app sends them), commentzans, wcsettings, notesearches (a user's
 * post searches), hotwords, wcads (no seed: no ads), reports, blacks, shopstaff (the staff accounts of a shop owner).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiCityActions {

	private final Store store;

	WeiCityActions(Store store) {
		this.store = store;
	}

	public static void register(StubServer server) {
		final WeiCityActions a = new WeiCityActions(server.store);
		server.on("user", "publicNoteQuery", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.square(req);
			}
		});
		server.on("user", "writeNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.writeNote(req);
			}
		});
		server.on("user", "queryNoteDetail", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.detail(req);
			}
		});
		server.on("user", "talkNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.talk(req);
			}
		});
		server.on("user", "queryTalkNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.talks(req);
			}
		});
		server.on("user", "zanPl", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.likeComment(req);
			}
		});
		server.on("user", "getWcMessage", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.secretary(req);
			}
		});
		server.on("user", "querySet", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				Map<String, Object> s = a.settings(req.param("userId"));
				return StubServer.ok("isAt", s.get("isAt"), "isCheng", s.get("isCheng"), "isCy", s.get("isCy"),
						"isFs", s.get("isFs"), "isPl", s.get("isPl"), "isSx", s.get("isSx"));
			}
		});
		server.on("user", "set", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.set(req);
			}
		});
		server.on("user", "searchNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.search(req);
			}
		});
		server.on("user", "queryNoteSearchHis", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.searchHistory(req);
			}
		});
		// One call clears the user's whole search history: the posts' here, the goods' where it is kept.
		final StubServer.Action clearGoodsHistory = server.action("user", "clearSearchHis");
		server.on("user", "clearSearchHis", new StubServer.Action() {
			public Object handle(StubServer.Request req) throws Exception {
				Object res = a.clearSearchHistory(req);
				return clearGoodsHistory == null ? res : clearGoodsHistory.handle(req);
			}
		});
		server.on("user", "queryNoteSearchHot", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.hotWords(req);
			}
		});
		StubServer.Action ads = new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.ads(req);
			}
		};
		server.on("user", "chengAdQuery", ads);
		server.on("user", "noteSearchAdQuery", ads);
		server.on("user", "querySelfTalk", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.ofUser(req, "2");
			}
		});
		server.on("user", "queryNote", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.ofUser(req, "1");
			}
		});
		server.on("user", "getPlMessage", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.commentsOnMine(req);
			}
		});
		server.on("user", "getAtMessage", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.mentioning(req);
			}
		});
		server.on("user", "getZanMessage", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.likedBy(req);
			}
		});
		server.on("user", "queryAlbum", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.album(req);
			}
		});
		server.on("user", "getShopUser", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.shopAccounts(req);
			}
		});
		server.on("user", "report", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.report(req);
			}
		});
		server.on("user", "pullBlack", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.block(req);
			}
		});
	}


	static int count(Object v) {
		return v == null || String.valueOf(v).isEmpty() ? 0 : Integer.parseInt(String.valueOf(v));
	}

	// ---- posts as the app's beans see them

	/** The talk records (comments, likes, views or forwards) of a post. */
	List<Map<String, Object>> talksOf(Object postId, String opType) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.findAll("notetalks", "postId", postId)) {
			if (opType.equals(t.get("opType"))) {
				found.add(t);
			}
		}
		return found;
	}

	boolean liked(Object postId, String userId) {
		for (Map<String, Object> t : talksOf(postId, "2")) {
			if (String.valueOf(t.get("userId")).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The author's nick and picture; the secretary's notes carry their own. */
	String nick(Map<String, Object> post) {
		Map<String, Object> u = store.find("users", "userId", post.get("userId"));
		return u != null ? String.valueOf(u.get("nick")) : (String) post.get("nick");
	}

	String logo(Map<String, Object> post) {
		Map<String, Object> u = store.find("users", "userId", post.get("userId"));
		Object image = u != null ? u.get("image") : post.get("logo");
		return image == null ? null : store.image(String.valueOf(image));
	}

	List<Map<String, Object>> pics(Object postId) {
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : store.findAll("postpics", "postId", postId)) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("proUrl", store.image(String.valueOf(p.get("proUrl"))));
			pic.put("decs", p.get("decs"));
			pic.put("productType", p.get("productType"));
			pic.put("proDesc", p.get("proDesc"));
			pics.add(pic);
		}
		return pics;
	}

	/** The users that the post mentions, as AtInfo. */
	List<Map<String, Object>> mentions(Map<String, Object> post) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : String.valueOf(post.get("atFriends")).split(",")) {
			Map<String, Object> u = store.find("users", "userId", id.trim());
			if (u != null) {
				Map<String, Object> at = new LinkedHashMap<String, Object>();
				at.put("id", u.get("userId"));
				at.put("nick", u.get("nick"));
				at.put("image", store.image(String.valueOf(u.get("image"))));
				list.add(at);
			}
		}
		return list;
	}

	/** The quoted post of a forward, as NoteInfo, or null. */
	Map<String, Object> quoted(Map<String, Object> post) {
		Map<String, Object> src = store.find("posts", "id", post.get("sourceId"));
		if (src == null) {
			return null;
		}
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("id", src.get("id"));
		note.put("userLogo", logo(src));
		note.put("content", src.get("content"));
		note.put("yuyin", src.get("yuyin"));
		note.put("isCheng", settings(String.valueOf(src.get("userId"))).get("isCheng"));
		note.put("pic", pics(src.get("id")));
		return note;
	}

	/** A post with its author, pictures and counts, as NotePublic, NoteDetail and the detail answer read it. */
	Map<String, Object> view(Map<String, Object> post, String viewer) {
		Object id = post.get("id");
		String yuyin = String.valueOf(post.get("yuyin"));
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("id", id);
		v.put("userId", post.get("userId"));
		v.put("nick", nick(post));
		v.put("userLogo", logo(post));
		v.put("msgTitle", post.get("msgTitle"));
		v.put("content", post.get("content"));
		v.put("keyWord", post.get("keyWord"));
		v.put("isPublic", post.get("isPublic"));
		v.put("createTime", post.get("createTime"));
		v.put("yuyin", yuyin.isEmpty() ? "" : store.image(yuyin));
		v.put("bussId", post.get("bussId"));
		v.put("isZz", post.get("isZz"));
		v.put("sourceId", post.get("sourceId"));
		v.put("zzCount", String.valueOf(talksOf(id, "4").size()));
		v.put("disCount", String.valueOf(talksOf(id, "1").size()));
		v.put("zaCount", String.valueOf(talksOf(id, "2").size()));
		v.put("seeCount", String.valueOf(talksOf(id, "3").size()));
		v.put("isZan", liked(id, viewer) ? 1 : 0);
		v.put("isCheng", settings(String.valueOf(post.get("userId"))).get("isCheng"));
		v.put("isCy", 0);
		v.put("pic", pics(id));
		v.put("listAt", mentions(post));
		v.put("note", quoted(post));
		return v;
	}

	List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return String.valueOf(y.get("createTime")).compareTo(String.valueOf(x.get("createTime")));
			}
		});
		return sorted;
	}

	List<Map<String, Object>> views(List<Map<String, Object>> posts, String viewer) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : posts) {
			list.add(view(p, viewer));
		}
		return list;
	}

	// ---- the square, writing and the detail

	/** The square: public posts, of the authors of one gender if asked, newest first or (orderBy 2) most liked first. */
	synchronized Object square(StubServer.Request req) {
		String gender = req.param("gender");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(store.table("posts"))) {
			if (!"1".equals(p.get("msgType")) || !"1".equals(p.get("isPublic"))) {
				continue;
			}
			Map<String, Object> author = store.find("users", "userId", p.get("userId"));
			if (gender == null || author != null && gender.equals(author.get("gender"))) {
				found.add(p);
			}
		}
		if ("2".equals(req.param("orderBy"))) {
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					return talksOf(y.get("id"), "2").size() - talksOf(x.get("id"), "2").size();
				}
			});
		}
		return StubServer.ok("list", views(req.page(found), req.param("userId", "0")));
	}

	/**
	 * A new post or talk. A talk (msgType "2") is plain text in the author's xiaowo. A post's
	 * content is the app's list of parts, {msgType, msgContent, desc, bussId} written with single
	 * quotes: "1" text, "2" a photo, "3" voice (bussId its seconds), "4" a linked good (bussId its
	 * product).
	 */
	synchronized Object writeNote(StubServer.Request req) {
		String userId = req.param("userId");
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0101", "请先登录");
		}
		boolean talk = "2".equals(req.param("msgType"));
		if (!talk && req.param("msgTitle") == null) {
			return StubServer.fail("0102", "请输入标题！");
		}
		List<Map<String, String>> parts;
		if (talk) {
			Map<String, String> text = new LinkedHashMap<String, String>();
			text.put("msgType", "1");
			text.put("msgContent", req.param("content", ""));
			parts = Collections.singletonList(text);
		} else {
			JsonReader in = new JsonReader(new StringReader(req.param("content", "[]")));
			in.setLenient(true);
			parts = new Gson().fromJson(in, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		}
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("userId", userId);
		post.put("msgType", req.param("msgType", "1"));
		post.put("msgTitle", req.param("msgTitle", ""));
		post.put("content", "");
		post.put("keyWord", req.param("keyWord", ""));
		post.put("isPublic", talk ? "2" : req.param("isPublic", "1"));
		post.put("createTime", Store.now());
		post.put("yuyin", "");
		post.put("bussId", "0");
		post.put("isZz", "0");
		post.put("sourceId", "");
		post.put("atFriends", req.param("atFriends", ""));
		post.put("city", req.param("city", ""));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Map<String, String> part : parts) {
			String type = part.get("msgType");
			String body = part.get("msgContent") == null ? "" : part.get("msgContent");
			if ("1".equals(type)) {
				post.put("content", body);
			} else if ("3".equals(type)) {
				post.put("yuyin", imageName(body));
				post.put("bussId", part.get("bussId") == null ? "0" : part.get("bussId"));
			} else if ("2".equals(type) || "4".equals(type)) {
				Map<String, Object> pic = new LinkedHashMap<String, Object>();
				pic.put("proUrl", imageName(body));
				pic.put("decs", part.get("desc") == null ? "" : part.get("desc"));
				pic.put("productType", "4".equals(type) ? "1" : "");
				pic.put("proDesc", "4".equals(type) ? part.get("bussId") : "");
				pics.add(pic);
			}
		}
		if (String.valueOf(post.get("content")).trim().isEmpty()) {
			return StubServer.fail("0103", "请输入正文！");
		}
		String id = store.insert("posts", "id", post);
		for (Map<String, Object> pic : pics) {
			pic.put("postId", id);
			store.table("postpics").add(pic);
		}
		return StubServer.ok("id", id);
	}

	/** The name under which this server serves a picture URL it handed out (other URLs stay as they are). */
	String imageName(String url) {
		String prefix = store.baseUrl + "img/";
		return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
	}

	synchronized Object detail(StubServer.Request req) {
		Map<String, Object> post = store.find("posts", "id", req.param("id"));
		if (post == null) {
			return StubServer.fail("0104", "微贴不存在");
		}
		Map<String, Object> res = StubServer.ok();
		res.putAll(view(post, req.param("userId", "0")));
		res.put("listPl", records(newestFirst(talksOf(post.get("id"), "1"))));
		return res;
	}

	// ---- comments, likes, views and forwards

	/** opType "1" comments, "2" likes (once a user), "3" views, "4" forwards (the forward is also a new post quoting this one). */
	synchronized Object talk(StubServer.Request req) {
		String userId = req.param("userId");
		String opType = req.param("opType", "");
		Map<String, Object> post = store.find("posts", "id", req.param("id"));
		if (post == null) {
			return StubServer.fail("0104", "微贴不存在");
		}
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0101", "请先登录");
		}
		if (!Arrays.asList("1", "2", "3", "4").contains(opType)) {
			return StubServer.fail("0105", "操作类型不正确");
		}
		if ("1".equals(opType) && req.param("content", "").trim().isEmpty()) {
			return StubServer.fail("0106", "请输入评论内容！");
		}
		if ("2".equals(opType) && liked(post.get("id"), userId)) {
			return StubServer.fail("0107", "已经点过赞了");
		}
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("postId", post.get("id"));
		t.put("userId", userId);
		t.put("opType", opType);
		t.put("content", req.param("content", ""));
		t.put("createTime", Store.now());
		t.put("city", req.param("city", ""));
		store.insert("notetalks", "id", t);
		if ("4".equals(opType)) {
			Map<String, Object> fw = new LinkedHashMap<String, Object>();
			fw.put("userId", userId);
			fw.put("msgType", "1");
			fw.put("msgTitle", post.get("msgTitle"));
			fw.put("content", req.param("content", ""));
			fw.put("keyWord", post.get("keyWord"));
			fw.put("isPublic", "1");
			fw.put("createTime", t.get("createTime"));
			fw.put("yuyin", "");
			fw.put("bussId", "0");
			fw.put("isZz", "1");
			fw.put("sourceId", post.get("id"));
			fw.put("atFriends", "");
			store.insert("posts", "id", fw);
		}
		return StubServer.ok();
	}

	/** A post's comments, likes, views or forwards, newest first, as TalkRecord. */
	synchronized Object talks(StubServer.Request req) {
		if (store.find("posts", "id", req.param("id")) == null) {
			return StubServer.fail("0104", "微贴不存在");
		}
		return StubServer.ok("list", records(req.page(newestFirst(talksOf(req.param("id"), req.param("opType", ""))))));
	}

	List<Map<String, Object>> records(List<Map<String, Object>> talks) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : talks) {
			Map<String, Object> u = store.find("users", "userId", t.get("userId"));
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("id", t.get("id"));
			r.put("userId", t.get("userId"));
			r.put("logo", u == null ? null : store.image(String.valueOf(u.get("image"))));
			r.put("nick", u == null ? null : u.get("nick"));
			r.put("city", t.get("city"));
			r.put("content", t.get("content"));
			r.put("createTime", t.get("createTime"));
			r.put("zaCount", String.valueOf(store.findAll("commentzans", "talkId", t.get("id")).size()));
			list.add(r);
		}
		return list;
	}

	/** A like of a comment, once a user. */
	synchronized Object likeComment(StubServer.Request req) {
		Map<String, Object> t = store.find("notetalks", "id", req.param("id"));
		String userId = req.param("userId");
		if (t == null || !"1".equals(t.get("opType"))) {
			return StubServer.fail("0108", "评论不存在");
		}
		for (Map<String, Object> z : store.findAll("commentzans", "talkId", t.get("id"))) {
			if (String.valueOf(z.get("userId")).equals(userId)) {
				return StubServer.fail("0107", "已经点过赞了");
			}
		}
		Map<String, Object> z = new LinkedHashMap<String, Object>();
		z.put("talkId", t.get("id"));
		z.put("userId", userId);
		store.table("commentzans").add(z);
		return StubServer.ok();
	}

	/** The rows of the asked page; a page size of 0 asks for all. */
	static List<Map<String, Object>> pageOrAll(StubServer.Request req, List<Map<String, Object>> rows) {
		return req.intParam("pageSize", 10) == 0 ? rows : req.page(rows);
	}

	/** A user's posts (msgType "1") or talks ("2"), newest first, as NoteDetail. */
	synchronized Object ofUser(StubServer.Request req, String msgType) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(store.findAll("posts", "userId", req.param("userId")))) {
			if (msgType.equals(p.get("msgType"))) {
				found.add(p);
			}
		}
		return StubServer.ok("list", views(pageOrAll(req, found), req.param("userId")));
	}

	// ---- the messages about posts

	/** Other users' comments on the user's posts, newest first: each its post as NoteDetail with the comment and its author. */
	synchronized Object commentsOnMine(StubServer.Request req) {
		String me = req.param("userId", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : newestFirst(store.findAll("notetalks", "opType", "1"))) {
			Map<String, Object> post = store.find("posts", "id", t.get("postId"));
			Map<String, Object> u = store.find("users", "userId", t.get("userId"));
			if (post != null && u != null && me.equals(String.valueOf(post.get("userId"))) && !me.equals(String.valueOf(t.get("userId")))) {
				Map<String, Object> v = view(post, me);
				v.put("createTime", t.get("createTime"));
				v.put("plContent", t.get("content"));
				v.put("plUserId", t.get("userId"));
				v.put("plNick", u.get("nick"));
				v.put("plLogo", store.image(String.valueOf(u.get("image"))));
				rows.add(v);
			}
		}
		return StubServer.ok("list", req.page(rows));
	}

	/** The posts that mention (@) the user, newest first, as NoteDetail. */
	synchronized Object mentioning(StubServer.Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(store.table("posts"))) {
			if (Arrays.asList(String.valueOf(p.get("atFriends")).split("\\s*,\\s*")).contains(req.param("userId"))) {
				found.add(p);
			}
		}
		return StubServer.ok("list", views(req.page(found), req.param("userId")));
	}

	/** The posts that the user liked (我赞过的微贴), latest like first, as NoteDetail. */
	synchronized Object likedBy(StubServer.Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : newestFirst(store.findAll("notetalks", "userId", req.param("userId")))) {
			Map<String, Object> post = store.find("posts", "id", t.get("postId"));
			if ("2".equals(t.get("opType")) && post != null) {
				found.add(post);
			}
		}
		return StubServer.ok("list", views(req.page(found), req.param("userId")));
	}

	/** The pictures of a user's posts, newest first, as Pic. */
	synchronized Object album(StubServer.Request req) {
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(store.findAll("posts", "userId", req.param("userId")))) {
			pics.addAll(pics(p.get("id")));
		}
		return StubServer.ok("list", pageOrAll(req, pics));
	}

	/** The staff accounts of the user's shop, as Vip. */
	synchronized Object shopAccounts(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> staff : req.page(store.findAll("shopstaff", "ownerId", req.param("userId")))) {
			Map<String, Object> u = store.find("users", "userId", staff.get("userId"));
			if (u != null) {
				Map<String, Object> vip = new LinkedHashMap<String, Object>();
				vip.put("id", u.get("userId"));
				vip.put("nick", u.get("nick"));
				vip.put("realName", staff.get("realName"));
				vip.put("image", store.image(String.valueOf(u.get("image"))));
				vip.put("isCheng", settings(String.valueOf(u.get("userId"))).get("isCheng"));
				vip.put("isCy", 0);
				list.add(vip);
			}
		}
		return StubServer.ok("list", list);
	}

	synchronized Object report(StubServer.Request req) {
		if (store.find("users", "userId", req.param("userId")) == null) {
			return StubServer.fail("0101", "请先登录");
		}
		if (req.param("content") == null) {
			return StubServer.fail("0111", "请填写举报原因");
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("userId", req.param("userId"));
		r.put("otherId", req.param("otherId"));
		r.put("content", req.param("content"));
		r.put("createTime", Store.now());
		store.table("reports").add(r);
		return StubServer.ok();
	}

	/** op "1" puts the other user on the user's block list, any other op takes them off. */
	synchronized Object block(StubServer.Request req) {
		String userId = req.param("userId");
		String otherId = req.param("otherId");
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0101", "请先登录");
		}
		List<Map<String, Object>> blocks = store.table("blacks");
		for (Map<String, Object> b : new ArrayList<Map<String, Object>>(blocks)) {
			if (String.valueOf(b.get("userId")).equals(userId) && String.valueOf(b.get("otherId")).equals(otherId)) {
				blocks.remove(b);
			}
		}
		if ("1".equals(req.param("op"))) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("userId", userId);
			b.put("otherId", otherId);
			blocks.add(b);
		}
		return StubServer.ok();
	}

	// ---- the secretary and the settings

	/** The secretary's notes (the posts of user "0"), newest first, as NoteDetail. */
	synchronized Object secretary(StubServer.Request req) {
		List<Map<String, Object>> notes = store.findAll("posts", "userId", "0");
		return StubServer.ok("list", views(req.page(newestFirst(notes)), req.param("userId", "0")));
	}

	/** The user's WeiCity settings; a user who set nothing has everything on and posts open to all (isCheng "1"). */
	synchronized Map<String, Object> settings(String userId) {
		Map<String, Object> s = store.find("wcsettings", "userId", userId);
		if (s == null) {
			s = new LinkedHashMap<String, Object>();
			s.put("userId", userId);
			for (String k : new String[] { "isAt", "isCheng", "isCy", "isFs", "isPl", "isSx" }) {
				s.put(k, "1");
			}
		}
		return s;
	}

	/** isCheng: "0" only the author sees the posts, "1" everyone, "2" the author's friends. */
	synchronized Object set(StubServer.Request req) {
		String userId = req.param("userId");
		if (store.find("users", "userId", userId) == null) {
			return StubServer.fail("0101", "请先登录");
		}
		String isCheng = req.param("isCheng");
		if (!Arrays.asList("0", "1", "2").contains(isCheng)) {
			return StubServer.fail("0109", "设置不正确");
		}
		Map<String, Object> s = settings(userId);
		if (!store.table("wcsettings").contains(s)) {
			store.table("wcsettings").add(s);
		}
		for (String k : new String[] { "isAt", "isCheng", "isCy", "isFs", "isPl", "isSx" }) {
			if (req.param(k) != null) {
				s.put(k, req.param(k));
			}
		}
		return StubServer.ok();
	}

	// ---- search, its history and the hot words

	static boolean matches(Map<String, Object> post, String key) {
		for (String f : new String[] { "msgTitle", "content", "keyWord" }) {
			if (String.valueOf(post.get(f)).contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** The square's posts that hold the word in their title, text or key word; the search is kept in the user's history and counts for the hot words. */
	synchronized Object search(StubServer.Request req) {
		String key = req.param("name");
		if (key == null) {
			return StubServer.fail("0110", "请输入搜索内容");
		}
		String userId = req.param("userId", "0");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(store.table("posts"))) {
			if ("1".equals(p.get("msgType")) && "1".equals(p.get("isPublic")) && matches(p, key)) {
				found.add(p);
			}
		}
		if (store.find("users", "userId", userId) != null) {
			Map<String, Object> his = null;
			for (Map<String, Object> h : store.findAll("notesearches", "userId", userId)) {
				if (key.equals(h.get("name"))) {
					his = h;
				}
			}
			if (his == null) {
				his = new LinkedHashMap<String, Object>();
				his.put("userId", userId);
				his.put("name", key);
				his.put("searchType", "3");
				store.table("notesearches").add(his);
			}
			his.put("time", Store.now());
		}
		Map<String, Object> hot = null;
		for (Map<String, Object> h : store.findAll("hotwords", "name", key)) {
			hot = h;
		}
		if (hot == null) {
			hot = new LinkedHashMap<String, Object>();
			hot.put("name", key);
			hot.put("searchType", "3");
			hot.put("createTime", Store.now());
			hot.put("status", "1");
			hot.put("city", "");
			hot.put("count", "0");
			store.insert("hotwords", "id", hot);
		}
		hot.put("count", String.valueOf(count(hot.get("count")) + 1));
		return StubServer.ok("list", views(req.page(found), userId));
	}

	/** The user's searches, latest first, as UserSearch; isUpdate is 1 when a post that the word finds came after the search. */
	synchronized Object searchHistory(StubServer.Request req) {
		List<Map<String, Object>> his = new ArrayList<Map<String, Object>>(store.findAll("notesearches", "userId", req.param("userId")));
		Collections.sort(his, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time")));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : req.page(his)) {
			int update = 0;
			for (Map<String, Object> p : store.table("posts")) {
				if ("1".equals(p.get("isPublic")) && matches(p, String.valueOf(h.get("name")))
						&& String.valueOf(p.get("createTime")).compareTo(String.valueOf(h.get("time"))) > 0) {
					update = 1;
				}
			}
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("name", h.get("name"));
			s.put("isUpdate", update);
			list.add(s);
		}
		return StubServer.ok("list", list);
	}

	synchronized Object clearSearchHistory(StubServer.Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return StubServer.fail("0101", "请先登录");
		}
		store.table("notesearches").removeAll(store.findAll("notesearches", "userId", userId));
		return StubServer.ok();
	}

	/** The most searched words, as SearchHotNote. */
	synchronized Object hotWords(StubServer.Request req) {
		List<Map<String, Object>> words = new ArrayList<Map<String, Object>>(
				store.findAll("hotwords", "searchType", req.param("searchType", "3")));
		Collections.sort(words, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return count(y.get("count")) - count(x.get("count"));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : req.page(words)) {
			Map<String, Object> h = new LinkedHashMap<String, Object>(w);
			h.remove("count");
			list.add(h);
		}
		return StubServer.ok("list", list);
	}

	/** The WeiCity ads of the city (an ad without a city shows everywhere), as AdItem. */
	synchronized Object ads(StubServer.Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : store.table("wcads")) {
			Object city = ad.get("city");
			if (city == null || String.valueOf(city).isEmpty() || String.valueOf(city).equals(req.param("city"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(ad);
				item.put("pic1", store.image(String.valueOf(ad.get("pic1"))));
				list.add(item);
			}
		}
		return StubServer.ok("list", list, "size", list.size());
	}
}
