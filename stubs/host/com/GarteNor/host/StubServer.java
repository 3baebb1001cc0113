// Stands in for the update server, the SHOUTcast directory and its tune-in host, on port 80 of the address stubs/hosts gives them.
package com.GarteNor.host;

import com.GarteNor.Decrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Answers only from fixed files under stubs/data in the working directory, so the same request
 * always gets the same listing, unlike the live update server and directory. Any host or path that
 * handle does not match gets a 404.
 */
public final class StubServer {
    private static final String RUNNING = "gartenor.stubserver";
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String TUNEIN = "<tunein base=\"/sbin/tunein-station.pls\" base-m3u=\"/sbin/tunein-station.m3u\" base-xspf=\"/sbin/tunein-station.xspf\"/>";
    private static HttpServer server;

    private StubServer() {}

    /** Listens where stubs/hosts points the names. Starts the server once per JVM (a system property also covers other class loaders); later calls do nothing. */
    public static synchronized void start() {
        if (server != null || System.getProperty(RUNNING) != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("updates.example"), 80), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.setProperty(RUNNING, "80");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = x.getRequestURI().getPath();
        String type = "text/plain; charset=ISO-8859-1";
        byte[] body = null;
        try {
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (host.equals("updates.example") && path.startsWith("/GarteNor/Public/")) {
                body = update(path.substring(17));
            } else if (host.equals("updates.example") && path.startsWith("/playlists/")) {
                String text = text("www", path.substring(11));
                if (text != null) body = text.getBytes(StandardCharsets.ISO_8859_1);
                type = path.endsWith(".pls") ? "audio/x-scpls" : path.endsWith(".m3u") ? "audio/x-mpegurl" : path.endsWith(".asx") ? "video/x-ms-asf" : type;
            } else if (host.equals("api.shoutcast.com")) {
                String xml = shoutcast(path, q);
                if (xml != null) body = (XML + xml).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=UTF-8";
            } else if (host.equals("yp.shoutcast.com") && path.equals("/sbin/tunein-station.pls")) {
                // Unlike the directory's own tune-in host, the playlist always holds one entry
                // whose URL is built from the station id on stream.example, not the station's real
                // stream. An id with no row leaves the body null, which gives a 404.
                for (String[] s : table("stations.txt"))
                    if (s[0].equals(q.get("id")))
                        body = ("[playlist]\nnumberofentries=1\nFile1=http://stream.example/sc" + s[0] + "\nTitle1=" + s[1]
                                + "\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8);
                type = "audio/x-scpls";
            }
        } catch (RuntimeException e) {
            send(x, 400, "text/plain", ("400 Bad Request: " + e + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (body == null) send(x, 404, "text/plain", "404 Not Found\n".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, type, body);
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** An update-server file: updates.txt as it is, every other file line by line through Decrypt.Crypt; sent as ISO-8859-1. */
    private static byte[] update(String name) throws IOException {
        String text = text("updates", name);
        if (text == null || name.equals("updates.txt")) return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder b = new StringBuilder();
        Decrypt d = new Decrypt();
        for (String line : text.split("\n")) b.append(d.Crypt(line)).append('\n');
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The UTF-8 text of data file dir/name, or null when there is no such file directly in dir. */
    private static String text(String dir, String name) throws IOException {
        Path d = data().resolve(dir), f = d.resolve(name).normalize();
        return d.equals(f.getParent()) && Files.isRegularFile(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : null;
    }

    private static Path data() {
        return Paths.get(System.getProperty("user.dir"), "stubs", "data");
    }

    private static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data().resolve("shoutcast").resolve(name), StandardCharsets.UTF_8))
            if (!line.isEmpty()) rows.add(line.split("\t"));
        return rows;
    }

    private static String shoutcast(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/genre/primary": return genres("0");
            case "/genre/secondary": return genres(q.getOrDefault("parentid", "0"));
            case "/legacy/Top500": return stations(s -> true, q, false);
            case "/legacy/stationsearch":
                return stations(s -> {
                    for (String w : lower(q.getOrDefault("search", "")).split("\\s+"))
                        if (!lower(s[1]).contains(w)) return false;
                    return true;
                }, q, false);
            case "/legacy/genresearch": {
                String g = lower(q.getOrDefault("genre", ""));
                return stations(s -> lower(s[2]).equals(g) || lower(s[3]).equals(g), q, false);
            }
            case "/station/nowplaying": {
                String ct = lower(q.getOrDefault("ct", ""));
                return stations(s -> lower(s[4]).contains(ct), q, true);
            }
            default: return null;
        }
    }

    /** Genres whose parent is parentId, in the directory's response envelope. */
    private static String genres(String parentId) throws IOException {
        List<String[]> all = table("genres.txt");
        StringBuilder b = new StringBuilder("<response><statusCode>200</statusCode><statusText>Ok</statusText><data><genrelist>");
        for (String[] g : all) {
            if (!g[2].equals(parentId)) continue;
            boolean children = all.stream().anyMatch(c -> c[2].equals(g[0]));
            b.append("<genre name=\"").append(esc(g[1])).append("\" id=\"").append(g[0]).append("\" parentid=\"").append(g[2])
                    .append("\" haschildren=\"").append(children).append("\"/>");
        }
        return b.append("</genrelist></data></response>").toString();
    }

    /** Stations matching the test, most listeners first, at most "limit" of them; wrapped in a response when enveloped. */
    private static String stations(Predicate<String[]> test, Map<String, String> q, boolean enveloped) throws IOException {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit").trim()) : Integer.MAX_VALUE;
        StringBuilder b = new StringBuilder("<stationlist>").append(TUNEIN);
        table("stations.txt").stream().filter(test).sorted(Comparator.comparingInt((String[] s) -> -Integer.parseInt(s[5]))).limit(limit)
                .forEach(s -> b.append("<station name=\"").append(esc(s[1])).append("\" mt=\"").append(esc(s[6])).append("\" id=\"").append(s[0])
                        .append("\" br=\"").append(s[7]).append("\" genre=\"").append(esc(s[2])).append("\" ct=\"").append(esc(s[4]))
                        .append("\" lc=\"").append(s[5]).append("\"/>"));
        b.append("</stationlist>");
        return enveloped ? "<response><statusCode>200</statusCode><statusText>Ok</statusText><data>" + b + "</data></response>" : b.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static String lower(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
