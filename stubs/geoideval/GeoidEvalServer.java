package geoideval;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the GeoidEval web service, which is not reachable here: a tiny HTTP server on
 * loopback. GeoidFetcher keeps its URL and reaches this server when the JVM's http.proxyHost and
 * http.proxyPort point at it. It is not a geoid model: the height it answers for "input=LAT+LON" is
 * the plain rule 30 sin(2 lat) + 20 cos(lon) metres, so different places give different heights.
 */
public class GeoidEvalServer {
	private final HttpServer server;

	private GeoidEvalServer(HttpServer server) {
		this.server = server;
	}

	public static double height(double latitude, double longitude) {
		return 30 * Math.sin(Math.toRadians(2 * latitude)) + 20 * Math.cos(Math.toRadians(longitude));
	}

	public static GeoidEvalServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/cgi-bin/GeoidEval", exchange -> {
			// Unlike the real service, this reads no hemisphere letters or degree-minute forms,
			// only the first two signed decimal numbers in the raw query, with longitude 0 when
			// the second is missing.
			Matcher number = Pattern.compile("[-+]?\\d+(\\.\\d+)?").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
			String page;
			int status = 200;
			if (number.find()) {
				double latitude = Double.parseDouble(number.group());
				double longitude = number.find() ? Double.parseDouble(number.group()) : 0;
				page = String.format(Locale.US, "<html><body>\n<p>Geoid height at %.5f %.5f</p>\n"
						+ "<a href=\"#egm2008\">EGM2008</a> = %.4f m<br>\n</body></html>\n",
						latitude, longitude, height(latitude, longitude));
			} else {
				status = 400;
				page = "<html><body>No input</body></html>\n";
			}
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return new GeoidEvalServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
