/*
 * Gives the app one Gson with a fixed date pattern. getInstance creates it lazily and it is reused
 * for every call. fromJson and toJson hand straight to it, so all dates in JSON share one form.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * One shared Gson. Dates are read and written as {@link #DATE_FORMAT} text, the form the servers
 * and the sync dates use.
 */
public class JsonHelper {

	/**
	 * The pattern carries no zone, so dates are formatted and parsed in the device's default time
	 * zone.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static JsonHelper instance;

	private final Gson gson;

	private JsonHelper() {
		gson = new GsonBuilder()
				.setDateFormat(DATE_FORMAT)
				.create();
	}

	/**
	 * The synchronized method makes the first callers on different threads share one instance.
	 */
	public static synchronized JsonHelper getInstance() {
		if (instance == null) {
			instance = new JsonHelper();
		}
		return instance;
	}

	/**
	 * Null or empty JSON gives null; malformed JSON throws JsonSyntaxException.
	 */
	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * For generic types, for example new TypeToken&lt;List&lt;String&gt;&gt;() {}.getType().
	 */
	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
