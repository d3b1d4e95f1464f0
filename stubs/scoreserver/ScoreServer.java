/*
 * Stand-in for the game's global score server (http://scores.example/backend/),
 * which can't be had here. A small HTTP server on 127.0.0.1 that keeps every
 * score submitted while it runs and answers the best of them in the format
 * ScoreForm reads: name~~score~~name~~score..., best first.
 * The game keeps its URL; its JVM is pointed here as its HTTP proxy:
 *   java stubs/scoreserver/ScoreServer.java 8099
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099 ... org.microemu.app.Main ...
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements HttpHandler {

    /** One submitted score. */
    static final class Entry {
        final String name;
        final int score;
        final String country;

        Entry(String name, int score, String country) {
            this.name = name;
            this.score = score;
            this.country = country;
        }
    }

    final List<Entry> entries = new ArrayList<Entry>();

    /** Serves the scores on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, ScoreServer scores) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/", scores);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, new ScoreServer());
        System.out.println("Score server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;

        try {
            if (path.endsWith("/submitscore.asp")) {
                body = submit(query);
            } else if (path.endsWith("/globalhighscore.asp")) {
                body = top(Integer.parseInt(query.get("top")));
            } else {
                status = 404;
                body = "No such page";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "Bad request: " + e;
        }

        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String submit(Map<String, String> query) {
        String name = query.get("name");
        String country = query.get("country");
        if (name == null || country == null) {
            throw new IllegalArgumentException("name and country are needed");
        }
        Entry entry = new Entry(name, Integer.parseInt(query.get("score")), country);
        synchronized (entries) {
            entries.add(entry);
        }
        return "OK";
    }

    private String top(int count) {
        List<Entry> sorted;
        synchronized (entries) {
            sorted = new ArrayList<Entry>(entries);
        }
        sorted.sort((a, b) -> b.score - a.score);

        StringBuilder body = new StringBuilder();
        for (int i = 0; i < Math.min(count, sorted.size()); i++) {
            if (i > 0) {
                body.append("~~");
            }
            body.append(sorted.get(i).name).append("~~").append(sorted.get(i).score);
        }
        return body.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
