// Local stand-in for the app's file server: serves the files under stubs/server/ on 127.0.0.1 and a free port.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One small HTTP server for ads.json, downloadinfo.json and the paywall layouts. start() binds a free
 * port on 127.0.0.1 and sets the system property {@link #URL_PROPERTY} to its base URL ("http://127.0.0.1:PORT/"),
 * which the code reads where it builds a server URL. In a served .json file, "${app.server.url}" stands for that base URL.
 */
public final class LocalServer {
    public static final String URL_PROPERTY = "app.server.url";
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once (serving {@code dir}) and returns its base URL. */
    public static synchronized String start(File dir) throws IOException {
        if (server == null) {
            final File root = dir.getCanonicalFile();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            final String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            s.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                File file = new File(root, path).getCanonicalFile();
                boolean ok = file.isFile() && file.toPath().startsWith(root.toPath());
                byte[] body = ok ? Files.readAllBytes(file.toPath()) : new byte[0];
                if (ok && file.getName().endsWith(".json")) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    // a layout names the server's own files by its base URL, as a real server names itself
                    body = new String(body, StandardCharsets.UTF_8).replace("${" + URL_PROPERTY + "}", base).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            });
            s.start();
            server = s;
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    /** Serves stubs/server of the project (the working directory of a build or test run). */
    public static String start() throws IOException {
        return start(new File("stubs/server"));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(URL_PROPERTY);
        }
    }
}
