/* Stand-in for the app's server (AppConfig.BASE_URL + "api.aspx", which can't be had here).
   JDK HttpServer on 127.0.0.1: answers api.aspx as a GET query, a POST form and a POST query with a
   JSON body, in the envelope {"isok":1|0,"errmsg":"...","data":...}; checks every Checkcode the way
   MD5ArithmeticUtils.createCheckCode makes it; serves posted avatars at /upload/face/<id>.jpg.
   State is kept in memory, seeded from seed.json. Plain Java 8 + Gson, no Android classes. */
package com.lordavik.schoolbus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

    public static final String CHECKKEY = "YOUR_CHECK_KEY";
    static final String SEED_RESOURCE = "/com/lordavik/schoolbus/stub/seed.json";
    static final String SEED_FILE = "stubs/com/lordavik/schoolbus/stub/seed.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /* the params whose raw values, concatenated in this order and followed by the action, make the Checkcode */
    private static final Map<String, String[]> CHECK_PARTS = new HashMap<String, String[]>();

    static {
        CHECK_PARTS.put("userconfig", new String[]{"mbid"});
        CHECK_PARTS.put("checkpayorder", new String[]{"moneys", "orderno", "mbid"});
        CHECK_PARTS.put("callcart_cannel", new String[]{"mbid"});
        CHECK_PARTS.put("ordercannel", new String[]{"mbid"});
        CHECK_PARTS.put("userlogin", new String[]{"tel", "password"});
        CHECK_PARTS.put("callcart", new String[]{"schoolid", "mbid"});
        CHECK_PARTS.put("getcartposition", new String[]{"schoolid", "cartid"});
        CHECK_PARTS.put("suborder", new String[]{"moneys", "mbid"});
        CHECK_PARTS.put("mobilecheckcode", new String[]{"tel"});
        CHECK_PARTS.put("mobilecheck", new String[]{"tel", "code"});
        CHECK_PARTS.put("member_bank_lsit", new String[]{"mbid"});
        CHECK_PARTS.put("member_bank_del", new String[]{"mbid", "bankid"});
        CHECK_PARTS.put("member_bank_edit", new String[]{"mbid"});
        CHECK_PARTS.put("member_takemoneys_edit", new String[]{"mbid"});
        CHECK_PARTS.put("getorder", new String[]{"mbid", "mtype", "pagesize", "pageindex"});
        CHECK_PARTS.put("getaccountlist", new String[]{"mbid", "mtype", "pagesize", "pageindex"});
        CHECK_PARTS.put("getmembercoupon", new String[]{"mbid", "pagesize", "pageindex"});
        CHECK_PARTS.put("subcommont", new String[]{"mbid", "orderid"});
        CHECK_PARTS.put("modifyuser", new String[]{"mbid", "schoolid"});
        CHECK_PARTS.put("getcomconfig", new String[]{});
        CHECK_PARTS.put("userregister", new String[]{"tel", "code"});
        CHECK_PARTS.put("resetpws", new String[]{"tel"});
    }

    private final HttpServer http;
    private final StubBackend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer http, StubBackend backend) {
        this.http = http;
        this.backend = backend;
    }

    public static StubServer start() {
        int port = Integer.parseInt(System.getProperty("schoolbus.stub.port", "8090").trim());
        try {
            StubBackend backend = new StubBackend(loadSeed());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final StubServer server = new StubServer(http, backend);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.start();
            backend.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
            return server;
        } catch (IOException e) {
            throw new RuntimeException("StubServer: cannot start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /* the SMS code last made for a phone number, or null */
    public String lastCode(String tel) {
        synchronized (backend) {
            return backend.lastCode(tel);
        }
    }

    /* a driver of the order's school takes the charter order; answers the push message (UMMsgInfo JSON) sent to the member */
    public String acceptCharter(int orderid) {
        synchronized (backend) {
            return backend.acceptCharter(orderid);
        }
    }

    public static void main(String[] args) {
        StubServer server = start();
        System.out.println("StubServer: http://127.0.0.1:" + server.getPort() + "/api.aspx");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static StubModel.Seed loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            in = new FileInputStream(new File(SEED_FILE));
        }
        Reader reader = new InputStreamReader(in, UTF8);
        try {
            return new Gson().fromJson(reader, StubModel.Seed.class);
        } finally {
            reader.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.toLowerCase().endsWith("/api.aspx")) {
                answerApi(exchange);
            } else if (path.startsWith("/upload/face/")) {
                answerFace(exchange, path.substring("/upload/face/".length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
            }
        } finally {
            exchange.close();
        }
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        addPairs(params, exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        String text = new String(readAll(exchange.getRequestBody()), UTF8).trim();
        if (text.length() > 0) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ((type != null && type.toLowerCase().contains("json")) || text.startsWith("{")) {
                JsonElement element = new JsonParser().parse(text);
                if (element.isJsonObject()) {
                    body = element.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                        if (e.getValue().isJsonPrimitive() && !params.containsKey(e.getKey())) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                addPairs(params, text);
            }
        }

        JsonObject envelope = new JsonObject();
        try {
            String action = params.get("action");
            if (action == null || action.length() == 0) {
                throw new StubBackend.Refusal("缺少action参数");
            }
            String[] parts = CHECK_PARTS.get(action.toLowerCase());
            if (parts == null) {
                throw new StubBackend.Refusal("未知的操作:" + action);
            }
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                String value = params.get(part);
                if (value != null) {
                    sb.append(value);
                }
            }
            sb.append(action);
            String checkcode = params.get("Checkcode");
            if (checkcode == null || !md5(sb.toString() + CHECKKEY).equalsIgnoreCase(checkcode)) {
                throw new StubBackend.Refusal("校验码错误");
            }
            Object data;
            synchronized (backend) {
                data = backend.run(action.toLowerCase(), params, body);
            }
            envelope.addProperty("isok", 1);
            envelope.addProperty("errmsg", "");
            envelope.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        } catch (StubBackend.Refusal r) {
            envelope.addProperty("isok", 0);
            envelope.addProperty("errmsg", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.addProperty("isok", 0);
            envelope.addProperty("errmsg", "服务器错误:" + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(UTF8));
    }

    private void answerFace(HttpExchange exchange, String name) throws IOException {
        byte[] image = null;
        if (name.endsWith(".jpg")) {
            try {
                int id = Integer.parseInt(name.substring(0, name.length() - 4));
                synchronized (backend) {
                    image = backend.face(id);
                }
            } catch (NumberFormatException e) {
                image = null;
            }
        }
        if (image == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
            return;
        }
        boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        send(exchange, 200, png ? "image/png" : "image/jpeg", image);
    }

    private static void addPairs(Map<String, String> params, String raw) throws IOException {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
