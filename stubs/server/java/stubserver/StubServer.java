// Part of the stand-in for the app's backend (see StubServer); not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers every path the
 * app calls (UrlGlobal) from its own in-memory state, seeded from stubserver/seed.json. It serves the
 * /Api/... calls (form posts and multipart uploads, JSON replies), the web pages the app opens, the
 * uploaded files, and a solid-colour PNG for every image URL it hands out.
 * Start: {@code java -cp <classes>:<resources>:gson-2.8.0.jar stubserver.StubServer [port]} (default 8089).
 */
public final class StubServer {

    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Escapes <, >, & and quotes, so its output can sit inside a script block of a page. */
    private static final Gson SCRIPT_JSON = new Gson();
    private static final List<Integer> THUMB_SIZES = Arrays.asList(50, 100, 200, 400);
    private static final int[] COLOURS = {0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0x009688, 0xE91E63, 0x795548, 0x607D8B};
    private static volatile StubServer last;

    private final HttpServer http;
    private final Api api = new Api(this);
    Store store = Store.load();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on port (0 = a free port) in the seed state. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            // started from a daemon thread, the server's own dispatcher thread is a daemon too,
            // so a test run ends without stopping it
            Thread starter = new Thread(s.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            last = s;
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Puts every user, token, code, case, plan, post, comment, collection and upload back to the seed. */
    public synchronized void reset() {
        store = Store.load();
    }

    /** The last SMS code sent to mobile by the last started server (null if none), as a test would read the SMS. */
    public static String lastCode(String mobile) {
        StubServer s = last;
        if (s == null) return null;
        synchronized (s) {
            return s.store.codes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** What the SMS gateway would do: the code goes to the server's output. */
    void sentCode(String mobile, String code) {
        System.out.println("SMS code for " + mobile + ": " + code);
    }

    // ---------- images and uploads

    /** The URL of an image path the server answers: size "N" or "WxH" (null = its full size). */
    String img(String path, String size) {
        return baseUrl() + "/" + path + (size == null ? "" : "?size=" + size);
    }

    /** An image in the four sizes the app picks from (index 0 smallest .. 3 largest). */
    List<String> thumbs(String path) {
        String[] urls = new String[THUMB_SIZES.size()];
        for (int i = 0; i < urls.length; i++) urls[i] = img(path, String.valueOf(THUMB_SIZES.get(i)));
        return Arrays.asList(urls);
    }

    /** Keeps an uploaded file and returns its path ("upload/N.ext"). */
    String keep(Req.Part file) {
        String ext = file.filename.replaceAll("^.*\\.", "").toLowerCase();
        if (!ext.matches("[a-z0-9]{1,5}") || ext.equals(file.filename.toLowerCase())) ext = "jpg";
        String path = "upload/" + (store.uploads.size() + 1) + "." + ext;
        String type = file.type.startsWith("image/") ? file.type : ext.equals("png") ? "image/png" : "image/jpeg";
        store.uploads.put(path, new Store.Upload(type, file.data));
        return path;
    }

    private static final Pattern SIZE = Pattern.compile("(\\d{1,4})(?:x(\\d{1,4}))?");

    /** A solid PNG of the requested size, its colour picked by the path. */
    private static byte[] png(String path, String size) throws IOException {
        int w = 400, h = 400;
        Matcher m = SIZE.matcher(size == null ? "" : size);
        if (m.matches()) {
            w = Math.max(1, Math.min(1024, Integer.parseInt(m.group(1))));
            h = m.group(2) == null ? w : Math.max(1, Math.min(1024, Integer.parseInt(m.group(2))));
        }
        int rgb = COLOURS[Math.abs(path.hashCode() % COLOURS.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (this) {
                if (r.path.startsWith("/Api/")) {
                    send(ex, 200, "application/json; charset=utf-8", JSON.toJson(api.call(r.path.substring(4), r)).getBytes(StandardCharsets.UTF_8));
                } else if (r.path.startsWith("/img/")) {
                    send(ex, 200, "image/png", png(r.path, r.params.get("size")));
                } else if (store.uploads.containsKey(r.path.substring(1))) {
                    Store.Upload u = store.uploads.get(r.path.substring(1));
                    send(ex, 200, u.type, u.data);
                } else if (r.path.equals("/download/sys_patient.apk")) {
                    // an empty zip archive stands in for the update package
                    send(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                } else {
                    String html = page(r);
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                            (html == null ? html("未找到", "<p>页面不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    JSON.toJson(Api.m("code", 500, "msg", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------- web pages

    private static final Pattern ITEM_PAGE = Pattern.compile("/(information|circle)/(\\d+)\\.html");

    private String page(Req r) {
        switch (r.path) {
            case "/index.php/Home/Index/rule": return textPage("rule");
            case "/Home/Index/sysnot": return textPage("sysnot");
            case "/Home/Index/funcintro": return textPage("funcintro");
            case "/html_statics/question.html": return questionPage(store.user(r.p("uid")));
            default: break;
        }
        Matcher m = ITEM_PAGE.matcher(r.path);
        if (!m.matches()) return null;
        String id = m.group(2);
        if (m.group(1).equals("information")) {
            Store.Article a = store.article(id);
            return a == null ? null : articlePage(a);
        }
        Store.Post p = store.post(id);
        return p == null ? null : postPage(p);
    }

    private String textPage(String key) {
        Store.Page p = store.pages.get(key);
        return html(p.title, "<h3>" + esc(p.title) + "</h3>" + paras(p.paras));
    }

    private String questionPage(Store.User u) {
        Store.Page p = store.pages.get("question");
        return html(p.title, "<h3>" + esc(p.title) + "</h3><p>您好，"
                + esc(u == null ? "访客" : u.nickname != null && !u.nickname.isEmpty() ? u.nickname : u.mobile) + "。</p>" + paras(p.paras));
    }

    private String articlePage(Store.Article a) {
        Map<String, Object> item = api.article(a, "200x150");
        String share = SCRIPT_JSON.toJson(Api.m("title", a.title, "description", a.description, "thumb", item.get("thumb"),
                "url", item.get("url")));
        return html(a.title, "<h3>" + esc(a.title) + "</h3><p class=\"t\">" + date(a.updatetime) + "</p><img src=\""
                + img("img/article/" + a.id + ".png", "640x300") + "\">" + paras(Arrays.asList(a.content.split("\n")))
                + "<p><a id=\"share\" href=\"javascript:share()\">分享</a></p><script>var shareData=" + share
                + ";function share(){window.wst.share(JSON.stringify(shareData));}</script>");
    }

    private String postPage(Store.Post p) {
        p.click++;
        Store.User u = store.user(p.uid);
        StringBuilder body = new StringBuilder("<h3>" + esc(p.title) + "</h3><p class=\"t\">"
                + esc(u.nickname) + " · " + date(p.time) + " · 浏览 " + p.click + "</p>"
                + paras(Arrays.asList(p.content.split("\n"))));
        for (String i : p.imgs) body.append("<img src=\"").append(img(i, null)).append("\">");
        return html(p.title, body.toString());
    }

    private static String paras(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append("<p>").append(esc(l)).append("</p>");
        return sb.toString();
    }

    private static String date(String unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(unix) * 1000));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:0 12px;color:#333}img{max-width:100%}"
                + ".t{color:#999;font-size:12px}</style></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
