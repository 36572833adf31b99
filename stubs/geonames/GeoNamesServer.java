package geonames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the GeoNames web service, which is not reachable here: a tiny HTTP server on
 * loopback. GeocodeTask keeps its URLs and reaches this server when the JVM's http.proxyHost and
 * http.proxyPort point at it. It answers in GeoNames' XML. "/search?name=..." looks the name up in
 * the small table of places below (no gazetteer is served here); a name not held gives a count of
 * 0. "/timezone?lat=...&lng=..." answers the nautical time zone of the longitude (Etc/GMT±N).
 */
public class GeoNamesServer {
	/** name, latitude, longitude, country code, country name */
	static final String[][] PLACES = {
			{"Bern", "46.94809", "7.44744", "CH", "Switzerland"},
			{"Munich", "48.13743", "11.57549", "DE", "Germany"},
			{"Paris", "48.85341", "2.3488", "FR", "France"},
			{"New York", "40.71427", "-74.00597", "US", "United States"},
			{"Tokyo", "35.6895", "139.69171", "JP", "Japan"},
	};

	private final HttpServer server;

	private GeoNamesServer(HttpServer server) {
		this.server = server;
	}

	public static GeoNamesServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Unlike the real service, the username parameter is ignored, and a name matches only an
		// equal table entry, ignoring case and outer spaces, so 'munich ' finds Munich but 'Munic'
		// finds nothing.
		server.createContext("/search", exchange -> {
			String name = parameters(exchange).getOrDefault("name", "");
			StringBuilder found = new StringBuilder();
			int count = 0;
			for (String[] place : PLACES)
				if (place[0].equalsIgnoreCase(name.trim())) {
					count++;
					found.append(String.format("<geoname>\n<toponymName>%1$s</toponymName>\n<name>%1$s</name>\n<lat>%2$s</lat>\n"
							+ "<lng>%3$s</lng>\n<countryCode>%4$s</countryCode>\n<countryName>%5$s</countryName>\n</geoname>\n",
							(Object[]) place));
				}
			answer(exchange, 200, "<geonames style=\"MEDIUM\">\n<totalResultsCount>" + count + "</totalResultsCount>\n"
					+ found + "</geonames>\n");
		});
		server.createContext("/timezone", exchange -> {
			Map<String, String> query = parameters(exchange);
			try {
				double latitude = Double.parseDouble(query.get("lat"));
				double longitude = Double.parseDouble(query.get("lng"));
				// Unlike the real service, the zone comes from longitude alone in whole hours,
				// with no daylight offset: lng -74.00597 gives round(-4.93) = -5, id Etc/GMT+5,
				// rawOffset -5.
				long zone = Math.round(longitude / 15); // hours east of Greenwich; Etc/ names count the other way
				String id = zone == 0 ? "Etc/GMT" : String.format(Locale.US, "Etc/GMT%+d", -zone);
				answer(exchange, 200, String.format(Locale.US, "<geonames>\n<timezone>\n<lat>%s</lat>\n<lng>%s</lng>\n"
						+ "<timezoneId>%s</timezoneId>\n<rawOffset>%d</rawOffset>\n</timezone>\n</geonames>\n",
						query.get("lat"), query.get("lng"), id, zone));
			} catch (RuntimeException e) {
				answer(exchange, 400, "<geonames>\n<status message=\"invalid lat/lng\" value=\"14\"/>\n</geonames>\n");
			}
		});
		server.start();
		return new GeoNamesServer(server);
	}

	static Map<String, String> parameters(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		return parameters;
	}

	static void answer(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
