/*
 * Stand-in for the feed's host (R.string.Youtube112172_rss_feed_url): a small HTTP server on this
 * machine that serves the files of a folder by the path asked, and answers 404 for anything
 * else. stubs/feeds holds the sample feed and its thumbnails.
 *
 *   java stubs/feedserver/FeedServer.java [port] [folder]     (defaults: 8089 stubs/feeds)
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class FeedServer implements HttpHandler {
    private final File folder;

    private FeedServer(File folder) {
        this.folder = folder;
    }

    /** Starts serving folder on port; stop the returned server with stop(0). */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new FeedServer(folder.getCanonicalFile()));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/feeds");
        start(port, folder);
        System.out.println("Serving " + folder + " on port " + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                : name.endsWith(".xml") ? "application/rss+xml" : name.endsWith(".png") ? "image/png"
                : "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
