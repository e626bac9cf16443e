/*
 * One request that the API stand-in server (StubServer) received, as it recorded it: method,
 * host, path, query, the form, JSON or multipart fields, the raw body text, the headers and
 * whether it came over HTTPS.
 */
package stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StubRequest {
	private final Map<String, Object> r;

	StubRequest(Map<String, Object> record) {
		r = record;
	}

	/** GET, POST... */
	public String method() {
		return (String) r.get("method");
	}

	/** The Host header without its port, e.g. api.newsapp.example. */
	public String host() {
		return (String) r.get("host");
	}

	/** The path, double slashes folded, without the query. */
	public String path() {
		return (String) r.get("path");
	}

	/** The query parameters, decoded, in order. */
	@SuppressWarnings("unchecked")
	public Map<String, String> query() {
		return Collections.unmodifiableMap((Map<String, String>) r.get("query"));
	}

	public String query(String name) {
		return query().get(name);
	}

	/**
	 * The body's fields: a UTF-8 form body's pairs, a JSON object's members (strings as text,
	 * other values as JSON text), or a multipart body's text parts.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> fields() {
		return Collections.unmodifiableMap((Map<String, String>) r.get("fields"));
	}

	public String field(String name) {
		return fields().get(name);
	}

	/** The body field name, else the query parameter name, else null. */
	public String param(String name) {
		return fields().containsKey(name) ? field(name) : query(name);
	}

	/** The raw body as UTF-8 text ("" for a multipart upload). */
	public String body() {
		return (String) r.get("body");
	}

	/** The first value of a header, looked up case-insensitively, or null. */
	public String header(String name) {
		List<String> values = headers().get(name.toLowerCase(Locale.ROOT));
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** All headers, names in lower case. */
	@SuppressWarnings("unchecked")
	public Map<String, List<String>> headers() {
		return Collections.unmodifiableMap((Map<String, List<String>>) r.get("headers"));
	}

	/** Whether it came over HTTPS. */
	public boolean secure() {
		return (Boolean) r.get("secure");
	}

	/** Size in bytes of a multipart upload's file part, or -1 when there is none. */
	public int fileSize() {
		return (Integer) r.get("fileSize");
	}

	@Override
	public String toString() {
		return method() + " " + host() + path() + (query().isEmpty() ? "" : " " + query()) + (fields().isEmpty() ? "" : " " + fields());
	}
}
