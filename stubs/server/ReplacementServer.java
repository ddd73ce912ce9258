/*
 * Replacement server (stand-in for the app's two backends, which cannot be had): one small HTTP
 * server on the JDK's com.sun.net.httpserver, data in memory. It serves
 *  - the InterfaceUrl API: form POSTs to /yla/...html carrying uid and utoken, replying
 *    {"flag":"T"|"F","err_desc":...,"err_code":...,"result":...} as UTF-8 JSON;
 *  - uploads under /pic-store/... and /attach-store/... (file parts named inputStream), kept and
 *    served back under /files/;
 *  - the older servlets /<context>/<name>_servlet and /<context>/images/<file> under every context
 *    name the app uses, with plain-text replies.
 * Each area registers its endpoints from its own class (see the constructor).
 * Start: java -cp <app classes and libraries> server.ReplacementServer [port], then run the app
 * with -Dyla.server=http://127.0.0.1:<port>.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** Context names under which the older servlets and images are served. */
    public static final List<String> CONTEXTS =
            Arrays.asList("YuanLaiAiAppServers", "AppServers", "AppServer", "appserver", "server");

    /** An API endpoint: returns the reply's result, or throws Refusal for flag "F". */
    public interface Api {
        Object handle(Call call) throws Refusal;
    }

    /** An older servlet: returns the plain-text body. */
    public interface Servlet {
        String handle(Call call) throws Refusal;
    }

    /** A refused call: err_desc and err_code of the reply. */
    public static class Refusal extends Exception {
        public final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One received file. */
    public static class Part {
        public final String fileName;
        public final byte[] data;

        public Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its parameters (query, form or multipart text parts) and files. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Part> files = new ArrayList<>();
        /** The signed-in account's uid, for API calls that carry a valid token. */
        public String uid;

        public String param(String name) {
            return params.get(name);
        }

        public String required(String name) throws Refusal {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Refusal("400", "缺少参数 " + name);
            }
            return v;
        }

        /** The JSON object sent as the form field "data". */
        public JSONObject data() throws Refusal {
            return JSON.parseObject(required("data"));
        }
    }

    /**
     * An account, shared by the older servlets' registration and the /yla API's sign-in. user holds
     * the YlaUsers fields of the API; profile holds the older servlets' fields (nickname, sex,
     * birthday, headpic: a file name under /images/, and the rest that their profile pages read and
     * write).
     */
    public static class Account {
        public String uid;
        public String phone;
        public String password;
        public String deviced;
        public final JSONObject user = new JSONObject(true);
        public final JSONObject profile = new JSONObject(true);
    }

    /**
     * Rows shared between areas, by table name. "friends": the fields of YlaFriends (fid, uid: who
     * asked, fuid: who was asked, remarkName, status 0 asked / 1 friends, createTimeLong,
     * createTimeStr). Other tables belong to the area that writes them.
     */
    private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private final Map<String, Api> api = new ConcurrentHashMap<>();
    private final Map<String, Api> openApi = new ConcurrentHashMap<>();
    private final Map<String, Servlet> servlets = new ConcurrentHashMap<>();
    private final Map<String, Part> files = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer http;
    private int nextUid = 10000;

    public ReplacementServer() {
        UserApi.register(this);
        HomeServlets.register(this);
        RegisterServlets.register(this);
        ProfileApi.register(this);
        SquareApi.register(this);
        LoveApi.register(this);
        FriendApi.register(this);
        CoupleServlets.register(this);
        PersonalServlets.register(this);
        FriendsServlets.register(this);
        YuanLaiAiServlets.register(this);
    }

    /** Registers an API endpoint that needs a signed-in account. */
    public void api(String path, Api handler) {
        api.put(path, handler);
    }

    /** Registers an API endpoint that needs no account. */
    public void openApi(String path, Api handler) {
        openApi.put(path, handler);
    }

    /** Registers an older servlet under every context name. */
    public void servlet(String name, Servlet handler) {
        servlets.put(name, handler);
    }

    public synchronized Account createAccount(String phone, String password) throws Refusal {
        if (findByPhone(phone) != null) {
            throw new Refusal("409", "该手机号已注册");
        }
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.phone = phone;
        a.password = password;
        a.user.put("uid", a.uid);
        a.user.put("uloginName", phone);
        a.user.put("unickName", phone);
        a.user.put("usex", "男");
        a.user.put("isloves", 0);
        a.user.put("registerTimeLong", System.currentTimeMillis());
        a.profile.put("nickname", phone);
        accounts.put(a.uid, a);
        return a;
    }

    public Account findByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** Issues a new token for the account and returns it. */
    public String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.uid, token);
        return token;
    }

    /** Keeps a file and returns the URL that serves it back. */
    public String keep(Part part) {
        String id = UUID.randomUUID().toString().replace("-", "") + "_" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, part);
        return url() + "/files/" + id;
    }

    /** Serves data at a fixed path, such as sys/v/v.xml. */
    public void publish(String path, byte[] data) {
        files.put(path, new Part(path.substring(path.lastIndexOf('/') + 1), data));
    }

    /** Keeps a file under its own name for the older servlets' /images/ path. */
    public void keepImage(Part part) {
        files.put("images/" + part.fileName, part);
    }

    public ReplacementServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        HomeServlets.release(this, 1, "1.0", "", new byte[0]);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The URL once started, else "" (releases published before the start are renewed by it). */
    String urlOrEmpty() {
        return http == null ? "" : url();
    }

    /** Scheme, host and port: the value of the app's "yla.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Call call = parse(ex);
            if (path.startsWith("/files/")) {
                file(ex, files.get(path.substring(7)));
            } else if (files.containsKey(path.substring(1))) {
                file(ex, files.get(path.substring(1)));
            } else if (path.startsWith("/yla/")) {
                json(ex, apiCall(path, call));
            } else if (path.startsWith("/pic-store/") || path.startsWith("/attach-store/")) {
                json(ex, upload(path, call));
            } else {
                String[] seg = path.split("/", 3);
                if (seg.length == 3 && CONTEXTS.contains(seg[1])) {
                    if (seg[2].startsWith("images/")) {
                        file(ex, files.get(seg[2]));
                        return;
                    }
                    Servlet s = servlets.get(seg[2]);
                    if (s != null) {
                        text(ex, 200, s.handle(call));
                        return;
                    }
                }
                text(ex, 404, "");
            }
        } catch (Refusal r) {
            text(ex, 400, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JSONObject apiCall(String path, Call call) {
        JSONObject reply = new JSONObject(true);
        try {
            Api open = openApi.get(path);
            Api handler = open != null ? open : api.get(path);
            if (handler == null) {
                throw new Refusal("404", "接口不存在");
            }
            String uid = call.param("uid");
            String token = call.param("utoken");
            if (uid != null && !uid.isEmpty() && token != null && token.equals(tokens.get(uid))) {
                call.uid = uid;
            } else if (open == null) {
                throw new Refusal("401", "请重新登录");
            }
            reply.put("flag", "T");
            reply.put("err_desc", "");
            reply.put("err_code", "");
            reply.put("result", handler.handle(call));
        } catch (Refusal r) {
            reply.put("flag", "F");
            reply.put("err_desc", r.getMessage());
            reply.put("err_code", r.code);
        }
        return reply;
    }

    private JSONObject upload(String path, Call call) {
        JSONObject reply = new JSONObject(true);
        if (call.files.isEmpty()) {
            reply.put("flag", "F");
            reply.put("err_desc", "没有收到文件");
            reply.put("err_code", "400");
            return reply;
        }
        List<JSONObject> urls = new ArrayList<>();
        for (Part p : call.files) {
            String u = keep(p);
            JSONObject img = new JSONObject(true);
            img.put("s_url", u);
            img.put("m_url", u);
            urls.add(img);
        }
        Object result;
        if (path.startsWith("/attach-store/")) {
            // a video and its cover: m_url plays the first file, s_url shows the second
            JSONObject video = new JSONObject(true);
            video.put("s_url", urls.get(urls.size() - 1).getString("s_url"));
            video.put("m_url", urls.get(0).getString("m_url"));
            result = video.toJSONString();
        } else if (path.endsWith("uploadio-more.html")) {
            result = JSON.toJSONString(urls);
        } else {
            result = urls.get(0);
        }
        reply.put("flag", "T");
        reply.put("err_desc", "");
        reply.put("err_code", "");
        reply.put("result", result);
        return reply;
    }

    private static Call parse(HttpExchange ex) throws IOException {
        Call call = new Call();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(call, query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(call, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            form(call, new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static void form(Call call, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                call.params.put(k, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void multipart(Call call, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                call.files.add(new Part(fileName, content));
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, Part part) throws IOException {
        if (part == null) {
            text(ex, 404, "");
        } else {
            send(ex, 200, "application/octet-stream", part.data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = new ReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + s.url() + " (run the app with -Dyla.server=" + s.url() + ")");
    }
}
