package com.zaltevel.nalichi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the backend replacement (stubs/server/Server.java) for tests that reach the network,
 * unless something already listens on 127.0.0.1 at the proxy port (http.proxyPort, 18080); it is stopped when the JVM exits.
 * TestSupport calls start() in @BeforeClass, and reset() before each test for a fresh, freshly seeded state.
 */
public class TestBackend {
	private static final int PORT = Integer.getInteger("http.proxyPort", 18080);
	private static Process process;

	public static synchronized void start() throws Exception {
		// The server makes its certificate in the same folder; the app's https calls trust it.
		File store = new File(System.getProperty("java.io.tmpdir"), "nalichi-server/truststore.jks");
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		}
		if (answers()) {
			return;
		}
		if (process == null || !process.isAlive()) {
			File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
			while (root != null && !new File(root, "stubs/server/Server.java").isFile()) {
				root = root.getParentFile();
			}
			if (root == null) {
				throw new IllegalStateException("stubs/server/Server.java not found above " + System.getProperty("user.dir"));
			}
			store.getParentFile().mkdirs();
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"), "stubs/server/Server.java", String.valueOf(PORT))
					.directory(root).redirectErrorStream(true)
					.redirectOutput(new File(store.getParentFile(), "server.log")).start();
			final Process started = process;
			Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		}
		long end = System.currentTimeMillis() + 30000;
		while (!answers()) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("the backend did not start; see " + store.getParent() + "/server.log");
			}
			Thread.sleep(200);
		}
	}

	/** Drops what earlier tests stored: the server reloads its seed. */
	public static void reset() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__reset").openConnection(Proxy.NO_PROXY);
		c.setRequestMethod("POST");
		if (c.getResponseCode() != 200) {
			throw new IOException("reset failed: " + c.getResponseCode());
		}
		c.disconnect();
	}

	private static boolean answers() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
