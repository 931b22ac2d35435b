/*
 * Stand-in server for the outside services the app talks to, run on 127.0.0.1 for tests and the start:
 * the YouTube Data API v3 (videoCategories, videos, search), the site's watch page with its
 * url_encoded_fmt_stream_map, get_video_info, the MP3 link service (reached through the
 * http.proxyHost/http.proxyPort settings, so requests arrive in absolute form and are answered by path),
 * the media files (/videoplayback) and the thumbnails (/vi/VIDEOID/NAME.png, made at run time).
 * Every answer is computed from catalogue.json and the request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class YoutubeStandIn {

    static class Category { String id, title; }
    static class Format { String itag, type, quality; int size; }
    static class FormatSet { int mp3; List<Format> formats; }
    static class Video { String id, categoryId, title, description, formats; int lengthSeconds; }
    static class Catalogue { List<Category> categories; Map<String, FormatSet> formatSets; List<Video> videos; }

    private static final Catalogue CATALOGUE;
    private static final Map<String, Video> VIDEOS = new LinkedHashMap<String, Video>();
    static {
        CATALOGUE = new Gson().fromJson(new InputStreamReader(
                YoutubeStandIn.class.getResourceAsStream("/standin/catalogue.json"), StandardCharsets.UTF_8), Catalogue.class);
        for (Video v : CATALOGUE.videos) VIDEOS.put(v.id, v);
    }

    // Thumbnail names in the snippet, and their sizes in pixels.
    private static final List<String> THUMBS = Arrays.asList("default", "medium", "high", "standard");
    private static final int[][] THUMB_SIZES = { {120, 90}, {320, 180}, {480, 360}, {640, 480} };
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ThreadPoolExecutor pool;
    private final List<String> requests = new ArrayList<String>();

    private YoutubeStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // At least 8 threads; more are added when clients hold responses open (e.g. read only the headers).
        pool = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "standin-http");
                        t.setDaemon(true);
                        return t;
                    }
                });
        server.setExecutor(pool);
        // One context: absolute-form request lines (proxy requests) are dispatched on their path too.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // Started from a daemon thread so the server's dispatcher thread inherits daemon status.
        Thread starter = new Thread(new Runnable() {
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static YoutubeStandIn start() {
        try {
            return new YoutubeStandIn();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String siteBase() { return "http://127.0.0.1:" + port(); }

    public String apiBase() { return siteBase() + "/youtube/v3"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Every request's raw path?query (as sent, without scheme and host), in arrival order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The exact bytes /videoplayback serves for the video and itag ("mp3" included), or null if there are none. */
    public static byte[] media(String videoId, String itag) {
        Video v = VIDEOS.get(videoId);
        if (v == null || itag == null) return null;
        FormatSet set = CATALOGUE.formatSets.get(v.formats);
        int size = itag.equals("mp3") ? set.mp3 : -1;
        for (Format f : set.formats) if (f.itag.equals(itag)) size = f.size;
        if (size < 0) return null;
        byte[] bytes = new byte[size];
        new Random((videoId + itag).hashCode()).nextBytes(bytes);
        return bytes;
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath(), raw = uri.getRawQuery();
        synchronized (requests) {
            requests.add(raw == null ? path : path + "?" + raw);
        }
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
        try {
            if (path.equals("/youtube/v3/videoCategories")) categories(ex);
            else if (path.equals("/youtube/v3/videos")) videos(ex, q);
            else if (path.equals("/youtube/v3/search")) search(ex, q);
            else if (path.equals("/watch")) watch(ex, q.get("v"));
            else if (path.equals("/get_video_info")) videoInfo(ex, q.get("video_id"));
            else if (path.equals("/videoplayback")) playback(ex, q.get("id"), q.get("itag"));
            else if (path.equals("/fetch/")) mp3(ex, q.get("video"));
            else if (path.startsWith("/vi/")) thumbnail(ex, path.split("/"));
            else send(ex, 404, "text/plain", "not found");
        } catch (IllegalArgumentException e) { // bad number, page token or range
            send(ex, 400, "text/plain", "bad request: " + e.getMessage());
        } catch (IOException e) {
            // the client went away before the answer was written
        } finally {
            ex.close();
        }
    }

    private void categories(HttpExchange ex) throws IOException {
        JsonArray items = new JsonArray();
        for (Category c : CATALOGUE.categories) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", c.title);
            snippet.addProperty("assignable", true);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#videoCategory");
            item.addProperty("id", c.id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(o));
    }

    private void videos(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Video> found = new ArrayList<Video>();
        if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) if (VIDEOS.containsKey(id)) found.add(VIDEOS.get(id));
            page(ex, 0, found.size(), found, false, false);
            return;
        }
        String category = q.get("videoCategoryId");
        for (Video v : VIDEOS.values()) if (category == null || category.equals(v.categoryId)) found.add(v);
        page(ex, q, found, false);
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Video> found = new ArrayList<Video>();
        String[] words = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+") : new String[0];
        for (Video v : VIDEOS.values()) {
            String text = (v.title + " " + v.description).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) found.add(v);
        }
        page(ex, q, found, true);
    }

    /** Page tokens are "p" + the offset of the page's first item; nextPageToken only on pages with items. */
    private void page(HttpExchange ex, Map<String, String> q, List<Video> found, boolean search) throws IOException {
        int max = q.containsKey("maxResults") ? Math.min(50, Integer.parseInt(q.get("maxResults"))) : 5;
        String token = q.get("pageToken");
        if (token != null && !token.isEmpty() && !token.startsWith("p")) throw new IllegalArgumentException("pageToken");
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        page(ex, Math.max(0, from), Math.max(0, max), found, search, true);
    }

    private void page(HttpExchange ex, int from, int max, List<Video> found, boolean search, boolean paged)
            throws IOException {
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + max); i++) {
            Video v = found.get(i);
            JsonObject thumbnails = new JsonObject();
            for (String name : THUMBS) {
                JsonObject t = new JsonObject();
                t.addProperty("url", siteBase() + "/vi/" + v.id + "/" + name + ".png");
                thumbnails.add(name, t);
            }
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", v.title);
            snippet.addProperty("description", v.description);
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            if (search) {
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.addProperty("videoId", v.id);
                item.add("id", id);
            } else {
                item.addProperty("id", v.id);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        // A next-page token is added to every page that has items, including the last one, so a
        // client that follows it gets one more empty page with no token. The real API leaves
        // nextPageToken out on its last page.
        if (paged && items.size() > 0) o.addProperty("nextPageToken", "p" + (from + items.size()));
        o.add("items", items);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(o));
    }

    private void watch(HttpExchange ex, String id) throws IOException {
        Video v = VIDEOS.get(id);
        if (v == null) {
            send(ex, 404, "text/html; charset=UTF-8", "<html><body>This video is unavailable.</body></html>");
            return;
        }
        StringBuilder map = new StringBuilder();
        for (Format f : CATALOGUE.formatSets.get(v.formats).formats) {
            if (map.length() > 0) map.append(',');
            map.append("type=").append(enc(f.type));
            if (f.quality != null) map.append("&quality=").append(enc(f.quality));
            map.append("&fallback_host=").append(enc("tc.v1.cache1.stand-in.invalid"));
            map.append("&url=").append(enc(mediaUrl(v.id, f.itag)));
        }
        String title = v.title.replace("&", "&amp;").replace("<", "&lt;");
        send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><title>" + title
                + " - YouTube</title></head><body>\n<script>ytplayer.args = \"video_id=" + v.id
                + "&url_encoded_fmt_stream_map=" + enc(map.toString()) + "&length_seconds=" + v.lengthSeconds
                + "\";</script>\n</body></html>");
    }

    private void videoInfo(HttpExchange ex, String id) throws IOException {
        Video v = VIDEOS.get(id);
        String body = v == null ? "status=fail&errorcode=100&reason=" + enc("Invalid parameters.")
                : "status=ok&video_id=" + v.id + "&length_seconds=" + v.lengthSeconds + "&title=" + enc(v.title);
        send(ex, 200, "application/x-www-form-urlencoded", body);
    }

    private void mp3(HttpExchange ex, String video) throws IOException {
        String id = video == null ? null : video.substring(video.lastIndexOf("v=") + 2);
        Video v = VIDEOS.get(id);
        JsonObject o = new JsonObject();
        if (v == null) {
            o.addProperty("error", "no such video");
            send(ex, 404, "application/json; charset=UTF-8", GSON.toJson(o));
            return;
        }
        o.addProperty("link", mediaUrl(v.id, "mp3"));
        o.addProperty("length", String.valueOf(v.lengthSeconds));
        o.addProperty("title", v.title);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(o));
    }

    private void playback(HttpExchange ex, String id, String itag) throws IOException {
        byte[] bytes = media(id, itag);
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such media");
            return;
        }
        String type = "audio/mpeg";
        for (Format f : CATALOGUE.formatSets.get(VIDEOS.get(id).formats).formats)
            if (f.itag.equals(itag)) type = f.type.split(";")[0];
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = bytes.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            int dash = range.indexOf('-');
            if (dash < 0) throw new IllegalArgumentException("Range");
            // A suffix range such as bytes=-500 has no start number, so parseInt fails and the
            // request is answered with 400. An HTTP server following RFC 7233 would send the last
            // 500 bytes instead. A list of several ranges also fails to parse here and gets 400.
            from = Integer.parseInt(range.substring(6, dash).trim());
            String end = range.substring(dash + 1).trim();
            if (!end.isEmpty()) to = Math.min(to, Integer.parseInt(end));
            if (from >= bytes.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        send(ex, range == null ? 200 : 206, type, bytes, from, to - from + 1);
    }

    private void thumbnail(HttpExchange ex, String[] parts) throws IOException {
        int k = parts.length == 4 && parts[3].endsWith(".png") ? THUMBS.indexOf(parts[3].replace(".png", "")) : -1;
        if (k < 0 || !VIDEOS.containsKey(parts[2])) {
            send(ex, 404, "text/plain", "no such thumbnail");
            return;
        }
        BufferedImage image = new BufferedImage(THUMB_SIZES[k][0], THUMB_SIZES[k][1], BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), parts[2].hashCode() & 0xffffff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray(), 0, png.size());
    }

    private String mediaUrl(String id, String itag) {
        return siteBase() + "/videoplayback?id=" + id + "&itag=" + itag;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        send(ex, code, type, bytes, 0, bytes.length);
    }

    /** Sends the headers and, except for HEAD, length bytes from offset; HEAD gets the Content-Length only. */
    private static void send(HttpExchange ex, int code, String type, byte[] bytes, int offset, int length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        ex.sendResponseHeaders(code, head || length == 0 ? -1 : length);
        if (!head && length > 0) ex.getResponseBody().write(bytes, offset, length);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
