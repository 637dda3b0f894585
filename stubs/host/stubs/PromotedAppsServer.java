// Replacement for the promoted-apps server (not reachable here): a small HTTP server on this machine's
// loopback that serves stubs/server/apps.json, with {base} replaced by its own address, and the icon files
// beside it.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PromotedAppsServer {
    private static final Path ROOT = Paths.get("stubs", "server").toAbsolutePath();

    private final HttpServer server;

    /** Port 0 takes any free port. */
    public PromotedAppsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = null;
            if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                if (file.toString().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base())
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public String jsonUrl() {
        return base() + "apps.json";
    }

    public void stop() {
        server.stop(0);
    }
}
