/*
 * Stand-in for the app's content servers (wallpaper lists, images, house ads), not the real ones:
 * a loopback HTTP server for tests and local runs that serves the files in
 * stubs/contentserver/files.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on a free port and serves files from stubs/contentserver/files (relative to the
 * working directory). In .json files the text {base} becomes the server's base URL. Every request
 * is recorded as "METHOD /path?query" followed by " body" when it had a body. A path with no file
 * answers 404 to a GET and an empty 200 to any other method.
 */
public class ContentServer {

    public static final String ROOT = "stubs/contentserver/files";

    private final HttpServer server;
    private final File root;
    private final String base;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static ContentServer start() {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ContentServer contentServer = new ContentServer(httpServer, new File(ROOT).getAbsoluteFile());
            httpServer.createContext("/", contentServer::handle);
            httpServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread thread = new Thread(r, "content-server");
                thread.setDaemon(true);
                return thread;
            }));
            httpServer.start();
            return contentServer;
        } catch (IOException e) {
            throw new IllegalStateException("content server did not start", e);
        }
    }

    /** The full URL of a served path, e.g. url("wallpapers/latest.json"). */
    public String url(String path) {
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            requests.add(method + " " + path + (query != null ? "?" + query : "")
                    + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));

            File file = new File(root, path).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!found) {
                send(exchange, "GET".equals(method) ? 404 : 200, "text/plain", new byte[0]);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String type = "application/octet-stream";
            if (path.endsWith(".json")) {
                data = new String(data, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.endsWith(".png")) {
                type = "image/png";
            } else if (path.endsWith(".jpg")) {
                type = "image/jpeg";
            }
            send(exchange, 200, type, data);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
