package com.zaltevel.nalichi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** GET and POST through a tiny server on 127.0.0.1, and the forms of the parameters */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads until read returns no more bytes, so the echo holds the whole request
				// body.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				// The parts are joined with spaces, so a GET without a Content-Type header echoes
				// the word null and ends in a space.
				byte[] answer = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + type + " "
						+ body.toString("UTF-8")).getBytes("UTF-8");
				// The length is the byte count of the UTF-8 answer, not its character count, since
				// the body may hold Chinese text.
				ex.sendResponseHeaders(200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Stopping with no delay frees the port after each test.
		server.stop(0);
	}

	@Test
	public void getWithoutMapPostWithMap() {
		assertEquals("GET /news/index/id/1/p/0 null ", NetworkManager.getXML(base + "/news/index/id/1/p/0", null));
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", "张 三");
		map.put("tel", "13800000000");
		assertEquals("POST /common/suggest_save application/x-www-form-urlencoded; charset=UTF-8 "
				+ "name=%E5%BC%A0+%E4%B8%89&tel=13800000000", NetworkManager.getJSON(base + "/common/suggest_save", map));
	}

	@Test
	public void serverDownGivesNull() throws Exception {
		// Binds a free port and closes it at once, so the port number is known but nothing listens
		// on it.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		assertNull(NetworkManager.getXML("http://127.0.0.1:" + port + "/about/release", null));
		assertNull(NetworkManager.getJSON("http://127.0.0.1:" + port + "/cv/register", new LinkedHashMap<String, String>()));
	}

	@Test
	public void pathPairsAndQueryString() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("p", "");
		map.put("s", "a b/c");
		map.put("id", "12");
		// In path form each pair becomes /key/value: the value is percent-encoded, a space as %20
		// and a slash as %2F, and the empty p leaves an empty segment (p//).
		assertEquals("/p//s/a%20b%2Fc/id/12", Methods.mapToString(map));
		// In query form the same space is encoded as + instead of %20.
		assertEquals("http://x.example/mall/index/adv?p=&s=a+b%2Fc&id=12",
				NetworkManager.getURL4Map("http://x.example/mall/index/adv", map));
		// When the URL already has a query, the pairs are appended with & instead of a new ?.
		assertEquals("http://x.example/a?x=1&p=&s=a+b%2Fc&id=12", NetworkManager.getURL4Map("http://x.example/a?x=1", map));
	}
}
