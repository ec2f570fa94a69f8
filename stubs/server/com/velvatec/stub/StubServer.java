/*
 * StubServer: a stand-in for the app's own server, which can't be had here. The tests use it, and so can
 * anyone trying the app (point the app setting api_host at 127.0.0.1:<port>). It answers the commands of
 * shared/API.md at /cmd/?cmd=<name> from memory: every start() loads fresh state from the seed resource
 * /stub-seed.json (stubs/server/stub-seed.json) and then keeps users, replies, answers, @messages, likes,
 * favours, item comments and orders in memory. Only the JDK HttpServer and Gson are used.
 */
package com.velvatec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class StubServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String BAD_LOGIN = "用户名或密码错误";

    /** Thrown for an unknown command or object: answered with HTTP 404. */
    private static final class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NotFound(String reason) { super(reason); }
    }

    private final HttpServer http;
    private final JsonArray boards, threads, articles, bigpictures, qaCats, shops, questions;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonArray> cats = new HashMap<>();          // shop id -> categories
    private final Map<String, JsonObject> items = new HashMap<>();        // item id -> item
    private final Map<String, JsonArray> itemComments = new HashMap<>();  // item id -> comments
    private final Map<String, Set<String>> likes = new HashMap<>();       // shop id -> usernames
    private final Map<String, Set<String>> favors = new HashMap<>();      // shop id -> usernames
    private final Map<String, JsonArray> atMessages = new HashMap<>();    // username -> messages
    private final Map<String, JsonObject> orders = new LinkedHashMap<>(); // order id -> order
    private final Map<String, String> orderOwner = new HashMap<>();       // order id -> username
    private long nextCommentId = 1, nextAnswerId = 1, nextItemCommentId = 1, nextMessageId = 1, nextOrderId = 1;

    private StubServer(HttpServer http, JsonObject seed) {
        this.http = http;
        boards = arr(seed, "boards");
        threads = arr(seed, "threads");
        articles = arr(seed, "articles");
        bigpictures = arr(seed, "bigpictures");
        qaCats = arr(seed, "qa_cats");
        shops = arr(seed, "shops");
        questions = arr(seed, "questions");
        for (JsonElement u : arr(seed, "users")) users.put(str(u.getAsJsonObject(), "username"), u.getAsJsonObject());
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            JsonElement c = shop.remove("cats");
            JsonArray shopCats = c == null ? new JsonArray() : c.getAsJsonArray();
            cats.put(str(shop, "id"), shopCats);
            likes.put(str(shop, "id"), new HashSet<>());
            favors.put(str(shop, "id"), new HashSet<>());
            for (JsonElement cat : shopCats)
                for (JsonElement it : arr(cat.getAsJsonObject(), "items"))
                    items.put(str(it.getAsJsonObject(), "id"), it.getAsJsonObject());
        }
        if (seed.has("item_comments"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("item_comments").entrySet()) {
                itemComments.put(e.getKey(), e.getValue().getAsJsonArray());
                for (JsonElement c : e.getValue().getAsJsonArray())
                    nextItemCommentId = Math.max(nextItemCommentId, num(c, "id") + 1);
            }
        for (JsonElement t : threads)
            for (JsonElement c : arr(t.getAsJsonObject(), "comments"))
                nextCommentId = Math.max(nextCommentId, num(c, "id") + 1);
        for (JsonElement q : questions)
            for (JsonElement a : arr(q.getAsJsonObject(), "answers"))
                nextAnswerId = Math.max(nextAnswerId, num(a, "id") + 1);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving fresh state loaded from the seed. */
    public static StubServer start(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json")) {
            if (in == null) throw new IOException("/stub-seed.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer s = new StubServer(http, seed);
        http.createContext("/", s::serve);
        http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/cmd/?cmd=<name>");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getPath();
            if (!"/cmd/".equals(path) && !"/cmd".equals(path)) throw new NotFound("路径不存在");
            Map<String, String> p = new HashMap<>();
            parseInto(p, ex.getRequestURI().getRawQuery());
            parseInto(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                body = handle(p.getOrDefault("cmd", ""), p).deepCopy();
            }
        } catch (NotFound e) {
            status = 404;
            body = fail(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = fail("服务器内部错误: " + e);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseInto(Map<String, String> m, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    // ---- commands ----

    private JsonElement handle(String cmd, Map<String, String> p) {
        return switch (cmd) {
            case "get_bigpictures" -> bigpictures;
            case "get_articles" -> articles;
            case "get_qa_cats" -> qaCats;
            case "reg_user" -> regUser(p);
            case "login_user" -> auth(p) == null ? fail(BAD_LOGIN) : ok(p.get("username"));
            case "get_userinfo" -> userInfo(found(users.get(p.get("username")), "用户不存在"));
            case "update_userinfo" -> updateUser(p);
            case "get_boards" -> boards();
            case "get_threads" -> threadsOf(p.get("board_id"));
            case "get_thread" -> found(byId(threads, p.get("thread_id")), "帖子不存在");
            case "post_reply" -> postReply(p);
            case "get_question" -> found(byId(questions, p.get("question_id")), "问题不存在");
            case "post_answer" -> postAnswer(p);
            case "get_user_atmessages" -> obj("atmessages", atMessages.getOrDefault(p.get("username"), new JsonArray()));
            case "mark_read_atmessage" -> markRead(p);
            case "like", "unlike", "favor", "unfavor" -> likeFavor(cmd, p);
            case "get_shops" -> shopsFor(p.get("username"));
            case "get_shop_cats" -> cats.getOrDefault(p.get("shop_id"), new JsonArray());
            case "get_item" -> found(items.get(p.get("item_id")), "商品不存在");
            case "get_item_comments" -> itemComments.getOrDefault(p.get("item_id"), new JsonArray());
            case "post_item_comment" -> postItemComment(p);
            case "get_user_orders" -> userOrders(p.get("username"));
            case "get_order" -> found(orders.get(p.get("order_id")), "订单不存在");
            case "new_order" -> newOrder(p);
            default -> throw new NotFound("未知命令: " + cmd);
        };
    }

    private JsonElement regUser(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim(), pw = p.getOrDefault("passwd", "");
        if (name.isEmpty() || pw.isEmpty()) return fail("用户名和密码不能为空");
        if (users.containsKey(name)) return fail("用户名已存在");
        users.put(name, obj("username", name, "passwd", pw, "phone", p.getOrDefault("phone", ""),
                "nickname", name, "desc", "", "thumb", "", "grade", "1", "point", "0"));
        return ok(name);
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject info = new JsonObject();
        for (String k : List.of("username", "nickname", "desc", "thumb", "grade", "point")) info.add(k, u.get(k));
        return info;
    }

    private JsonElement updateUser(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        for (String k : List.of("desc", "nickname", "thumb")) if (p.containsKey(k)) u.addProperty(k, p.get(k));
        return ok(str(u, "username"));
    }

    private JsonArray boards() {
        LocalDateTime dayAgo = LocalDateTime.now().minusHours(24);
        JsonArray out = new JsonArray();
        for (JsonElement e : boards) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            int all = 0, fresh = 0;
            for (JsonElement t : threads) {
                if (!str(t.getAsJsonObject(), "board_id").equals(str(b, "id"))) continue;
                all++;
                LocalDateTime last = parseTime(str(t.getAsJsonObject(), "last_reply"));
                if (last != null && last.isAfter(dayAgo)) fresh++;
            }
            b.addProperty("nr_thread", String.valueOf(all));
            b.addProperty("nr_unread_thread", String.valueOf(fresh));
            out.add(b);
        }
        return out;
    }

    private JsonArray threadsOf(String boardId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement t : threads)
            if (str(t.getAsJsonObject(), "board_id").equals(boardId)) list.add(t.getAsJsonObject());
        list.sort((a, b) -> str(b, "last_reply").compareTo(str(a, "last_reply")));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private JsonElement postReply(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        JsonObject t = byId(threads, p.get("thread_id"));
        if (t == null) return fail("帖子不存在");
        String content = p.getOrDefault("content", "");
        if (content.isBlank()) return fail("内容不能为空");
        long id = nextCommentId++;
        JsonObject c = entry(id, u, content);
        c.addProperty("images", p.getOrDefault("images", ""));
        c.addProperty("create_time", now());
        arr(t, "comments").add(c);
        t.addProperty("last_reply", str(c, "create_time"));
        mention(u, content, "forum", str(t, "id"), "帖子");
        return ok(String.valueOf(id));
    }

    private JsonElement postAnswer(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        JsonObject q = byId(questions, p.get("question_id"));
        if (q == null) return fail("问题不存在");
        String content = p.getOrDefault("content", "");
        if (content.isBlank()) return fail("内容不能为空");
        long id = nextAnswerId++;
        JsonObject a = entry(id, u, content);
        a.addProperty("create_time", now());
        arr(q, "answers").add(a);
        mention(u, content, "question", str(q, "id"), "问答");
        return ok(String.valueOf(id));
    }

    private static JsonObject entry(long id, JsonObject u, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        for (String k : List.of("username", "nickname", "thumb")) c.add(k, u.get(k));
        c.addProperty("content", content);
        return c;
    }

    /** Adds an unread @message for every known user whose @name appears in the content. */
    private void mention(JsonObject from, String content, String type, String fromId, String where) {
        for (String name : users.keySet()) {
            if (!Pattern.compile("@" + Pattern.quote(name) + "(?![A-Za-z0-9_])").matcher(content).find()) continue;
            atMessages.computeIfAbsent(name, k -> new JsonArray()).add(obj(
                    "id", String.valueOf(nextMessageId++),
                    "text", str(from, "nickname") + " 在" + where + "中提到了你: " + content,
                    "type", type, "from_id", fromId, "read", "unread"));
        }
    }

    private JsonElement markRead(Map<String, String> p) {
        for (JsonElement m : atMessages.getOrDefault(p.get("username"), new JsonArray()))
            if (str(m.getAsJsonObject(), "id").equals(p.get("id"))) {
                m.getAsJsonObject().addProperty("read", "read");
                return ok(p.get("id"));
            }
        return fail("消息不存在");
    }

    private JsonElement likeFavor(String cmd, Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        if (!"shop".equals(p.get("type"))) return fail("不支持的类型");
        JsonObject shop = byId(shops, p.get("id"));
        if (shop == null) return fail("店铺不存在");
        boolean isLike = cmd.endsWith("like"), add = !cmd.startsWith("un");
        Set<String> who = (isLike ? likes : favors).get(str(shop, "id"));
        String name = str(u, "username"), countKey = isLike ? "like_count" : "favor_count";
        if (add ? who.add(name) : who.remove(name))
            shop.addProperty(countKey, String.valueOf(Integer.parseInt(str(shop, countKey)) + (add ? 1 : -1)));
        return ok(str(shop, "id"));
    }

    private JsonArray shopsFor(String username) {
        JsonArray out = new JsonArray();
        for (JsonElement e : shops) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            String id = str(s, "id");
            for (String k : List.of("id", "name", "desc")) o.add(k, s.get(k));
            o.addProperty("like", String.valueOf(likes.get(id).contains(username)));
            o.add("like_count", s.get("like_count"));
            o.addProperty("favor", String.valueOf(favors.get(id).contains(username)));
            o.add("favor_count", s.get("favor_count"));
            out.add(o);
        }
        return out;
    }

    private JsonElement postItemComment(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        JsonObject item = items.get(p.get("item_id"));
        if (item == null) return fail("商品不存在");
        String content = p.getOrDefault("content", "");
        if (content.isBlank()) return fail("内容不能为空");
        JsonObject c = obj("id", String.valueOf(nextItemCommentId));
        for (String k : List.of("username", "nickname", "thumb")) c.add(k, u.get(k));
        c.addProperty("content", content);
        c.addProperty("images", p.getOrDefault("images", ""));
        c.addProperty("time", now());
        c.add("itemtitle", item.get("title"));
        for (String k : List.of("xiangqi", "ziwei", "naipao", "yexing")) {
            String v = p.getOrDefault(k, "0").trim();
            if (!v.matches("[0-5]")) return fail("评分应为0到5");
            c.addProperty(k, v);
        }
        nextItemCommentId++;
        itemComments.computeIfAbsent(str(item, "id"), k -> new JsonArray()).add(c);
        return ok(str(c, "id"));
    }

    private JsonObject userOrders(String username) {
        JsonArray list = new JsonArray();
        orders.forEach((id, o) -> { if (orderOwner.get(id).equals(username)) list.add(o); });
        JsonObject out = obj("ret", "ok");
        out.add("orders", list);
        return out;
    }

    private JsonElement newOrder(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_LOGIN);
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (String part : p.getOrDefault("items", "").split(",,")) {
            if (part.isBlank()) continue;
            String[] f = part.split(",");
            JsonObject item = items.get(f[0].trim());
            if (item == null) return fail("商品不存在: " + f[0].trim());
            int n;
            try { n = Integer.parseInt(f.length > 1 ? f[1].trim() : ""); } catch (NumberFormatException e) { n = 0; }
            if (n <= 0) return fail("商品数量不对");
            total = total.add(new BigDecimal(str(item, "price")).multiply(BigDecimal.valueOf(n)));
            lines.add(obj("id", str(item, "id"), "title", str(item, "title"), "count", String.valueOf(n),
                    "price", str(item, "price")));
        }
        if (lines.isEmpty()) return fail("订单里没有商品");
        String id = String.valueOf(nextOrderId++);
        JsonObject o = obj("id", id, "status", "new", "total", total.stripTrailingZeros().toPlainString(),
                "create_time", now(), "pay", p.getOrDefault("pay", ""), "contact", p.getOrDefault("contact", ""),
                "addr", p.getOrDefault("addr", ""), "phone", p.getOrDefault("phone", ""));
        o.add("items", lines);
        orders.put(id, o);
        orderOwner.put(id, str(u, "username"));
        return ok(id);
    }

    // ---- helpers ----

    private JsonObject auth(Map<String, String> p) {
        JsonObject u = users.get(p.get("username"));
        return u != null && str(u, "passwd").equals(p.get("passwd")) ? u : null;
    }

    private static JsonObject ok(String id) { return obj("ret", "ok", "id", id == null ? "" : id); }

    private static JsonObject fail(String reason) { return obj("ret", "fail", "reason", reason); }

    private static <T> T found(T o, String reason) {
        if (o == null) throw new NotFound(reason);
        return o;
    }

    private static JsonObject byId(JsonArray a, String id) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : new JsonPrimitive(String.valueOf(kv[i + 1])));
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonElement o, String key) {
        try { return Long.parseLong(str(o.getAsJsonObject(), key)); } catch (NumberFormatException e) { return 0; }
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static LocalDateTime parseTime(String s) {
        try { return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, TIME); } catch (RuntimeException e) { return null; }
    }
}
