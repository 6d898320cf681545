/*
 * Stand-in for the ad server (the real ad service is not rebuilt here): it serves one folder with
 * the JDK's HTTP server. /ads?type=N answers the folder's adsN.json ([] when missing), /stat?...
 * appends its query line to the folder's stat.log, any other path sends that file of the folder
 * (404 when missing). Run alone: java stubs/AdServer.java [port, 8080] [folder, stubs]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
	private static final Pattern TYPE = Pattern.compile("(?:^|&)type=([^&]*)");

	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = new byte[0];
			int code = 200;
			if (path.equals("/ads")) {
				Matcher m = TYPE.matcher(query == null ? "" : query);
				File file = new File(dir, "ads" + (m.find() ? m.group(1) : "") + ".json");
				body = file.isFile() ? Files.readAllBytes(file.toPath()) : "[]".getBytes();
			} else if (path.equals("/stat")) {
				synchronized (AdServer.class) {
					Files.write(new File(dir, "stat.log").toPath(), (query + "\n").getBytes(),
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
			} else {
				File file = new File(dir, path);
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					code = 404;
				}
			}
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs"));
		System.out.println("ad server on " + server.getAddress());
	}
}
