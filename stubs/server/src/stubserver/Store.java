/*
 * The backend replacement's in-memory store (stubs/server): tables of rows, each table seeded
 * from stubs/server/data/<table>.json (an array of objects) the first time it is used.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public final File dataDir;
	/** The address that picture URLs start with. */
	public final String baseUrl;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private int nextId = 1000;

	public Store(File dataDir, String baseUrl) {
		this.dataDir = dataDir;
		this.baseUrl = baseUrl;
	}

	/** The table's rows, live: changes to the list are the store's changes. */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			File file = new File(dataDir, name + ".json");
			if (file.exists()) {
				try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
					List<Map<String, Object>> seed = new Gson().fromJson(in,
							new TypeToken<List<LinkedHashMap<String, Object>>>() {
							}.getType());
					rows.addAll(seed);
				} catch (Exception e) {
					throw new IllegalStateException("bad data file " + file, e);
				}
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field has the value, or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.toString().equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field has the value. */
	public synchronized List<Map<String, Object>> findAll(String table, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.toString().equals(String.valueOf(row.get(field)))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The user's row in the table (favourites, seen goods) whose field is value, or null. */
	public synchronized Map<String, Object> mine(String table, String userId, String field, Object value) {
		for (Map<String, Object> row : findAll(table, "userId", userId)) {
			if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** "1" when userId has a row in the favourites table whose field is value, else "0". */
	public String collected(String table, String field, Object value, String userId) {
		return mine(table, userId, field, value) == null ? "0" : "1";
	}

	/** Adds a row and gives its new id. */
	public synchronized String insert(String table, String idField, Map<String, Object> row) {
		String id = String.valueOf(nextId++);
		row.put(idField, id);
		table(table).add(row);
		return id;
	}

	/** The URL that the server serves a placeholder picture under. */
	public String image(String name) {
		return baseUrl + "img/" + name;
	}

	/** The time now as the app's "yyyy-MM-dd HH:mm:ss" text. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The great-circle (haversine) distance in metres between two points. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
