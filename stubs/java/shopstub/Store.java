// Stand-in for the shop's HTTP back-end: its data, in-memory tables of JSONObject rows seeded from
// the JSON files in stubs/resources/shopstub.
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private final String root;

	Store(String root) {
		this.root = root;
	}

	/** The table, created empty if absent. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.get(name);
		if (t == null) {
			t = new JSONArray();
			tables.put(name, t);
		}
		return t;
	}

	/** First row whose field (as optString) equals value, or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row.optString(field).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Appends the row; gives it an "id" (highest id + 1, as a string) when it has none. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		JSONArray t = table(table);
		try {
			if (!row.has("id")) {
				long max = 0;
				for (int i = 0; i < t.length(); i++) {
					max = Math.max(max, t.optJSONObject(i).optLong("id"));
				}
				row.put("id", String.valueOf(max + 1));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		t.put(row);
		return row;
	}

	public synchronized boolean remove(String table, JSONObject row) {
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (t.opt(i) == row) {
				t.remove(i);
				return true;
			}
		}
		return false;
	}

	/** Merges a seed file {"table":[rows],...} from the class path; "${root}" becomes the server root. */
	public void load(String resource) {
		try (InputStream in = Store.class.getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalArgumentException("seed not found: " + resource);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			JSONObject seed = new JSONObject(out.toString(StandardCharsets.UTF_8.name()).replace("${root}", root));
			synchronized (this) {
				for (Iterator<String> it = seed.keys(); it.hasNext();) {
					String name = it.next();
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						table(name).put(rows.getJSONObject(i));
					}
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad seed " + resource, e);
		}
	}
}
