/*
 * The API stand-in server: plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (JDK
 * com.sun.net.httpserver), reached through the hosts file stubs/hosts. It answers each path with
 * what its caller (a test, or the start command's sample data) supplied, records every request,
 * and keeps what the Qiniu replacement uploads so that it is served back under its key. It holds
 * no answers of its own.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** The host that the Qiniu replacement uploads to. */
	public static final String UPLOAD_HOST = "up.qiniu.example";

	static final String JSON = "application/json; charset=utf-8";

	/**
	 * Robolectric loads this class once per sandbox, so the one server of the JVM keeps its state
	 * in the system properties under this key, in JDK types only: "answers" maps a path (or
	 * path?query) to {status, body bytes, content type}, "requests" lists the recorded requests.
	 */
	private static final String STATE = "stubserver.state";

	private StubServer() {
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static void start() throws IOException {
		Map<String, Object> state = state();
		synchronized (state) {
			if (state.containsKey("http")) {
				return;
			}
			ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			});
			StubHandler handler = new StubHandler();
			final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", handler);
			http.setExecutor(pool);
			final HttpsServer https = httpsServer();
			if (https != null) {
				https.createContext("/", handler);
				https.setExecutor(pool);
			}
			// Started from a daemon thread, so the servers' own threads do not keep the JVM alive.
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					http.start();
					if (https != null) {
						https.start();
					}
				}
			});
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			state.put("http", http);
		}
	}

	/** HTTPS with the build's key store (target/stub-server.jks, or -Dstubserver.keystore). */
	private static HttpsServer httpsServer() throws IOException {
		File file = new File(System.getProperty("stubserver.keystore", "target/stub-server.jks"));
		if (!file.isFile()) {
			System.err.println("stubserver: no key store at " + file.getAbsolutePath() + ", HTTPS is off");
			return null;
		}
		char[] password = "changeit".toCharArray();
		try {
			KeyStore store = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(file);
			try {
				store.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, password);
			// The first provider's TLS: under Robolectric that is Conscrypt, which it puts first and
			// which leaves the JDK's own TLS unable to start in that JVM.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			return https;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("stubserver: HTTPS setup failed", e);
		}
	}

	/** Answers GET or POST on path with 200 and this JSON. */
	public static void answer(String path, String json) {
		answer(path, 200, json);
	}

	/**
	 * Answers path with this status and JSON body (may be "" or null for none). The path may be a
	 * full URL (its host is dropped); "path?a=1&b=2" answers only requests whose query holds those
	 * values, before the plain path's answer.
	 */
	public static void answer(String path, int status, String body) {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		answers().put(key(path), new Object[] { status, bytes, JSON });
	}

	/** Serves these bytes (an image, a page) on path with 200. */
	public static void answerFile(String path, byte[] bytes) {
		answers().put(key(path), new Object[] { 200, bytes, null });
	}

	/** Forgets every answer, recorded request and upload. */
	public static void reset() {
		answers().clear();
		recorded().clear();
	}

	/** Every request received since the last reset, oldest first. */
	public static List<StubRequest> requests() {
		List<StubRequest> list = new ArrayList<StubRequest>();
		for (Map<String, Object> r : snapshot()) {
			list.add(new StubRequest(r));
		}
		return list;
	}

	/** The requests to path (a path or full URL, query ignored), oldest first. */
	public static List<StubRequest> requests(String path) {
		String p = key(path);
		int q = p.indexOf('?');
		p = q < 0 ? p : p.substring(0, q);
		List<StubRequest> list = new ArrayList<StubRequest>();
		for (Map<String, Object> r : snapshot()) {
			if (p.equals(r.get("path"))) {
				list.add(new StubRequest(r));
			}
		}
		return list;
	}

	/** The last request to path, or null if none came. */
	public static StubRequest lastRequest(String path) {
		List<StubRequest> list = requests(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The bytes uploaded under key, or null. */
	public static byte[] uploaded(String key) {
		Object[] a = answers().get(key("/" + key));
		return a == null ? null : (byte[]) a[1];
	}

	/**
	 * Serves a folder of sample data: each file dir/a/b.json answers /a/b with its JSON, and any
	 * other file dir/a/c.png is served as a file on /a/c.png.
	 */
	public static void loadSample(File dir) throws IOException {
		load(dir, "");
	}

	private static void load(File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("stubserver: no sample folder " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			String path = prefix + "/" + f.getName();
			if (f.isDirectory()) {
				load(f, path);
			} else if (path.endsWith(".json")) {
				// Trimmed: JSONAccessor wraps a body that does not end in '}' as {onlyData:...}.
				answer(path.substring(0, path.length() - 5), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
			} else {
				answerFile(path, Files.readAllBytes(f.toPath()));
			}
		}
	}

	/** The answer for a request: the keyed answer whose query matches most, else the path's. */
	static Object[] find(String path, Map<String, String> query) {
		Object[] best = answers().get(path);
		int matched = 0;
		for (Map.Entry<String, Object[]> e : answers().entrySet()) {
			String k = e.getKey();
			if (k.startsWith(path + "?")) {
				Map<String, String> want = StubHandler.parsePairs(k.substring(path.length() + 1));
				if (want.size() > matched && query.entrySet().containsAll(want.entrySet())) {
					best = e.getValue();
					matched = want.size();
				}
			}
		}
		return best;
	}

	/** A caller's path or URL as an answer key: host dropped, double slashes folded. */
	static String key(String path) {
		String p = path;
		if (p.startsWith("http://") || p.startsWith("https://")) {
			int slash = p.indexOf('/', p.indexOf("//") + 2);
			p = slash < 0 ? "/" : p.substring(slash);
		}
		int q = p.indexOf('?');
		if (q < 0) {
			return normalize(p);
		}
		String query = p.substring(q + 1);
		return normalize(p.substring(0, q)) + (query.isEmpty() ? "" : "?" + query);
	}

	static String normalize(String path) {
		return ("/" + path).replaceAll("/{2,}", "/");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		Properties props = System.getProperties();
		synchronized (props) {
			Map<String, Object> state = (Map<String, Object>) props.get(STATE);
			if (state == null) {
				state = new ConcurrentHashMap<String, Object>();
				state.put("answers", new ConcurrentHashMap<String, Object[]>());
				state.put("requests", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
				props.put(STATE, state);
			}
			return state;
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object[]> answers() {
		return (Map<String, Object[]>) state().get("answers");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> recorded() {
		return (List<Map<String, Object>>) state().get("requests");
	}

	private static List<Map<String, Object>> snapshot() {
		List<Map<String, Object>> all = recorded();
		synchronized (all) {
			return new ArrayList<Map<String, Object>>(all);
		}
	}
}
