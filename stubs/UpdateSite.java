// Stand-in for the maker's update site (which can't be reached here): serves /version.txt and /PlexPosterer.jar on 127.0.0.1.
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Run as: java stubs/UpdateSite.java PORT VERSION JARFILE
 */
public class UpdateSite {

	public static void main(String[] args) throws Exception {
		byte[] version = (args[1] + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] jar = Files.readAllBytes(Paths.get(args[2]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/version.txt", exchange -> send(exchange, version));
		server.createContext("/PlexPosterer.jar", exchange -> send(exchange, jar));
		server.start();
		System.out.println("Update site stand-in on http://127.0.0.1:" + args[0] + "/ offering version " + args[1]);
	}

	private static void send(HttpExchange exchange, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
