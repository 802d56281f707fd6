/*
 * The backend replacement (stubs/server): a small HTTP server that answers the app's
 * module/action calls from an in-memory store seeded from stubs/server/data. Not the real server.
 */
package stubserver;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class StubServer extends NanoHTTPD {

	/** One server action: the request in, the object that goes out as JSON. */
	public interface Action {
		Object handle(Request req) throws Exception;
	}

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Gson gson = new Gson();
	public final Store store;

	public StubServer(int port, File dataDir) {
		super("127.0.0.1", port);
		store = new Store(dataDir, "http://127.0.0.1:" + port + "/");
		SystemActions.register(this);
		AccountActions.register(this);
		CatalogActions.register(this);
		GoodActions.register(this);
		CartActions.register(this);
		MyActions.register(this);
		FoodActions.register(this);
		MovieActions.register(this);
		WeiCityActions.register(this);
		SocialActions.register(this);
		OpenShopActions.register(this);
	}

	public void on(String module, String action, Action handler) {
		actions.put(module + "/" + action, handler);
	}

	/** The handler registered so far for module/action, or null: an area hands on the calls it doesn't own. */
	public Action action(String module, String action) {
		return actions.get(module + "/" + action);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String path = session.getUri().replaceAll("^/+", "");
		try {
			if (path.startsWith("img/")) {
				byte[] png = Images.placeholder(path);
				return newFixedLengthResponse(Response.Status.OK, "image/png",
						new ByteArrayInputStream(png), png.length);
			}
			Map<String, String> files = new HashMap<String, String>();
			if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
				session.parseBody(files);
			}
			Action action = actions.get(path);
			if (action == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no action " + path);
			}
			@SuppressWarnings("deprecation")
			Map<String, String> params = new HashMap<String, String>(session.getParms());
			// A multipart text part that carries a content type comes as a file without a name:
			// its text is the parameter's value.
			for (String name : new java.util.ArrayList<String>(files.keySet())) {
				String fileName = params.get(name);
				if (fileName == null || fileName.length() == 0) {
					params.put(name, new String(java.nio.file.Files.readAllBytes(new File(files.remove(name)).toPath()), "UTF-8"));
				}
			}
			Object result = action.handle(new Request(params, files));
			return newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8", gson.toJson(result));
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	/** A successful answer: result code "0000" and the given fields. */
	public static Map<String, Object> ok(Object... fields) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("resultCode", "0000");
		res.put("resultDesc", "成功");
		for (int i = 0; i + 1 < fields.length; i += 2) {
			res.put((String) fields[i], fields[i + 1]);
		}
		return res;
	}

	/** A refusal with its code and the text that the app shows. */
	public static Map<String, Object> fail(String code, String desc) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("resultCode", code);
		res.put("resultDesc", desc);
		return res;
	}

	/** Solid placeholder pictures, one colour a name. */
	static class Images {
		static byte[] placeholder(String name) throws Exception {
			CRC32 crc = new CRC32();
			crc.update(name.getBytes("UTF-8"));
			int rgb = (int) crc.getValue() & 0x7f7f7f;
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
	}

	/** The parameters and uploaded files of one call. */
	public static class Request {
		private final Map<String, String> params;
		public final Map<String, String> files;

		Request(Map<String, String> params, Map<String, String> files) {
			this.params = params;
			this.files = files;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null || v.length() == 0 || v.equals("null") ? null : v;
		}

		public String param(String name, String def) {
			String v = param(name);
			return v == null ? def : v;
		}

		public int intParam(String name, int def) {
			String v = param(name);
			return v == null ? def : Integer.parseInt(v.trim());
		}

		/** The rows of the page that the request's page and pageSize fields ask for (page 1 first). */
		public <T> List<T> page(List<T> rows) {
			int size = intParam("pageSize", 10);
			int page = Math.max(1, intParam("page", 1));
			int from = Math.min(rows.size(), (page - 1) * size);
			return rows.subList(from, Math.min(rows.size(), from + size));
		}
	}
}
