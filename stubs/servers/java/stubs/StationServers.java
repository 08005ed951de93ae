/*
 * Stand-in for the station's servers: the news feeds, the organization list, the push server, the
 * weather-threat start-up form, the table-data servers, the image hosts and the web pages. It answers
 * as an HTTP proxy on 127.0.0.1 (requests arrive with absolute URIs) and dispatches by host and path,
 * so the app's URLs stay as written. Answers are computed from the data files in dataDir:
 * feeds/HOST.xml, orgs/STATION.xml, tables/TABLE.txt (one row a line, "|" between fields).
 * "{today+N}" in a data file is replaced with the date N days from today (yyyy-MM-dd).
 * A "modified" query keeps only the rows modified after that date, except that a places answer always
 * holds every alert (category ALE): the app drops its alerts on each places update and keeps those
 * the answer brings.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StationServers {

	private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

	/** A registration the push or weather server received: REGISTER, SUBSCRIBE, UNSUBSCRIBE or STARTUP. */
	public static class Received {
		public final String kind;
		public final String path;
		public final String body;

		Received(String kind, String path, String body) {
			this.kind = kind;
			this.path = path;
			this.body = body;
		}
	}

	private final Path dataDir;
	private final List<Received> received = new ArrayList<>();
	private HttpServer server;

	public StationServers(Path dataDir) {
		this.dataDir = dataDir;
	}

	public StationServers start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points the JVM's HTTP (OkHttp 2, HttpURLConnection, Picasso) at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public synchronized List<Received> received() {
		return new ArrayList<>(received);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").split(":")[0];
		String path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		if (host.equals("push.server.example") || host.equals("alerts.weather.example")) {
			String kind = ex.getRequestHeaders().getFirst("Action");
			if (kind == null) {
				kind = "otherAppStartup".equals(query.get("action")) ? "STARTUP" : query.get("action").toUpperCase();
			}
			synchronized (this) {
				received.add(new Received(kind, uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery(), body));
			}
			send(ex, 200, "text/plain", "OK");
		} else if (host.startsWith("feed.") || path.equals("/feed/")) {
			Path file = dataDir.resolve("feeds/" + host + ".xml");
			if (Files.exists(file)) {
				send(ex, 200, "application/rss+xml", read(file));
			} else {
				send(ex, 404, "text/plain", "");
			}
		} else if (host.equals("stations.example")) {
			Path file = dataDir.resolve("orgs/" + query.get("station") + ".xml");
			if (Files.exists(file)) {
				send(ex, 200, "text/xml", read(file));
			} else {
				send(ex, 404, "text/plain", "");
			}
		} else if (host.equals("database.server.example") || host.startsWith("update.")) {
			// update.places.app.example answers the places table, update.images... the images table
			String table = query.containsKey("table") ? query.get("table") : host.split("\\.")[1];
			Path file = dataDir.resolve("tables/" + table + ".txt");
			if (Files.exists(file)) {
				long after = query.containsKey("modified") ? digits(query.get("modified")) : 0;
				StringJoiner rows = new StringJoiner("~~");
				for (String row : read(file).split("\n")) {
					if (!row.isEmpty() && !row.startsWith("#") && (digits(row.substring(row.lastIndexOf('|') + 1)) > after
							|| table.equals("places") && row.split("\\|")[2].equals("ALE"))) {
						rows.add(row);
					}
				}
				send(ex, 200, "text/plain", rows.toString());
			} else {
				send(ex, 404, "text/plain", "");
			}
		} else if (path.matches(".*\\.(jpg|jpeg|png|gif)") || query.containsKey("image_name")) {
			// A small PNG whose colour follows the image's URL
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 48; y++) {
					image.setRGB(x, y, uri.toString().hashCode());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		} else {
			send(ex, 200, "text/html", "<html><head><title>" + host + "</title></head><body><h1>" + host
					+ "</h1><p>" + path + "</p></body></html>");
		}
	}

	/** Reads a data file, with "{today+N}" resolved to a date. */
	private String read(Path file) throws IOException {
		return TODAY.matcher(Files.readString(file)).replaceAll(m -> LocalDate.now()
				.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
	}

	/** "2015-03-02 09:00:00" and "20150302090000" both give 20150302090000. */
	private static long digits(String date) {
		return Long.parseLong(date.replaceAll("[^0-9]", ""));
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
