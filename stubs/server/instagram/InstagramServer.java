// Stand-in for Instagram's web site (instagram.com), for tests and runs on this machine only.
package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves Instagram posts from a folder on 127.0.0.1, every path under /instagram.com/ so that the
 * app's link parser accepts the links. getBaseUrl() is http://127.0.0.1:PORT/instagram.com/.
 *
 * Folder:
 *   p/CODE.json      a post's JSON ({"graphql":{"shortcode_media":...}}), answered for
 *                    /instagram.com/p/CODE/ and /instagram.com/tv/CODE/, with or without ?__a=1
 *   p/CODE.redirect  one address: a request for that post without __a=1 in its query gets a 302
 *                    to it (a private post whose link leads to its owner's profile)
 *   users/NAME.json  a profile's JSON ({"graphql":{"user":...}}) for /instagram.com/NAME/
 *   media/...        files served as they are at /instagram.com/media/...
 * In .json and .redirect files {base} is replaced by getBaseUrl(). A redirect target must be
 * absolute and end with a slash, e.g. {base}NAME/. Anything else is answered 404.
 *
 * Every request is added to requests as "URI|Cookie", e.g. "/instagram.com/p/X/?__a=1|sessionid=1"
 * ("null" when no Cookie header came).
 */
public class InstagramServer {

    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final File dir;
    private final int port;
    private HttpServer server;
    private ExecutorService executor;

    /** port 0 picks any free port. */
    public InstagramServer(File dir, int port) {
        this.dir = dir;
        this.port = port;
    }

    public InstagramServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/instagram.com/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        requests.add(exchange.getRequestURI() + "|" + exchange.getRequestHeaders().getFirst("Cookie"));
        // "/instagram.com/p/CODE/" splits into "", "instagram.com", "p", "CODE"
        String[] parts = path.split("/");
        File file = null;
        if (parts.length < 3 || !parts[1].equals("instagram.com")) {
            // not on the site: 404
        } else if (parts[2].equals("media")) {
            file = new File(dir, path.substring("/instagram.com/".length()));
        } else if (parts.length == 4 && (parts[2].equals("p") || parts[2].equals("tv"))) {
            File redirect = new File(dir, "p/" + parts[3] + ".redirect");
            if (!query.contains("__a=1") && redirect.isFile()) {
                exchange.getResponseHeaders().set("Location", text(redirect).trim());
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            file = new File(dir, "p/" + parts[3] + ".json");
        } else if (parts.length == 3) {
            file = new File(dir, "users/" + parts[2] + ".json");
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        boolean json = file.getName().endsWith(".json");
        byte[] body = json ? text(file).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
        if (json) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file's text with {base} replaced by the base URL. */
    private String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
    }
}
