/*
 * The backend replacement's calls for WeiCity circles, friends, letters and messages (stubs/server):
 * a user's home header (its counts from the posts that WeiCityActions keeps; the home's posts and the
 * messages about posts are answered there), the users to add, follows and the friend lists, private
 * letters, the message centre and its chats.
 * Tables: follows, homes (a user's level and visits), letters, msgCenter, chatMsgs.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialActions {

	private final Store store;

	SocialActions(Store store) {
		this.store = store;
	}

	public static void register(final StubServer server) {
		final SocialActions s = new SocialActions(server.store);
		server.on("user", "queryChengCenter", s::chengCenter);
		server.on("user", "queryUser", s::users);
		server.on("user", "friendList", s::friends);
		server.on("user", "addFriend", s::addFriend);
		server.on("user", "postMessage", s::postLetter);
		server.on("user", "getSxMessage", s::letters);
		server.on("user", "getSxRollMessage", s::newLetters);
		server.on("user", "queryMsg", s::messages);
		server.on("user", "delMessage", s::deleteMessage);
		server.on("user", "clearMsg", s::clearChat);
		server.on("user", "sendChatMsg", s::sendChat);
		server.on("user", "queryHisChatMsg", req -> s.chats(req, false));
		server.on("user", "queryChatMsg", req -> s.chats(req, true));
	}

	// ---- homes and friends

	/**
	 * A user's home header: who, the counts of their posts (msgType "1"), talks ("2"), pictures and
	 * the likes on them, of follows, and whether the viewer follows.
	 */
	Object chengCenter(StubServer.Request req) {
		Map<String, Object> u = user(req.param("userId"));
		if (u == null) {
			return StubServer.fail("0101", "该用户不存在");
		}
		String id = str(u.get("userId"));
		int posts = 0;
		int talks = 0;
		int pics = 0;
		int zan = 0;
		for (Map<String, Object> p : store.findAll("posts", "userId", id)) {
			if ("2".equals(p.get("msgType"))) {
				talks++;
			} else {
				posts++;
			}
			pics += store.findAll("postpics", "postId", p.get("id")).size();
			for (Map<String, Object> t : store.findAll("notetalks", "postId", p.get("id"))) {
				zan += "2".equals(t.get("opType")) ? 1 : 0;
			}
		}
		Map<String, Object> home = store.find("homes", "userId", id);
		return StubServer.ok("name", u.get("nick"), "logo", logo(u), "degree", home == null ? "1" : home.get("degree"),
				"zanNum", String.valueOf(zan), "seeNum", home == null ? "0" : home.get("seeNum"),
				"weiTCount", String.valueOf(posts), "picCount", String.valueOf(pics),
				"friendsCount", String.valueOf(store.findAll("follows", "userId", id).size()),
				"ssCount", String.valueOf(talks), "isF", follows(req.param("seeUserId"), id) ? 1 : 0);
	}

	/** The users of the asked city (all users without one), as the people to add. */
	Object users(StubServer.Request req) {
		Map<String, Object> area = store.find("cities", "area", req.param("city"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : store.table("users")) {
			String[] place = str(u.get("city")).split("\\|");
			if (area == null || place.length > 1 && place[1].equals(area.get("city"))) {
				rows.add(person(u));
			}
		}
		return StubServer.ok("list", req.page(rows));
	}

	/** The users that a user follows. */
	Object friends(StubServer.Request req) {
		String id = req.param("userId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.findAll("follows", "userId", id)) {
			Map<String, Object> u = user(str(f.get("friendId")));
			if (u != null) {
				Map<String, Object> row = person(u);
				row.put("isCheng", "1");
				row.put("isCy", follows(str(u.get("userId")), id) ? 1 : 0);
				rows.add(row);
			}
		}
		return StubServer.ok("list", req.page(rows));
	}

	/** op 1 follows friendId, op 0 stops following. */
	Object addFriend(StubServer.Request req) {
		String id = req.param("userId");
		String friend = req.param("friendId");
		if (user(id) == null || user(friend) == null) {
			return StubServer.fail("0101", "该用户不存在");
		}
		synchronized (store) {
			boolean following = follows(id, friend);
			if ("0".equals(req.param("op"))) {
				if (!following) {
					return StubServer.fail("0103", "尚未关注该用户");
				}
				for (Map<String, Object> f : store.findAll("follows", "userId", id)) {
					if (friend.equals(f.get("friendId"))) {
						store.table("follows").remove(f);
					}
				}
				return StubServer.ok();
			}
			if (id.equals(friend)) {
				return StubServer.fail("0104", "不能关注自己");
			}
			if (following) {
				return StubServer.fail("0102", "已经关注过了");
			}
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("userId", id);
			f.put("friendId", friend);
			store.table("follows").add(f);
			return StubServer.ok();
		}
	}

	// ---- private letters

	/** Sends a letter from userId to otherId. */
	Object postLetter(StubServer.Request req) {
		String content = req.param("content");
		if (content == null || content.trim().isEmpty()) {
			return StubServer.fail("0111", "私信内容不能为空");
		}
		if (user(req.param("userId")) == null || user(req.param("otherId")) == null) {
			return StubServer.fail("0101", "该用户不存在");
		}
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		l.put("sender", req.param("userId"));
		l.put("receiver", req.param("otherId"));
		l.put("content", content);
		l.put("contentType", req.param("contentType", "0"));
		l.put("time", Store.now());
		store.insert("letters", "letterId", l);
		return StubServer.ok();
	}

	/**
	 * With otherId: the letters between the two users, newest first. Without: the user's box, the
	 * latest letter of each conversation, sent or received, newest first. A box row opens the
	 * conversation with its sender (MyPrivateLetterFragment), so there the row names the other user.
	 */
	Object letters(StubServer.Request req) {
		String me = req.param("userId");
		String other = req.param("otherId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (other != null) {
			for (Map<String, Object> l : newestFirst(between(me, other), "time")) {
				rows.add(letter(l, me));
			}
		} else {
			List<String> others = new ArrayList<String>();
			List<Map<String, Object>> mine = store.findAll("letters", "receiver", me);
			mine.addAll(store.findAll("letters", "sender", me));
			for (Map<String, Object> l : newestFirst(mine, "time")) {
				String party = str(me.equals(l.get("sender")) ? l.get("receiver") : l.get("sender"));
				if (!others.contains(party)) {
					others.add(party);
					Map<String, Object> row = letter(l, me);
					row.put("sender", party);
					rows.add(row);
				}
			}
		}
		return StubServer.ok("list", pageOrAll(req, rows));
	}

	/** The letters between the two users after starTime, newest first. */
	Object newLetters(StubServer.Request req) {
		String me = req.param("userId");
		String since = req.param("starTime", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : newestFirst(between(me, req.param("otherId")), "time")) {
			if (str(l.get("time")).compareTo(since) > 0) {
				rows.add(letter(l, me));
			}
		}
		return StubServer.ok("list", rows);
	}

	private List<Map<String, Object>> between(String a, String b) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : store.findAll("letters", "sender", a)) {
			if (str(l.get("receiver")).equals(b)) {
				found.add(l);
			}
		}
		for (Map<String, Object> l : store.findAll("letters", "sender", b)) {
			if (str(l.get("receiver")).equals(a) && !a.equals(b)) {
				found.add(l);
			}
		}
		return found;
	}

	/** A letter as the user me sees it: nick and logo are the other user's, cLogo is me's. */
	private Map<String, Object> letter(Map<String, Object> l, String me) {
		boolean sent = me.equals(l.get("sender"));
		Map<String, Object> other = user(str(sent ? l.get("receiver") : l.get("sender")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("sender", l.get("sender"));
		row.put("receiver", l.get("receiver"));
		row.put("nick", other == null ? "" : other.get("nick"));
		row.put("logo", other == null ? "" : logo(other));
		row.put("cLogo", logo(user(me)));
		row.put("time", l.get("time"));
		row.put("content", l.get("content"));
		row.put("contentType", l.get("contentType"));
		row.put("isSend", sent ? "1" : "0");
		return row;
	}

	// ---- the message centre and its chats

	/** The user's messages, of the type when one is asked, newest first. */
	Object messages(StubServer.Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : newestFirst(store.findAll("msgCenter", "owner", req.param("userId")), "time")) {
			if (req.param("type") == null || req.param("type").equals(m.get("type"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(m);
				row.remove("owner");
				row.put("logo", str(m.get("logo")).isEmpty() ? null : store.image(str(m.get("logo"))));
				rows.add(row);
			}
		}
		return StubServer.ok("list", rows);
	}

	/** Deletes one of the user's messages. */
	Object deleteMessage(StubServer.Request req) {
		synchronized (store) {
			Map<String, Object> m = store.find("msgCenter", "msgId", req.param("msgId"));
			if (m == null || !str(m.get("owner")).equals(req.param("userId"))) {
				return StubServer.fail("0121", "消息不存在");
			}
			store.table("msgCenter").remove(m);
			return StubServer.ok();
		}
	}

	/**
	 * msgType 1 clears the user's message list; msgType 2 clears the user's chats (with otherId, the
	 * chat with that user only): their messages and their entries in the list.
	 */
	Object clearChat(StubServer.Request req) {
		String me = req.param("userId");
		String other = req.param("otherId");
		boolean list = "1".equals(req.param("msgType"));
		if (!list && !"2".equals(req.param("msgType"))) {
			return StubServer.fail("0122", "不支持的清理类型");
		}
		synchronized (store) {
			if (!list) {
				List<Map<String, Object>> chats = other != null ? chatsBetween(me, other) : store.findAll("chatMsgs", "f", me);
				if (other == null) {
					chats.addAll(store.findAll("chatMsgs", "t", me));
				}
				store.table("chatMsgs").removeAll(chats);
			}
			for (Map<String, Object> m : store.findAll("msgCenter", "owner", me)) {
				if (list || "4".equals(m.get("type")) && (other == null || other.equals(m.get("userId")))) {
					store.table("msgCenter").remove(m);
				}
			}
		}
		return StubServer.ok();
	}

	Object sendChat(StubServer.Request req) {
		if (req.param("content") == null || user(req.param("chatUserId")) == null) {
			return StubServer.fail("0123", "消息不能为空");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("f", req.param("userId"));
		c.put("t", req.param("chatUserId"));
		c.put("type", req.param("type", "0"));
		c.put("content", req.param("content"));
		c.put("bussId", req.param("bussId", ""));
		c.put("time", Store.now());
		store.insert("chatMsgs", "chatId", c);
		return StubServer.ok();
	}

	/**
	 * The chat with chatUserId, newest first: the history before stopTime a page at a time, or
	 * (newer) every message after startTime.
	 */
	Object chats(StubServer.Request req, boolean newer) {
		String me = req.param("userId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newestFirst(chatsBetween(me, req.param("chatUserId")), "time")) {
			int cmp = str(c.get("time")).compareTo(req.param(newer ? "startTime" : "stopTime", ""));
			if (newer ? cmp > 0 : cmp <= 0) {
				Map<String, Object> f = user(str(c.get("f")));
				Map<String, Object> t = user(str(c.get("t")));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("time", c.get("time"));
				row.put("content", c.get("content"));
				row.put("f", c.get("f"));
				row.put("t", c.get("t"));
				row.put("from", me.equals(c.get("f")) ? "0" : "1");
				row.put("type", c.get("type"));
				row.put("bussId", c.get("bussId"));
				row.put("f_logo", logo(f));
				row.put("t_logo", logo(t));
				row.put("f_mobile", f == null ? "" : f.get("mobile"));
				row.put("t_mobile", t == null ? "" : t.get("mobile"));
				rows.add(row);
			}
		}
		List<Map<String, Object>> page = newer ? rows : req.page(rows);
		return StubServer.ok("size", page.size(), "list", page);
	}

	private List<Map<String, Object>> chatsBetween(String a, String b) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.findAll("chatMsgs", "f", a)) {
			if (str(c.get("t")).equals(b)) {
				found.add(c);
			}
		}
		for (Map<String, Object> c : store.findAll("chatMsgs", "f", b)) {
			if (str(c.get("t")).equals(a) && !a.equals(b)) {
				found.add(c);
			}
		}
		return found;
	}

	// ---- helpers

	private Map<String, Object> user(String id) {
		return store.find("users", "userId", id);
	}

	private boolean follows(String userId, String friendId) {
		for (Map<String, Object> f : store.findAll("follows", "userId", userId)) {
			if (str(f.get("friendId")).equals(friendId)) {
				return true;
			}
		}
		return false;
	}

	private String logo(Map<String, Object> u) {
		return u == null || u.get("image") == null ? "" : store.image(str(u.get("image")));
	}

	/** A user as the people lists give them. */
	private Map<String, Object> person(Map<String, Object> u) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", u.get("userId"));
		row.put("nick", u.get("nick"));
		row.put("realName", u.get("nick"));
		row.put("image", logo(u));
		row.put("mobile", u.get("mobile"));
		return row;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String timeField) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return str(b.get(timeField)).compareTo(str(a.get(timeField)));
			}
		});
		return sorted;
	}

	/** The asked page; a page size of 0 asks for every row. */
	private static <T> List<T> pageOrAll(StubServer.Request req, List<T> rows) {
		return req.intParam("pageSize", 10) <= 0 ? rows : req.page(rows);
	}


	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
