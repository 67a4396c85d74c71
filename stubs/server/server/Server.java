// Stand-in for the app's backend (the real service is not available here): a small HTTP server on the
// JDK's com.sun.net.httpserver. It answers the paths of ApiUrls/Urls from the catalogue in
// stubs/server/data.json and from state kept in memory for one run.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

public final class Server {
  /** Salt of the app's request signature (app.device.Utils.md5Sign). */
  static final String SALT = "YOUR_SIGN_SALT";
  /** Paths the app posts without timestamp/sign. */
  static final Set<String> UNSIGNED = Set.of("upload_avatar", "upload_signature", "sts", "wechat_pay", "share_poster",
      "sns/oauth2/access_token", "sns/userinfo", "im_account", "vod/GetPlayInfo");
  static final long MAX_SKEW = Long.getLong("server.maxSkew", 600);

  public final JsonObject db;
  final String host;
  final Map<String, JsonObject> users = new LinkedHashMap<>();
  final Map<String, String> sms = new HashMap<>();
  final Map<String, JsonArray> store = new HashMap<>();
  final Map<String, byte[]> files = new HashMap<>();
  final Random random = new Random();
  int seq = 1000;
  HttpServer http;

  Server(JsonObject db, String host) {
    this.db = db;
    this.host = host;
  }

  /** Starts the server on 127.0.0.1:port with the catalogue file data. */
  public static Server start(int port, File data) throws IOException {
    JsonObject db;
    try (Reader r = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
      db = new JsonParser().parse(r).getAsJsonObject();
    }
    Server s = new Server(db, "http://127.0.0.1:" + port + "/");
    s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.http.createContext("/", s::handle);
    s.http.start();
    return s;
  }

  public void stop() {
    http.stop(0);
  }

  void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
    byte[] out;
    int status = 200;
    String type = "application/json; charset=utf-8";
    try {
      if (path.startsWith("files/")) {
        out = files.get(path.substring(6));
        type = "application/octet-stream";
        if (out == null) { status = 404; out = new byte[0]; }
      } else {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> up = new HashMap<>();
        Forms.read(ex, p, up);
        JsonObject r;
        synchronized (this) {
          r = answer(path.replaceFirst("^api/", ""), p, up);
        }
        out = r.toString().getBytes(StandardCharsets.UTF_8);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      status = 500;
      out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    try (OutputStream o = ex.getResponseBody()) {
      // a file comes at about 32 KB a second, as over a network, so a lesson's download takes a moment
      boolean paced = path.startsWith("files/");
      for (int i = 0; i < out.length; i += 8192) {
        o.write(out, i, Math.min(8192, out.length - i));
        if (paced) pause(250);
      }
    }
  }

  static void pause(long ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  /** A refusal: the reply carries event 101 (or the given event) and the message. */
  static final class Refuse extends RuntimeException {
    final String event;
    Refuse(String event, String msg) { super(msg); this.event = event; }
  }

  static void need(boolean ok, String msg) {
    if (!ok) throw new Refuse("101", msg);
  }

  /** The signature check of app.device.Utils.md5Sign: every param but sign, ordered by Collator, joined k=v&..., salted, MD5. */
  static String badSign(Map<String, String> p) {
    String sign = p.get("sign"), ts = p.get("timestamp");
    if (sign == null || ts == null) return "请求不合法";
    TreeMap<String, String> sorted = new TreeMap<>(Collator.getInstance());
    p.forEach((k, v) -> { if (!k.equals("sign")) sorted.put(k, v); });
    StringBuilder b = new StringBuilder();
    sorted.forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
    b.setLength(b.length() - 1);
    // Hex case and leading zeros are left open: an MD5 helper may print either way.
    if (!Forms.md5(b + SALT).replaceFirst("^0+", "").equalsIgnoreCase(sign.replaceFirst("^0+", ""))) return "请求不合法";
    try {
      if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > MAX_SKEW) return "请求超时";
    } catch (NumberFormatException e) {
      return "请求不合法";
    }
    return null;
  }

  JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> up) {
    try {
      if (!UNSIGNED.contains(path)) {
        String bad = badSign(p);
        if (bad != null) return reply("102", bad);
      }
      return Api.answer(this, path, p, up);
    } catch (Refuse r) {
      return reply(r.event, r.getMessage());
    }
  }

  // ---- helpers shared by Api ----

  static JsonObject reply(String event, String msg, Object... kv) {
    JsonObject o = new JsonObject();
    o.addProperty("event", event);
    o.addProperty("msg", msg);
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
    return o;
  }

  static JsonObject ok(String msg, Object... kv) {
    return reply("100", msg, kv);
  }

  static JsonElement json(Object v) {
    if (v instanceof JsonElement) return (JsonElement) v;
    if (v instanceof Number) return new JsonPrimitive((Number) v);
    if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
    if (v instanceof Collection) { JsonArray a = new JsonArray(); ((Collection<?>) v).forEach(x -> a.add(json(x))); return a; }
    return new JsonPrimitive(String.valueOf(v));
  }

  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
    return o;
  }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  /** A param "set": present, not empty and not the app's "all" value "0". */
  static boolean set(String v) {
    return v != null && !v.isEmpty() && !v.equals("0");
  }

  JsonArray table(String name) {
    JsonArray a = db.getAsJsonArray(name);
    return a == null ? new JsonArray() : a;
  }

  /** Rows a user (or a key such as a course id) owns in memory. */
  JsonArray mine(String kind, String owner) {
    return store.computeIfAbsent(kind + ":" + owner, k -> new JsonArray());
  }

  static List<JsonObject> rows(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    a.forEach(e -> l.add(e.getAsJsonObject()));
    return l;
  }

  static JsonArray where(JsonArray a, Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject o : rows(a)) if (f.test(o)) r.add(o);
    return r;
  }

  /** Rows whose field equals the param value; an unset param keeps all rows. */
  static Predicate<JsonObject> eq(String field, String value) {
    return o -> !set(value) || s(o, field).equals(value);
  }

  /** Rows whose fields contain the keyword; an empty keyword keeps all rows. */
  static Predicate<JsonObject> has(String kw, String... fields) {
    return o -> {
      if (kw == null || kw.trim().isEmpty()) return true;
      for (String f : fields) if (s(o, f).contains(kw.trim())) return true;
      return false;
    };
  }

  static JsonObject find(JsonArray a, String field, String value) {
    for (JsonObject o : rows(a)) if (s(o, field).equals(value)) return o;
    return null;
  }

  static JsonObject byId(JsonArray a, String id) {
    return find(a, "id", id);
  }

  /** One page of a list by the app's page params (page from 1, size default 10). */
  static JsonArray page(JsonArray a, Map<String, String> p) {
    int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("size"), 10));
    JsonArray r = new JsonArray();
    for (int i = (page - 1) * size; i < Math.min(a.size(), page * size); i++) r.add(a.get(i));
    return r;
  }

  static int num(String v, int dflt) {
    try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; }
  }

  String next() {
    return String.valueOf(++seq);
  }

  static String today() {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  }

  static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  static JsonObject copy(JsonObject o) {
    return o.deepCopy();
  }

  /** Toggles a row with the given key field in a list; returns true when it is now in. */
  static boolean toggle(JsonArray list, String field, String value, JsonObject row) {
    JsonObject old = find(list, field, value);
    if (old != null) { list.remove(old); return false; }
    list.add(row);
    return true;
  }
}
