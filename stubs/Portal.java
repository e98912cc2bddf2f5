// Stand-in for the client portal apps.clientportal.example: java stubs/Portal.java PORT DATA_DIR (PORT 0: a free one).

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Serves files from a data folder on localhost with hash-based ETags and 304 replies, and answers
 * the badge reset path with a fixed 0.
 */
public class Portal {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery() + "";
			byte[] body = "0".getBytes();
			int status = 200;
			if (path.equals("/pushmessaging/resetbadgecount.php"))
				System.out.println("badge count of " + query + " reset to 0");
			else try {
				body = Files.readAllBytes(Paths.get(args[1], path.equals("/getclientparams.php") ? "params/" + query.substring(7) : path));
				String etag = "\"" + new String(body).hashCode() + "\"";
				exchange.getResponseHeaders().set("ETag", etag);
				status = etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match")) ? 304 : 200;
			} catch (Exception e) {
				status = 404;
			}
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			if (status == 200)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("portal on port " + server.getAddress().getPort());
	}
}
