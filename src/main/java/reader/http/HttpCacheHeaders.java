/*
 * Keeps conditional-request headers (If-Modified-Since, If-None-Match) plus a cache timestamp as a
 * string map. It copies every entry onto an HttpURLConnection as request properties.
 * fromJsonString rebuilds an instance from the JSON text that toString writes, and toString leaves
 * out empty values.
 */
package reader.http;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringUtils;

public class HttpCacheHeaders extends HashMap<String, String> {

	/**
	 * Invalid JSON leaves json null, so every lookup returns null and an empty map comes back. A
	 * timestamp that is not a long makes parseLong throw NumberFormatException.
	 */
	public static HttpCacheHeaders fromJsonString(String jsonString) {
		HttpCacheHeaders toRet = new HttpCacheHeaders();
		JSONObject json = null;

		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {}

		String timestamp = getStringOrNull(json, "X-Ralsavia-Cache-Timestamp");
		if (timestamp != null) {
			toRet.setTimestamp(Long.parseLong(timestamp));
		}
		String lastModified = getStringOrNull(json, "If-Modified-Since");
		if (lastModified != null) {
			toRet.setLastModified(lastModified);
		}
		String etag = getStringOrNull(json, "If-None-Match");
		if (etag != null) {
			toRet.setEtag(etag);
		}

		return toRet;
	}

	/**
	 * Returns null both when json is null and when the key is missing, because getString throws
	 * for an absent key.
	 */
	private static String getStringOrNull(JSONObject json, String name) {
		if (json != null) {
			try {
				return json.getString(name);
			} catch (JSONException e) {}
		}

		return null;
	}

	private void putIfPresent(JSONObject json, String name, String value) {
		if (!StringUtils.isEmpty(value)) {
			try {
				json.put(name, value);
			} catch (JSONException e) {}
		}
	}

	/**
	 * Uses addRequestProperty, so properties of the same name already on the connection are kept.
	 * The timestamp entry is sent too, as an ordinary header.
	 */
	public void applyTo(HttpURLConnection urlConnection) {
		for (Map.Entry<String, String> entry : entrySet()) {
			urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only the timestamp entry decides equality; the etag and last-modified values are
		// ignored.
		if (o instanceof HttpCacheHeaders) {
			HttpCacheHeaders other = (HttpCacheHeaders) o;
			return other.getTimestamp().equals(getTimestamp());
		}

		return false;
	}

	public String getTimestamp() {
		return get("X-Ralsavia-Cache-Timestamp");
	}

	/**
	 * Throws NumberFormatException when no timestamp was set, since parseLong rejects null.
	 */
	public long getTimestampMillis() {
		return Long.parseLong(getTimestamp());
	}

	/**
	 * Stores the literal text "null" instead of removing the key, so the header is still sent and
	 * toString keeps it.
	 */
	public void invalidateEtag() {
		put("If-None-Match", "null");
	}

	/**
	 * Uses the Unix epoch date, so any resource modified after it is returned in full instead of
	 * as not-modified.
	 */
	public void invalidateModifiedSince() {
		put("If-Modified-Since", "Thu, 1 Jan 1970 00:00:00 GMT");
	}

	public void setEtag(String etag) {
		put("If-None-Match", etag);
	}

	public void setLastModified(String lastModified) {
		put("If-Modified-Since", lastModified);
	}

	public void setTimestamp(long timestamp) {
		put("X-Ralsavia-Cache-Timestamp", String.valueOf(timestamp));
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();

		putIfPresent(json, "X-Ralsavia-Cache-Timestamp", getTimestamp());
		putIfPresent(json, "If-Modified-Since", get("If-Modified-Since"));
		putIfPresent(json, "If-None-Match", get("If-None-Match"));

		return json.toString();
	}
}
