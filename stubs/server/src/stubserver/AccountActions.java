/*
 * The backend replacement's account calls (stubs/server): check codes, register, log in, quick
 * login with an issued code, password change and reset, and the cities.
 */
package stubserver;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Each handler reads and writes the shared store's tables. The methods that create or use up check
 * codes are synchronized on this object, so they run one at a time with each other.
 */
public class AccountActions {

	private final Random random = new Random();
	private final Store store;

	AccountActions(Store store) {
		this.store = store;
	}

	public static void register(StubServer server) {
		// One AccountActions serves all the handlers below, so the synchronized methods share a
		// single lock.
		final AccountActions a = new AccountActions(server.store);
		server.on("user", "getCheckCode", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.checkCode(req);
			}
		});
		server.on("user", "check", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				// The name is free only when no user has it as either user name or mobile, because
				// user() looks in both columns.
				return a.user(req.param("username")) == null ? StubServer.ok()
						: StubServer.fail("0002", "用户名已存在");
			}
		});
		server.on("user", "register", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.register(req);
			}
		});
		server.on("user", "login", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.login(req);
			}
		});
		server.on("user", "quickLogin", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.quickLogin(req);
			}
		});
		server.on("user", "changePassword", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.changePassword(req);
			}
		});
		server.on("user", "queryCityCode", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return a.cityCode(req);
			}
		});
		server.on("user", "queryKtCity", new StubServer.Action() {
			public Object handle(StubServer.Request req) {
				return StubServer.ok("lsit", req.page(a.store.table("cities")));
			}
		});
	}

	/** The user whose user name or mobile is the given one. */
	Map<String, Object> user(String name) {
		// The user-name column is searched first, so a row whose user name matches wins over
		// another row whose mobile matches.
		Map<String, Object> u = store.find("users", "username", name);
		return u != null ? u : store.find("users", "mobile", name);
	}

	synchronized Object checkCode(StubServer.Request req) {
		String mobile = req.param("mobile");
		if (mobile == null) {
			return StubServer.fail("0010", "手机号不能为空");
		}
		// The code is six digits, zero-padded: nextInt returning 4217 gives "004217". Asking again
		// for the same mobile overwrites the code in that mobile's single row.
		String code = String.format("%06d", random.nextInt(1000000));
		Map<String, Object> row = store.find("checkCodes", "mobile", mobile);
		if (row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("mobile", mobile);
			store.table("checkCodes").add(row);
		}
		row.put("code", code);
		return StubServer.ok("checkCode", code);
	}

	Object register(StubServer.Request req) {
		String username = req.param("username");
		if (username == null || req.param("password") == null) {
			return StubServer.fail("0011", "用户名和密码不能为空");
		}
		// The new name is checked against both user names and mobiles, as in the "check" action.
		if (user(username) != null) {
			return StubServer.fail("0002", "用户名已存在");
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("username", username);
		// The mobile and nick fall back to the user name, and the city to an empty string. The
		// password is kept exactly as sent.
		u.put("mobile", req.param("mobile", username));
		u.put("password", req.param("password"));
		u.put("nick", req.param("nick", username));
		u.put("city", req.param("city", ""));
		u.put("jfBalance", "0");
		u.put("balance", "0.00");
		String id = store.insert("users", "userId", u);
		return StubServer.ok("userId", id);
	}

	Object login(StubServer.Request req) {
		Map<String, Object> u = user(req.param("username"));
		// Login compares the stored text with the sent password exactly. A password stored as an
		// MD5 digest (see quickLogin) therefore only matches when that digest is sent.
		if (u == null || !String.valueOf(u.get("password")).equals(req.param("password"))) {
			return StubServer.fail("0003", "用户名或密码错误");
		}
		return loggedIn(u, req, null);
	}

	/** Logs in the mobile that a code was issued to; a new mobile gets an account and a password. */
	synchronized Object quickLogin(StubServer.Request req) {
		String mobile = req.param("username");
		// The code the client sends is never compared. The call only needs a code to have been
		// issued to this mobile, and useCode consumes it.
		if (mobile == null || !useCode(mobile)) {
			return StubServer.fail("0004", "请先获取验证码");
		}
		Map<String, Object> u = user(mobile);
		String pwd = null;
		if (u == null) {
			// A first quick login creates the account with a random six-digit password, stores its
			// MD5 digest and returns the plain password as "pwd". An existing user gets pwd null.
			pwd = String.format("%06d", random.nextInt(1000000));
			u = new LinkedHashMap<String, Object>();
			u.put("username", mobile);
			u.put("mobile", mobile);
			u.put("password", md5(pwd));
			u.put("nick", mobile);
			u.put("jfBalance", "0");
			u.put("balance", "0.00");
			store.insert("users", "userId", u);
		}
		return loggedIn(u, req, pwd);
	}

	private Object loggedIn(Map<String, Object> u, StubServer.Request req, String pwd) {
		// When the request sends a city, it replaces the user's city.
		if (req.param("city") != null) {
			u.put("city", req.param("city"));
		}
		Object image = u.get("image");
		return StubServer.ok("userId", u.get("userId"), "nick", u.get("nick"), "realName", u.get("realName"),
				"image", image == null ? null : store.image(String.valueOf(image)), "city", u.get("city"),
				"jfBalance", u.get("jfBalance"), "balance", u.get("balance"), "pwd", pwd,
				"appStaus", OpenShopActions.appStatus(store, u.get("userId")));
	}

	/**
	 * With getPassword the password of the mobile userName is reset (its check code was issued);
	 * else the user's old password must match.
	 */
	synchronized Object changePassword(StubServer.Request req) {
		String newPwd = req.param("newPwd");
		if (newPwd == null) {
			return StubServer.fail("0012", "新密码不能为空");
		}
		Map<String, Object> u;
		// In the reset path the user is looked up before the code is used. A number with no
		// account therefore leaves its issued code in place.
		if ("getPassword".equals(req.param("getPassword"))) {
			u = user(req.param("userName"));
			if (u == null) {
				return StubServer.fail("0013", "该手机号未注册");
			}
			if (!useCode(String.valueOf(u.get("mobile")))) {
				return StubServer.fail("0004", "请先获取验证码");
			}
		} else {
			// In the change path the user is found by userId, and the old password must match
			// "pwd" exactly.
			u = store.find("users", "userId", req.param("userId"));
			if (u == null || !String.valueOf(u.get("password")).equals(req.param("pwd"))) {
				return StubServer.fail("0005", "原密码错误");
			}
		}
		u.put("password", newPwd);
		return StubServer.ok();
	}

	/** Whether a check code was issued to the mobile; the code is used up. */
	private boolean useCode(String mobile) {
		// The call is true only when a check-code row exists and is removed, so one issued code
		// serves one quick login or reset.
		return store.table("checkCodes").remove(store.find("checkCodes", "mobile", mobile));
	}

	/** The code of a city given as province|city|district. */
	Object cityCode(StubServer.Request req) {
		// "city" must split on "|" into exactly three parts. An empty or missing value gives one
		// part and fails. The district name must match, plus either the province or the city, and
		// the first such row wins.
		String[] parts = req.param("city", "").split("\\|");
		for (Map<String, Object> c : store.table("cities")) {
			if (parts.length == 3 && parts[2].equals(c.get("areaName"))
					&& (parts[0].equals(c.get("province")) || parts[1].equals(c.get("city")))) {
				return StubServer.ok("city", c.get("area"));
			}
		}
		return StubServer.fail("0014", "该城市暂未开通");
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// The mask turns each byte into 0–255, so it prints as exactly two lowercase hex
			// digits, giving a 32-character digest.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
