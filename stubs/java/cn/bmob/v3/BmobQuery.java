/*
 * Stand-in for the Bmob cloud SDK: a query on one table of the local data folder (see Bmob). The
 * table is named after the record class, which is read from the listener's type argument. Records
 * that match are built with Gson and handed to the listener on the main thread.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {

	/** There is no cache here: both policies read the data folder. */
	public enum CachePolicy {
		CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE
	}

	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private List<BmobQuery<T>> or = new ArrayList<BmobQuery<T>>();
	private String order;
	private int skip = 0;
	private int limit = Integer.MAX_VALUE;

	public void addWhereEqualTo(String key, Object value) {
		equalTo.put(key, value);
	}

	public void or(List<BmobQuery<T>> queries) {
		or = queries;
	}

	public void order(String field) {
		order = field;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * This stub ignores the policy, while the Bmob SDK keeps a local query cache that
	 * CACHE_ELSE_NETWORK reads before going to the network.
	 */
	public void setCachePolicy(CachePolicy policy) {
	}

	public void findObjects(Context context, final FindListener<T> listener) {
		Handler main = new Handler(Looper.getMainLooper());
		Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		File table = new File(Bmob.getDataFolder(), ((Class<?>) type).getSimpleName() + ".json");
		final List<T> found = new ArrayList<T>();
		try (Reader in = new InputStreamReader(Files.newInputStream(table.toPath()),
				StandardCharsets.UTF_8)) {
			JsonArray records = JsonParser.parseReader(in).getAsJsonArray();
			List<JsonObject> matches = new ArrayList<JsonObject>();
			for (JsonElement record : records) {
				if (matches(record.getAsJsonObject())) {
					matches.add(record.getAsJsonObject());
				}
			}
			sort(matches);
			Gson gson = new Gson();
			for (int i = skip; i < matches.size() && found.size() < limit; i++) {
				found.add(gson.<T>fromJson(matches.get(i), type));
			}
		} catch (final Exception e) {
			main.post(new Runnable() {
				public void run() {
					listener.onError(9015, "cannot read " + table + ": " + e);
				}
			});
			return;
		}
		main.post(new Runnable() {
			public void run() {
				listener.onSuccess(found);
			}
		});
	}

	private boolean matches(JsonObject record) {
		for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
			if (!equal(record.get(condition.getKey()), condition.getValue())) {
				return false;
			}
		}
		for (BmobQuery<T> alternative : or) {
			if (alternative.matches(record)) {
				return true;
			}
		}
		return or.isEmpty();
	}

	private static boolean equal(JsonElement field, Object value) {
		if (field == null || field.isJsonNull()) {
			return value == null;
		}
		if (value instanceof BmobPointer) {
			return field.isJsonObject() && field.getAsJsonObject().has("objectId")
					&& field.getAsJsonObject().get("objectId").getAsString()
							.equals(((BmobPointer) value).getObjectId());
		}
		if (value instanceof Number) {
			return field.isJsonPrimitive() && field.getAsJsonPrimitive().isNumber()
					&& field.getAsDouble() == ((Number) value).doubleValue();
		}
		return field.isJsonPrimitive() && field.getAsString().equals(String.valueOf(value));
	}

	private void sort(List<JsonObject> records) {
		if (order == null) {
			return;
		}
		final boolean descending = order.startsWith("-");
		final String field = descending ? order.substring(1) : order;
		Comparator<JsonObject> byField = new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				JsonElement x = a.get(field);
				JsonElement y = b.get(field);
				if (x == null || y == null) {
					return (x == null ? 0 : 1) - (y == null ? 0 : 1);
				}
				if (x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
					return Double.compare(x.getAsDouble(), y.getAsDouble());
				}
				return x.getAsString().compareTo(y.getAsString());
			}
		};
		Collections.sort(records, descending ? Collections.reverseOrder(byField) : byField);
	}
}
