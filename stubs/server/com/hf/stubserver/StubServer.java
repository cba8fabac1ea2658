// Stand-in for the app's two servers, which can't be had: the market REST API (/api/...), the
// QAPI.asmx service (/QAPI.asmx/<method>), the image folder (/Images/<name>) and the apk files.
// One in-process HTTP server on a free loopback port, reached as the HTTP proxy, so it routes by
// path whatever host the request names. State lives in memory, seeded from stubs/server/data.json
// (or the file the system property stubserver.data names); every answer is computed from it.
package com.hf.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HttpServer on a loopback port serves every path from a single context, and handle() sorts
 * each request by path prefix into the market API, the QAPI methods, image files or apk bodies.
 * All records live in one mutable JsonObject tree. Every read or write of it happens inside
 * synchronized(this), the same monitor reset() takes, so a test that edits data() directly should
 * hold it too.
 */
public class StubServer {
    /** The key ApiClient.getK() returns: a market request's token is MD5(nonce + KEY). */
    private static final String KEY = "YOUR_API_SECRET";
    /**
     * prepare() builds the default picUrl and banner list from this prefix; a request under
     * /Images/ comes back to image(), which serves the named file from imagesDir.
     */
    private static final String IMAGES = "http://203.0.113.10:9929/Images/";
    /**
     * The order is fixed by downInfo(): index 0 to 3 fill YuwenCount, ShuxueCount, EnglishCount
     * and KewaiCount, and a download whose Subject is none of these counts only in TotalCount.
     */
    private static final String[] SUBJECTS = {"语文", "数学", "英语", "课外"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    /**
     * Top-level arrays (users, apps, comments, discussions, recharges, downloads, marketUsers,
     * specials, catalogs) plus the config and appVersion objects; reset() refills this same
     * object, so references that callers hold stay valid.
     */
    private final JsonObject data;
    private final File imagesDir;
    /**
     * Set by start(String), the only path to the private constructor, and reread by reset().
     */
    private File seedFile;
    /**
     * Volatile because test threads set these two without the lock while handler threads read
     * them.
     */
    private volatile int apkChunkDelayMs;
    private volatile boolean down;

    private StubServer(JsonObject data, File imagesDir) throws IOException {
        this.data = data;
        this.imagesDir = imagesDir;
        // Port 0 lets the system choose a free port, which port() reports; a backlog of 0 takes
        // the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        // A cached pool means a throttled apk body, which sleeps between chunks, never holds up
        // other requests; daemon threads don't keep the JVM alive on their own.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on a free port of 127.0.0.1 with the seed stubs/server/data.json. */
    public static StubServer start() throws IOException {
        return start(System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    /** Starts with the given seed file; images are served from the "images" folder beside it. */
    public static StubServer start(String dataFile) throws IOException {
        // Made absolute so getParentFile() is not null for a bare name like data.json; the images
        // folder is resolved beside the seed.
        File file = new File(dataFile).getAbsoluteFile();
        StubServer server = new StubServer(prepare(load(file)), new File(file.getParentFile(), "images"));
        server.seedFile = file;
        return server;
    }

    private static JsonObject load(File file) throws IOException {
        // Read as UTF-8 whatever the platform default; a seed whose top level is not a JSON object
        // makes getAsJsonObject throw.
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Goes back to the seed's state, as a new server would start (a test's fresh start). */
    public synchronized void reset() throws IOException {
        // The seed is read and prepared first, so a missing or broken file throws before the live
        // state is touched.
        JsonObject fresh = prepare(load(seedFile));
        // Iterates over a copy of the keys, because removing entries while walking data's own key
        // set would throw ConcurrentModificationException.
        for (String key : new ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        // The field is final and may be held by callers of data(), so the fresh entries go into
        // the same object rather than replacing it.
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        // A fresh start also drops any throttle and the down flag.
        apkChunkDelayMs = 0;
        down = false;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP clients (HttpURLConnection, OkHttp, image loader) at this server. */
    public void useAsProxy() {
        // Every request then reaches this server whatever host it names, and handle() routes on
        // the path alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** The live state (lock this server to change it). */
    public JsonObject data() {
        // Request handlers change this tree under synchronized(this); a change made without that
        // lock can interleave with a running request.
        return data;
    }

    /** Slows apk bodies down: a pause of ms after each 16 KB, so a download can be paused midway. */
    public void throttleApk(int ms) {
        // Zero, also the value after reset(), sends each body with no pauses.
        apkChunkDelayMs = ms;
    }

    /** While set, every request gets 503, as from a server that is down. */
    public void down(boolean down) {
        // Checked in handle() after the body is read, so market, QAPI, image and apk paths alike
        // get 503 with {"detail":"down"}.
        this.down = down;
    }

    public static void main(String[] args) throws IOException {
        // A single argument names the seed file; with none, the stubserver.data property or the
        // default path is used.
        StubServer s = args.length > 0 ? start(args[0]) : start();
        System.out.println("stub server on 127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject prepare(JsonObject d) {
        // A relative daysAgo becomes an absolute at, the local midnight that many days back: with
        // daysAgo 2 it is midnight two days before today. The key is removed, so a second pass
        // leaves the record unchanged.
        for (String list : new String[]{"users", "comments", "discussions", "recharges", "downloads"}) {
            for (JsonObject o : list(d, list)) {
                if (o.has("daysAgo")) {
                    o.addProperty("at", dayStart(-o.remove("daysAgo").getAsInt()));
                }
            }
        }
        // The stars array becomes five counters: [3,0,1] gives star1=3, star2=0, star3=1 and
        // star4=star5=0. Entries past the fifth are ignored, and a missing array gives all zeros.
        for (JsonObject a : list(d, "apps")) {
            JsonArray stars = a.has("stars") ? a.remove("stars").getAsJsonArray() : new JsonArray();
            for (int i = 1; i <= 5; i++) {
                a.addProperty("star" + i, i <= stars.size() ? stars.get(i - 1).getAsInt() : 0);
            }
            // def() fills only missing keys, so any value in the seed wins over these defaults.
            def(a, "picUrl", IMAGES + "app.png");
            // The path of this URL, /apk/<packageName>.apk, is what apk() matches to find the
            // app's fileSize.
            def(a, "fileUrl", "http://203.0.113.10:9929/apk/" + str(a, "packageName") + ".apk");
            def(a, "updateContent", "修复了一些问题");
            def(a, "apkUpdateTime", "2016-05-01 10:00:00");
            if (!a.has("images")) {
                a.add("images", GSON.toJsonTree(Arrays.asList(IMAGES + "banner.png", IMAGES + "banner.png")));
            }
        }
        // Created because /user/login/ appends to this array by name.
        if (!d.has("marketUsers")) {
            d.add("marketUsers", new JsonArray());
        }
        return d;
    }

    private static void def(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.addProperty(key, value);
        }
    }

    /**
     * Epoch milliseconds of a local midnight: dayStart(0) is today's, dayStart(-6) the one six
     * days earlier.
     */
    private static long dayStart(int plusDays) {
        return LocalDate.now().plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI(); // absolute (as a proxy gets it) or just the path
            String path = uri.getPath() == null ? "/" : uri.getPath();
            // The body is read in full even for a GET, so form fields can join the query
            // parameters.
            byte[] body = readAll(ex.getRequestBody());
            // Query and form go into one map; the form is added afterwards, so a form field
            // overrides a query field of the same name.
            Map<String, String> p = parseForm(uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Only url-encoded bodies become parameters; /market/comment/new/ parses its raw JSON
            // body itself.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if (down) {
                send(ex, 503, error("down"));
            } else if (path.startsWith("/api/")) {
                // substring(4) keeps the leading slash: /api/market/app/ becomes /market/app/, the
                // form the switch in market() uses.
                market(ex, path.substring(4), p, body);
            } else if (path.startsWith("/QAPI.asmx/")) {
                JsonObject answer;
                // A QAPI method runs wholly under the lock; market() checks the token first and
                // then takes the lock itself.
                synchronized (this) {
                    // substring(11) drops /QAPI.asmx/ and leaves the method name, such as
                    // User_Login.
                    answer = qapi(path.substring(11), p);
                }
                // Only an unknown method gives null and so 404; a failed method still answers 200
                // with IsSuccess "false".
                send(ex, answer == null ? 404 : 200, answer == null ? error("no such method") : answer);
            } else if (path.startsWith("/Images/")) {
                image(ex, path.substring(8));
            } else if (path.endsWith(".apk")) {
                apk(ex, path);
            } else {
                send(ex, 404, error("not found"));
            }
        } catch (IOException e) {
            // the client went away (a paused download closes its connection)
        } catch (Exception e) {
            // Any other failure, such as a seed record missing a field that a handler reads, is
            // printed and answered 500 with the exception's text.
            e.printStackTrace();
            try {
                send(ex, 500, error(String.valueOf(e)));
            } catch (IOException ignored) {
                // the answer had begun
            }
        } finally {
            // Closing in finally ends the exchange on every branch, including after a swallowed
            // IOException.
            ex.close();
        }
    }

    private static JsonObject error(String detail) {
        return obj("detail", detail);
    }

    private void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        // The length sent is the UTF-8 byte count, not the character count; the Chinese messages
        // take three bytes per character.
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---------------------------------------------------------------- market API

    private void market(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws IOException {
        // The token must be the hex MD5 of nonce followed by KEY, compared ignoring case so
        // upper-case hex also passes. A missing nonce or token gives 401 before any route is
        // tried.
        String nonce = p.get("nonce"), token = p.get("token");
        if (nonce == null || token == null || !md5(nonce + KEY).equalsIgnoreCase(token)) {
            send(ex, 401, error("bad token"));
            return;
        }
        int status = 200;
        JsonElement out;
        synchronized (this) {
            // The signed-in user needs both the AUTH_ACCESS_TOKEN header and the user_id parameter
            // to match one marketUsers record; otherwise this is null. Only /market/comment/new/
            // looks at it.
            JsonObject user = marketUser(ex.getRequestHeaders().getFirst("AUTH_ACCESS_TOKEN"), p.get("user_id"));
            // page and page_size default to 1 and 20, and an unparsable value also gets the
            // default.
            int page = num(p, "page", 1), size = num(p, "page_size", 20);
            switch (path) {
                case "/market/config/": {
                    JsonArray keywords = new JsonArray();
                    // Each keyword string in the seed is wrapped as {"keyword": k}.
                    for (JsonElement k : data.getAsJsonArray("keywords")) {
                        keywords.add(obj("keyword", k));
                    }
                    out = obj("config", data.get("config"), "keywords", keywords);
                    break;
                }
                case "/market/catalogs/": {
                    // With is_game given, catalogs are kept when flag() of the parameter equals
                    // flag() of their isGame string, and both "1" and "true" count as true.
                    // Without it, every catalog is returned.
                    out = map(where("catalogs", c -> !p.containsKey("is_game") || flag(p.get("is_game")) == flag(str(c, "isGame"))),
                            c -> pick(c, "id", "title", "picUrl"));
                    break;
                }
                case "/market/apps/list/": {
                    // cat is compared as text, so a numeric cat of 3 in the seed matches the
                    // parameter "3".
                    out = pageOf(where("apps", a -> !p.containsKey("cat") || str(a, "cat").equals(p.get("cat"))), page, size, this::marketApp);
                    break;
                }
                case "/market/app/": {
                    // An unknown or unparsable id finds no app, and the null answer becomes a 404
                    // below.
                    JsonObject a = find("apps", "id", num(p, "id", -1));
                    out = a == null ? null : appView(a, false);
                    break;
                }
                case "/market/apps/app-subject/": {
                    // essence=1 keeps only apps whose essence is 1. Here is_game is compared with
                    // a numeric isGame of 1, unlike the catalogs route, which reads isGame as
                    // text.
                    JsonObject o = pageOf(where("apps", a -> (!"1".equals(p.get("essence")) || num(a, "essence") == 1)
                            && (!p.containsKey("is_game") || flag(p.get("is_game")) == (num(a, "isGame") == 1))), page, size, this::marketApp);
                    // The seed's recommends are returned as they are, only snake-cased with the
                    // rest.
                    o.add("recommends", data.get("recommends"));
                    out = o;
                    break;
                }
                case "/market/specials/": {
                    out = pageOf(list(data, "specials"), page, size, s -> pick(s, "id", "title", "picUrl"));
                    break;
                }
                case "/market/special/apps/": {
                    JsonObject s = find("specials", "id", num(p, "id", -1));
                    if (s == null) {
                        out = null;
                        break;
                    }
                    // The special's apps array holds app ids and is tested with JsonElement
                    // equality; the result follows the order of the apps list, not that of the
                    // special.
                    out = obj("special", pick(s, "id", "title", "picUrl"),
                            "apps", map(where("apps", a -> s.getAsJsonArray("apps").contains(a.get("id"))), this::marketApp));
                    break;
                }
                case "/market/comments/": {
                    // Comments must match both content_id and content_type as text and come newest
                    // first; created is the record's at, formatted by time().
                    out = pageOf(newestFirst(where("comments", c -> str(c, "contentId").equals(p.get("content_id"))
                            && str(c, "contentType").equals(p.get("content_type")))), page, size, c -> {
                        JsonObject v = pick(c, "contentId", "contentType", "content", "nick", "rate");
                        v.addProperty("created", time(at(c)));
                        return v;
                    });
                    break;
                }
                case "/market/comment/new/": {
                    // An empty body parses to JSON null and is handled as an empty request, while
                    // malformed JSON throws and ends in a 500.
                    JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    JsonObject c = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                    // A missing content_id reads as 0.
                    JsonObject app = find("apps", "id", num(c, "content_id"));
                    // Sign-in is checked first, so an anonymous request gets 401 even when its
                    // content is also empty.
                    if (user == null) {
                        status = 401;
                        out = error("not signed in");
                    } else if (str(c, "content").trim().isEmpty() || (num(c, "content_type") == 0 && app == null)) {
                        status = 400;
                        out = error("empty content or unknown app");
                    } else {
                        int id = nextId("comments", "id");
                        // The rate is rounded half up: 4.5 becomes 5 and 2.4 becomes 2; a missing
                        // rate is 0.
                        int rate = Math.round(c.has("rate") ? c.get("rate").getAsFloat() : 0);
                        data.getAsJsonArray("comments").add(obj("id", id, "contentId", num(c, "content_id"),
                                "contentType", num(c, "content_type"), "userId", num(user, "id"), "nick", str(user, "nick"),
                                "content", str(c, "content"), "rate", rate, "at", System.currentTimeMillis()));
                        // Only rates 1 to 5 raise a star counter and so move the app's average; a
                        // rate of 0 is stored but not counted.
                        if (app != null && rate >= 1 && rate <= 5) {
                            app.addProperty("star" + rate, num(app, "star" + rate) + 1);
                        }
                        out = obj("data", id);
                    }
                    break;
                }
                case "/user/login/": {
                    String uid = p.get("uid");
                    if (uid == null || uid.isEmpty()) {
                        status = 400;
                        out = error("no uid");
                        break;
                    }
                    // A market user is keyed by uid and platform together, so one uid from two
                    // platforms makes two records.
                    List<JsonObject> known = where("marketUsers", m -> str(m, "uid").equals(uid) && str(m, "platform").equals(p.get("platform")));
                    JsonObject u = known.isEmpty() ? null : known.get(0);
                    if (u == null) {
                        // A uid of up to nine digits is used as the id ("12345" gives 12345); any
                        // other gets 100000 plus the current count, so with two users already
                        // stored it gets 100002. The access token is made only when the record is
                        // created and is kept on later logins.
                        u = obj("id", uid.matches("\\d{1,9}") ? Integer.parseInt(uid) : 100000 + list(data, "marketUsers").size(),
                                "uid", uid, "platform", p.get("platform"), "accessToken", md5(uid + "/" + System.nanoTime()));
                        data.getAsJsonArray("marketUsers").add(u);
                    }
                    // nick and avatar are overwritten on every login; a missing parameter stores
                    // JSON null.
                    u.addProperty("nick", p.get("nick"));
                    u.addProperty("avatar", p.get("avatar"));
                    out = obj("data", pick(u, "id", "accessToken"));
                    break;
                }
                case "/market/apps/upgrade/": {
                    // packages is comma separated; with the parameter missing, the set holds only
                    // the empty string, which matches apps without a packageName.
                    Set<String> packages = new HashSet<>(Arrays.asList(p.getOrDefault("packages", "").split(",")));
                    out = map(where("apps", a -> packages.contains(str(a, "packageName"))), this::marketApp);
                    break;
                }
                default:
                    out = null;
            }
        }
        // A null answer means an unknown path or record and gives 404; otherwise out is
        // snake-cased and sent with its status, which may be 400 or 401.
        if (out == null) {
            send(ex, 404, error("not found"));
        } else {
            send(ex, status, snake(out));
        }
    }

    private JsonObject marketUser(String accessToken, String userId) {
        // Both must match; a missing header leaves accessToken null, which equals no stored token.
        List<JsonObject> m = where("marketUsers", u -> str(u, "accessToken").equals(accessToken) && str(u, "id").equals(userId));
        return m.isEmpty() ? null : m.get(0);
    }

    private static JsonObject pageOf(List<JsonObject> all, int page, int size, Function<JsonObject, JsonElement> view) {
        // isEnd turns true once page times size reaches the total. With 45 items and size 20, page
        // 2 gives 40 < 45, so false, and page 3 gives 60, so true. The product is taken as a long
        // so it cannot overflow.
        return obj("results", map(slice(all, page, size), view), "isEnd", (long) Math.max(page, 1) * Math.max(size, 1) >= all.size());
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        // Page and size below 1 count as 1. Page 3 of size 20 starts at index 40, and a start past
        // the end gives an empty list.
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
    }

    /** The market API's keys: camelCase names in lower_case_with_underscores, as ApiClient's Gson reads them. */
    private static JsonElement snake(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(snake(x));
            }
            return a;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            // Puts an underscore before every capital letter and then lower-cases the key, nested
            // keys included: picUrl becomes pic_url and apkUpdateTime apk_update_time, while "ID"
            // would become _i_d.
            o.add(en.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ENGLISH), snake(en.getValue()));
        }
        return o;
    }

    /**
     * An app as App's fields. The market API gives the description as desc; QAPI gives the subject
     * there (SetPrice shows it as 科目, User_DownAdd sends it as the type) and no dates.
     */
    private JsonObject marketApp(JsonObject a) {
        return appView(a, false);
    }

    private JsonObject appView(JsonObject a, boolean qapi) {
        // pick() leaves out keys the app lacks, so such fields are absent from the answer rather
        // than null.
        JsonObject v = pick(a, "id", "name", "packageName", "versionCode", "versionName", "picUrl", "fileUrl",
                "fileSize", "star1", "star2", "star3", "star4", "star5", "downloads", "isFree", "updateContent");
        int count = 0, sum = 0;
        for (int i = 1; i <= 5; i++) {
            count += num(a, "star" + i);
            sum += i * num(a, "star" + i);
        }
        // The average of star1 to star5, rounded to one decimal. Counts 3,0,1,0,0 give sum 6 and
        // count 4, so 10×6/4 = 15, which becomes 1.5; with no ratings it is 0.
        v.addProperty("star", count == 0 ? 0 : Math.round(10f * sum / count) / 10f);
        // Counted live from stored comments of contentType 0 for this app's id, so a new comment
        // shows at once.
        v.addProperty("comments", where("comments", c -> num(c, "contentType") == 0 && num(c, "contentId") == num(a, "id")).size());
        // In the QAPI view desc carries the app's subject instead of its description.
        v.add("desc", a.get(qapi ? "subject" : "desc"));
        JsonArray images = new JsonArray();
        // prepare() guarantees every app has images; each URL is wrapped as {"picUrl": url}.
        a.getAsJsonArray("images").forEach(url -> images.add(obj("picUrl", url)));
        v.add("images", images);
        // The QAPI view carries no dates.
        if (!qapi) {
            v.add("apkUpdateTime", a.get("apkUpdateTime"));
        }
        return v;
    }

    // ---------------------------------------------------------------- QAPI

    /** The answer of a QAPI method, or null for a method it doesn't have. */
    private JsonObject qapi(String method, Map<String, String> p) {
        // The caller comes from userID and may be null; every method that needs a caller checks it
        // itself.
        JsonObject caller = find("users", "ID", num(p, "userID", -1));
        int pageNo = num(p, "pageNo", 1), pageSize = num(p, "pageSize", 20);
        switch (method) {
            case "User_Login": {
                JsonObject u = find("users", "UserName", p.get("userName"));
                // The password is compared as plain text with the stored one.
                if (u == null || !str(u, "Password").equals(p.get("password"))) {
                    return fail("用户名或密码错误", "");
                }
                return ok(userView(u));
            }
            case "User_RegisterAnd": {
                String phone = p.getOrDefault("userName", ""), code = p.getOrDefault("code", "").trim();
                // The user name must be exactly 11 digits and the password non-empty.
                if (!phone.matches("\\d{11}") || p.getOrDefault("password", "").isEmpty()) {
                    return fail("手机号或密码无效", "");
                }
                if (find("users", "UserName", phone) != null) {
                    return fail("该手机号已注册", "");
                }
                // A given invitation code must be some user's Code. It is stored as RegCode, which
                // ties the new user to that salesman for invitedBy(), Mark and the sales totals.
                if (!code.isEmpty() && find("users", "Code", code) == null) {
                    return fail("邀请码不存在", "");
                }
                // JsonParser reads leniently, which allows the unquoted keys and single quotes.
                // UserRole 1 is below the levels the admin methods check: 2 or more for an
                // administrator, 3 for the super administrator.
                JsonObject u = JsonParser.parseString("{UserRole:1,Code:'',Sex:'',Age:'',Signature:'',HeadImage:''}").getAsJsonObject();
                u.addProperty("ID", nextId("users", "ID"));
                u.addProperty("UserName", phone);
                u.addProperty("Ename", phone);
                u.addProperty("Password", p.get("password"));
                u.addProperty("RegCode", code);
                // The registration time, so that GetInfo and User_DownInfoByTime count the new
                // user.
                u.addProperty("at", System.currentTimeMillis());
                data.getAsJsonArray("users").add(u);
                return ok(userView(u));
            }
            case "User_ChangePwd": {
                JsonObject u = find("users", "UserName", p.get("userName"));
                if (u == null || p.getOrDefault("password", "").isEmpty()) {
                    return fail(u == null ? "该手机号未注册" : "密码为空", "");
                }
                u.addProperty("Password", p.get("password"));
                return ok("");
            }
            case "User_Info": {
                if (caller == null) {
                    return fail("用户不存在", "");
                }
                // Each field changes only if its parameter is present: sending only sex=1 changes
                // Sex and keeps Ename, Age and Signature.
                for (String[] f : new String[][]{{"eName", "Ename"}, {"sex", "Sex"}, {"age", "Age"}, {"signature", "Signature"}}) {
                    caller.addProperty(f[1], p.getOrDefault(f[0], str(caller, f[1])));
                }
                return ok(userView(caller));
            }
            case "gamelist":
            case "gameSearch":
            case "Game_Price": {
                String subject = p.get("Subject"), keyword = p.getOrDefault("keyw", "").toLowerCase(Locale.ROOT);
                // Game_Price returns every app. gameSearch matches names that contain keyw,
                // ignoring case, so an empty keyw matches all. gamelist takes every app when
                // Subject is missing or empty, otherwise the apps of that subject, and the value
                // 免费 picks apps whose isFree (their price) is 0.
                List<JsonObject> apps = where("apps", a -> method.equals("Game_Price")
                        || method.equals("gameSearch") && str(a, "name").toLowerCase(Locale.ROOT).contains(keyword)
                        || method.equals("gamelist") && (subject == null || subject.isEmpty() || subject.equals(str(a, "subject"))
                        || "免费".equals(subject) && num(a, "isFree") == 0));
                // Rst is one page of the matches; TotalCount counts every match.
                JsonObject o = ok(map(slice(apps, pageNo, pageSize), a -> appView(a, true)));
                o.addProperty("TotalCount", apps.size());
                return o;
            }
            case "Version_Check": {
                JsonObject v = data.getAsJsonObject("appVersion");
                String mine = p.getOrDefault("versionNo", "").trim();
                // Succeeds only when the seed's VersionNo is newer than the versionNo sent; an
                // equal or older one fails with a message.
                if (mine.isEmpty() || !newer(str(v, "VersionNo"), mine)) {
                    return fail(mine.isEmpty() ? "版本号为空" : "已是最新版本", "");
                }
                return ok(pick(v, "VersionNo", "Url", "Comment"));
            }
            case "User_DownAdd": {
                JsonObject app = find("apps", "id", num(p, "gameID", -1));
                if (app == null || caller == null) {
                    return fail(app == null ? "游戏不存在" : "用户不存在", "");
                }
                // Price stores the app's isFree at the moment of download, so a later
                // User_setPrice leaves past downloads and the totals built on them unchanged.
                data.getAsJsonArray("downloads").add(obj("UserID", num(caller, "ID"), "GameID", num(app, "id"),
                        "Price", num(app, "isFree"), "Subject", str(app, "subject"), "at", System.currentTimeMillis()));
                app.addProperty("downloads", num(app, "downloads") + 1);
                return ok("");
            }
            case "Game_Disc": {
                int game = num(p, "gameID", 0);
                // gameID 0 or missing lists the discussions of every game.
                List<JsonObject> all = newestFirst(where("discussions", d -> game == 0 || num(d, "GameID") == game));
                JsonObject o = ok(map(slice(all, pageNo, pageSize), d -> {
                    JsonObject author = find("users", "ID", num(d, "UserID")), v = pick(d, "ID", "GameID", "Comment");
                    v.addProperty("EName", author == null ? "" : str(author, "Ename"));
                    v.addProperty("HeadImage", author == null ? "" : str(author, "HeadImage"));
                    // Lauds holds the IDs of the users who lauded; Laud is their count.
                    v.addProperty("Laud", d.getAsJsonArray("Lauds").size());
                    v.addProperty("Time", time(at(d)));
                    // isLaund is the text "true" or "false", and it is "false" for a request
                    // without a known caller.
                    v.addProperty("isLaund", String.valueOf(caller != null && d.getAsJsonArray("Lauds").contains(caller.get("ID"))));
                    return v;
                }));
                o.addProperty("TotalCount", all.size());
                return o;
            }
            case "User_Discuss": {
                String text = p.getOrDefault("comment", "").trim();
                if (caller == null || find("apps", "id", num(p, "gameID", -1)) == null || text.isEmpty()) {
                    // The message reports the first problem in this order: no caller, empty text,
                    // unknown game.
                    return fail(caller == null ? "请先登录" : text.isEmpty() ? "评论内容为空" : "游戏不存在", "");
                }
                JsonObject d = obj("ID", nextId("discussions", "ID"), "GameID", num(p, "gameID", -1), "UserID",
                        num(caller, "ID"), "Comment", text, "Lauds", new JsonArray(), "at", System.currentTimeMillis());
                data.getAsJsonArray("discussions").add(d);
                return ok(num(d, "ID"));
            }
            case "Game_DelDisc": {
                JsonObject d = find("discussions", "ID", num(p, "disID", -1));
                if (d == null) {
                    return fail("评论不存在", "");
                }
                data.getAsJsonArray("discussions").remove(d);
                return ok("");
            }
            case "GetInfo": {
                long now = System.currentTimeMillis();
                JsonArray periods = new JsonArray();
                // Three periods, each ending now: today only (1), the last 7 days and the last 30
                // days, today included. For 7 days, from is dayStart(-6).
                for (int days : new int[]{1, 7, 30}) {
                    // The range is half-open, so now + 1 includes records stamped in this very
                    // millisecond.
                    periods.add(stats(dayStart(1 - days), now + 1));
                }
                return ok(obj("totalCount", periods));
            }
            case "User_DownInfoByTime": {
                // The start is taken at the start of its day or minute; the end is pushed forward
                // so that its whole day or minute is included.
                Long from = parseDate(p.get("startTime"), false), to = parseDate(p.get("endTime"), true);
                if (from == null || to == null) {
                    return fail("日期格式不正确", "");
                }
                return ok(stats(from, to));
            }
            case "User_DownInfoByType":
                // Over all downloads, with Mobile left null.
                return ok(downInfo(null, list(data, "downloads")));
            case "User_DownInfo": {
                // One entry per user who has at least one download, in the order of the users
                // list.
                return ok(map(where("users", u -> !downloadsOf(num(u, "ID")).isEmpty()),
                        u -> downInfo(str(u, "UserName"), downloadsOf(num(u, "ID")))));
            }
            case "User_Administrators": {
                return ok(map(where("users", u -> num(u, "UserRole") >= 2), this::userView));
            }
            case "User_setAdmin": {
                JsonObject target = find("users", "UserName", p.get("mobile"));
                // Only a caller with role 3 may do this, and a role-3 target can't be changed.
                if (caller == null || num(caller, "UserRole") != 3) {
                    return fail("只有超级管理员可以设置管理员", "");
                }
                if (target == null || num(target, "UserRole") == 3) {
                    return fail(target == null ? "该手机号未注册" : "不能更改超级管理员", "");
                }
                // Toggles between 1 and 2, so the same call twice restores the user's old role.
                target.addProperty("UserRole", num(target, "UserRole") == 2 ? 1 : 2);
                return ok(userView(target));
            }
            case "User_SaleMans":
            // Only users who hold a non-empty Code count as salesmen. The first level also takes
            // those whose RegCode names a code no user holds.
            case "User_SaleMans2": {
                // first level: salesmen who registered with no salesman's code; User_SaleMans2: with the given one
                return ok(map(where("users", u -> !str(u, "Code").isEmpty() && (method.equals("User_SaleMans")
                        ? str(u, "RegCode").isEmpty() || find("users", "Code", str(u, "RegCode")) == null
                        : str(u, "RegCode").equals(p.get("code")))), this::userView));
            }
            case "User_setCode": {
                JsonObject target = find("users", "UserName", p.get("mobile"));
                String code = p.getOrDefault("code", "").trim();
                // The user who already holds this code, if any; when that user is the target
                // itself, setting the same code again succeeds.
                JsonObject holder = find("users", "Code", code);
                if (caller == null || num(caller, "UserRole") < 2) {
                    return fail("只有管理员可以设置业务员", "");
                }
                if (target == null || code.isEmpty() || holder != null && holder != target) {
                    return fail(target == null ? "该手机号未注册" : code.isEmpty() ? "邀请码为空" : "邀请码已被使用", "");
                }
                target.addProperty("Code", code);
                return ok(userView(target));
            }
            case "SaleMan_UserActive": {
                JsonObject saleman = find("users", "ID", num(p, "userID", -1));
                // The salesman comes from userID. One without a Code has invited nobody, because
                // invitedBy() matches nothing on an empty code.
                List<JsonObject> users = saleman == null ? new ArrayList<JsonObject>() : invitedBy(str(saleman, "Code"));
                JsonArray rst = map(slice(users, pageNo, pageSize), u -> {
                    JsonObject v = pick(u, "ID", "Ename", "UserName");
                    // PayCount is the sum of the Prices of this user's downloads, and DownCount is
                    // how many there are.
                    v.addProperty("PayCount", spent(downloadsOf(num(u, "ID"))));
                    v.addProperty("DownCount", downloadsOf(num(u, "ID")).size());
                    return v;
                });
                // An unknown salesman still gets Rst and TotalCount, both empty or 0.
                JsonObject o = saleman == null ? fail("业务员不存在", rst) : ok(rst);
                o.addProperty("TotalCount", users.size());
                return o;
            }
            case "User_SaleMansTongji": {
                // With the code missing or empty, nobody matches, so Rst and TotalCount are 0.
                List<JsonObject> users = invitedBy(p.getOrDefault("code", ""));
                int total = 0;
                for (JsonObject u : users) {
                    total += spent(downloadsOf(num(u, "ID")));
                }
                JsonObject o = ok(total);
                o.addProperty("TotalCount", users.size());
                return o;
            }
            case "User_setPrice": {
                JsonObject app = find("apps", "id", num(p, "gameID", -1));
                // Defaults to -1, so a missing or unparsable price fails below; 0 is a valid price
                // and makes the app free.
                int price = num(p, "price", -1);
                if (caller == null || num(caller, "UserRole") < 2) {
                    return fail("只有管理员可以改价格", "");
                }
                if (app == null || price < 0) {
                    return fail(app == null ? "游戏不存在" : "价格无效", "");
                }
                // The price lives in isFree, which the market views and User_DownAdd read.
                app.addProperty("isFree", price);
                return ok(appView(app, true));
            }
            default:
                return null;
        }
    }

    private static JsonObject ok(Object rst) {
        return qa(true, "", rst);
    }

    private static JsonObject fail(String msg, Object rst) {
        return qa(false, msg, rst);
    }

    private static JsonObject qa(boolean ok, String msg, Object rst) {
        // The QAPI envelope: IsSuccess is the text "true" or "false", and obj() turns Rst, whether
        // a number, text or a JSON tree, into JSON.
        return obj("IsSuccess", String.valueOf(ok), "ErrorMsg", msg, "Rst", rst);
    }

    /** UserInfo's fields; Mark counts the users registered with the user's invitation code. */
    private JsonObject userView(JsonObject u) {
        JsonObject v = pick(u, "ID", "Ename", "UserName", "HeadImage", "UserRole", "Code", "Sex", "Age", "Signature");
        // A user without a Code has Mark 0.
        v.addProperty("Mark", str(u, "Code").isEmpty() ? 0 : invitedBy(str(u, "Code")).size());
        return v;
    }

    private List<JsonObject> invitedBy(String code) {
        // An empty code matches nobody, so users who registered without a code are never counted
        // as someone's invitees.
        return where("users", u -> !code.isEmpty() && code.equals(str(u, "RegCode")));
    }

    private List<JsonObject> downloadsOf(int userId) {
        return where("downloads", d -> num(d, "UserID") == userId);
    }

    private static int spent(List<JsonObject> downloads) {
        int sum = 0;
        for (JsonObject d : downloads) {
            sum += num(d, "Price");
        }
        return sum;
    }

    /** DownInfo: downloads per subject, free ones and paid ones (ChangeCount). */
    private static JsonObject downInfo(String mobile, List<JsonObject> downloads) {
        int[] bySubject = new int[SUBJECTS.length];
        int free = 0;
        for (JsonObject d : downloads) {
            int i = Arrays.asList(SUBJECTS).indexOf(str(d, "Subject"));
            if (i >= 0) {
                bySubject[i]++;
            }
            // Price 0 counts as a free download; every other download counts toward ChangeCount.
            free += num(d, "Price") == 0 ? 1 : 0;
        }
        return obj("Mobile", mobile, "TotalCount", downloads.size(), "YuwenCount", bySubject[0], "ShuxueCount",
                bySubject[1], "EnglishCount", bySubject[2], "KewaiCount", bySubject[3], "FreeCount", free,
                "ChangeCount", downloads.size() - free);
    }

    /**
     * GInfo for [from, to): FenDuan's labels name regCount (注册量), PTotal (充值人数), DownTotal
     * (总下载量) and unChangeCount (免费下载); GInfo's comments the rest: regTotalCount (注册累计, up
     * to to), chargeCount (充值金额) and lastCount (上期余额: recharged before from less spent on paid
     * downloads before from).
     */
    private JsonObject stats(long from, long to) {
        // Worked example: recharges of 100 ten days back and 50 two days back, a paid download of
        // 30 five days back, and from three days back. lastCount is 100 − 30 = 70, and chargeCount
        // is 50 if that recharge falls before to.
        int reg = 0, regTotal = 0, charge = 0, balance = 0, downs = 0, free = 0;
        Set<Integer> payers = new HashSet<>();
        for (JsonObject u : list(data, "users")) {
            long at = at(u);
            // Half-open [from, to): a record stamped exactly at to falls in the next period.
            reg += at >= from && at < to ? 1 : 0;
            regTotal += at < to ? 1 : 0;
        }
        for (JsonObject r : list(data, "recharges")) {
            long at = at(r);
            if (at >= from && at < to) {
                charge += num(r, "Money");
                payers.add(num(r, "UserID"));
            }
            // Recharges before from add to the opening balance; those in the range add to
            // chargeCount instead.
            balance += at < from ? num(r, "Money") : 0;
        }
        for (JsonObject d : list(data, "downloads")) {
            long at = at(d);
            if (at >= from && at < to) {
                downs++;
                free += num(d, "Price") == 0 ? 1 : 0;
            }
            // Paid downloads before from lower the opening balance by their Price.
            balance -= at < from ? num(d, "Price") : 0;
        }
        return obj("regCount", reg, "regTotalCount", regTotal, "lastCount", balance, "chargeCount", charge,
                "unChangeCount", free, "PTotal", payers.size(), "DownTotal", downs);
    }

    /** A date as DateTimePickDialogUtil writes it ("2016年1月1日", maybe with " 10:30") or 2016-01-01. */
    private static Long parseDate(String s, boolean end) {
        List<Integer> n = new ArrayList<>();
        // Takes every run of digits: "2016年1月5日 10:30" gives [2016,1,5,10,30] and "2016-01-05"
        // gives [2016,1,5].
        Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
        while (m.find()) {
            n.add(Integer.parseInt(m.group()));
        }
        try {
            // Five or more numbers give a date and time; otherwise the day's midnight is used.
            // Fewer than three numbers, or a month like 13, throw and yield null.
            LocalDateTime t = n.size() >= 5 ? LocalDateTime.of(n.get(0), n.get(1), n.get(2), n.get(3), n.get(4))
                    : LocalDate.of(n.get(0), n.get(1), n.get(2)).atStartOfDay();
            // The end is exclusive in stats(), so a day-only end moves to the next midnight
            // ("2016-01-05" gives Jan 6 00:00), and an end with a time moves one minute on.
            t = end ? (n.size() >= 5 ? t.plusMinutes(1) : t.plusDays(1)) : t;
            return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether version a (like "1.2.0") is newer than b. */
    private static boolean newer(String a, String b) {
        // Splits on non-digits: "1.2.0" gives [1,2,0], and "v1.10" gives ["", 1, 10], whose
        // leading empty part counts as 0.
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        // Parts compare as numbers, and missing ones count as 0: "1.10" is newer than "1.9", while
        // "1.2" and "1.2.0" are equal, so not newer.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    // ---------------------------------------------------------------- files

    private void image(HttpExchange ex, String name) throws IOException {
        File f = new File(imagesDir, name);
        // The name may hold only word characters, dots and hyphens, so a name with a slash, as for
        // a subfolder, gets 404.
        if (!name.matches("[\\w.-]+") || !f.isFile()) {
            send(ex, 404, error("no image " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        // The type follows the suffix: .png is sent as PNG, anything else as JPEG.
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** An apk named by an app's fileUrl or the update's Url: fileSize bytes fixed by the path, Range answered with 206. */
    private void apk(HttpExchange ex, String path) throws IOException, InterruptedException {
        long size = -1;
        // Looked up under the lock. When several entries share a path, the last app wins, and the
        // appVersion, checked last, wins over all.
        synchronized (this) {
            for (JsonObject a : list(data, "apps")) {
                if (URI.create(str(a, "fileUrl")).getPath().equals(path)) {
                    size = a.get("fileSize").getAsLong();
                }
            }
            JsonObject v = data.getAsJsonObject("appVersion");
            if (URI.create(str(v, "Url")).getPath().equals(path)) {
                size = v.get("fileSize").getAsLong();
            }
        }
        if (size < 0) {
            send(ex, 404, error("no file " + path));
            return;
        }
        long start = 0, end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single "bytes=start-" or "bytes=start-end" range is honoured; the suffix form
        // "bytes=-500" or a list of ranges doesn't match and gets the whole file with 200.
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m.matches()) {
            start = Long.parseLong(m.group(1));
            // The end is clipped to the last byte. For size 1000, "bytes=900-2000" gives 900 to
            // 999, status 206 and "bytes 900-999/1000".
            end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            // A start past the end, such as "bytes=1000-" on 1000 bytes, gets 416 with no body.
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        ex.sendResponseHeaders(status, end - start + 1);
        // The whole file is built in memory on every request, so fileSize must fit in an int.
        byte[] bytes = new byte[(int) size];
        // Seeded with the path's hash, so every request for one path yields the same bytes, and a
        // resumed range joins up with the part already received.
        new Random(path.hashCode()).nextBytes(bytes);
        // The first four bytes are the zip local-file signature, so each file starts like an apk;
        // a file shorter than four bytes gets what fits.
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, bytes, 0, Math.min(4, bytes.length));
        OutputStream out = ex.getResponseBody();
        // Written in 16 KB chunks. If the client closes the connection midway, write throws an
        // IOException, which handle() swallows.
        for (long at = start; at <= end; at += 16384) {
            out.write(bytes, (int) at, (int) Math.min(16384, end + 1 - at));
            // With a delay set, each chunk is flushed before the pause, so the client actually
            // receives it while the server sleeps.
            if (apkChunkDelayMs > 0) {
                out.flush();
                Thread.sleep(apkChunkDelayMs);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> where(String name, Predicate<JsonObject> test) {
        // Returns a new list, so sorting it leaves the data array's order alone; its elements are
        // the live records, though, so changing one changes the state.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(data, name)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray map(List<JsonObject> in, Function<JsonObject, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : in) {
            a.add(view.apply(o));
        }
        return a;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> in) {
        // Sorts in place, newest at first; a record without at counts as 0 and goes last.
        in.sort((a, b) -> Long.compare(at(b), at(a)));
        return in;
    }

    private static List<JsonObject> list(JsonObject d, String name) {
        List<JsonObject> out = new ArrayList<>();
        // A missing list gives an empty result; each element must be a JSON object.
        if (d.has(name)) {
            for (JsonElement e : d.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject find(String list, String key, Object value) {
        for (JsonObject o : list(data, list)) {
            // Compares as text, so an int 5 matches a stored 5 or "5"; a null value never matches,
            // and the first match is returned.
            if (value != null && o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String list, String key) {
        // The next id is one above the highest stored, or 1 for an empty list; after Game_DelDisc
        // removes the highest ID, the next discussion gets that ID again.
        int max = 0;
        for (JsonObject o : list(data, list)) {
            max = Math.max(max, num(o, key));
        }
        return max + 1;
    }

    /** An object of the given keys and values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Pairs of key and value; each value goes through Gson, so numbers, text, lists and
            // JSON elements all fit, and null becomes JSON null.
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    /** A record's time (epoch ms). */
    private static long at(JsonObject o) {
        // A record without at reads as 0, so it counts as older than every period in stats().
        return o.has("at") ? o.get("at").getAsLong() : 0;
    }

    private static String str(JsonObject o, String key) {
        // A missing key or a JSON null gives the empty text.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        try {
            // A missing key or a value that is not a number gives 0; a numeric string such as "12"
            // reads as 12.
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            // A missing, blank or non-integer parameter gives def; surrounding spaces are trimmed
            // first.
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean flag(String s) {
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    private static String time(long at) {
        // Formatted in the local time zone, in the same pattern as the seed's apkUpdateTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(at));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Two lower-case hex digits per byte, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (s != null) {
            // A piece without = becomes a key with the empty value, empty pieces are skipped, and
            // a later duplicate key overwrites an earlier one. URLDecoder also turns + into a
            // space.
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
