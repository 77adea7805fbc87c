// Stands in for the carrier's config server (config JSON under secureConfs/, the signed config zip, wallpapers).
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves the files under a root folder on 127.0.0.1 at their relative paths, as the server lays
 * them out: 3CA/resources/secureConfs/config.json, the zip that its URL names,
 * 3CA/resources/wallpapers/NAME.png. A missing file answers 404.
 */
public final class ConfigServer {
    public static HttpServer start(File root, int port) throws IOException {
        Path base = root.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(base) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Usage: ConfigServer ROOT [PORT]; then run the app with -Dcarrierapp.config.server=http://127.0.0.1:PORT */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Config server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
