/*
 * Stand-in for the app's API server, written for this project (the real server can't be had).
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so every request
 * line holds an absolute URL: host api.example answers the /api/... paths with
 * {"event","msg","dataList","maxCount"} JSON (errors keep HTTP 200 with a Chinese msg); hosts
 * images.example and school-portal.example serve the placeholder files under stubs/api/files.
 * The state lives in memory, seeded from stubs/api/data.json (paths relative to the working
 * directory, the project root). SMS codes are printed on standard output and kept for
 * {@link #codeFor(String)}.
 */
public final class ApiServer {

    private static final int ERROR = 1;
    private static final Set<String> ENCODED_TWICE = Set.of("name", "userName", "address", "content", "surname");
    private static final String[] USER_FIELDS = {"userName", "userPhone", "sex", "age", "email", "address", "QQ"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final Random RANDOM = new Random();

    private static HttpServer server;

    private static JsonArray users;
    private static JsonArray agents;
    private static JsonArray schools;
    private static JsonArray courses;
    private static JsonArray advertisements;
    private static JsonObject version;
    private static int nextUserId;
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Set<String>> collections = new HashMap<>();
    private static final List<Map<String, String>> registrations = new ArrayList<>();
    private static final List<Map<String, String>> comments = new ArrayList<>();
    private static int downloads;

    private ApiServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (port 0 = a free one) and returns the bound port. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                load(new File("stubs/api/data.json"));
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.createContext("/", ApiServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "api-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it,
                // so a daemon starter keeps the server from holding the JVM open.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("API stand-in failed to start", e);
            }
        }
        return server.getAddress().getPort();
    }

    /** The last code sent to that phone (the stand-in's SMS inbox), or null. */
    public static String codeFor(String phone) {
        synchronized (LOCK) {
            return codes.get(phone);
        }
    }

    private static void load(File file) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        users = data.getAsJsonArray("users");
        agents = data.getAsJsonArray("agents");
        schools = data.getAsJsonArray("schools");
        courses = data.getAsJsonArray("courses");
        advertisements = data.getAsJsonArray("advertisements");
        version = data.getAsJsonObject("version");
        for (JsonElement u : users) {
            nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "id")) + 1);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        String path = exchange.getRequestURI().getPath();
        if (host.equals("api.example")) {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            JsonObject answer;
            synchronized (LOCK) {
                answer = route(path, params);
            }
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File("stubs/api/files", path);
            if ((host.equals("images.example") || host.equals("school-portal.example")) && file.isFile()) {
                send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (ENCODED_TWICE.contains(name)) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            params.put(name, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/member/verifyPhoneMessage":
                return sendCode(p.get("userPhone"), false);
            case "/api/other/messageVerifyCode":
                return sendCode(p.get("userPhone"), true);
            case "/api/member/registered":
                return register(p);
            case "/api/member/login":
                return login(p);
            case "/api/member/findPassword":
                return findPassword(p);
            case "/api/member/relationAgent":
                return relationAgent(p);
            case "/api/member/editInformation":
                return editInformation(p);
            case "/api/school/recommendSchool":
                return list(filter(schools, s -> s.get("recommend").getAsBoolean()), p);
            case "/api/school/schoolType":
                return list(filter(schools, s -> str(s, "type").equals(p.get("type"))
                        && inArea(s, p.get("area")) && inArea(s, p.get("district"))), p);
            case "/api/school/searchSchool":
                return list(filter(schools, s -> str(s, "school").contains(p.getOrDefault("name", ""))), p);
            case "/api/course/studyType":
                return list(filter(courses, c -> str(c, "schoolId").equals(p.get("schoolId"))), p);
            case "/api/apply/onlineRegistration":
                return onlineRegistration(p);
            case "/api/apply/comment":
                return comment(p);
            case "/api/other/advertisement":
                return list(advertisements, p);
            case "/api/other/updateAPP":
                return answer(version.deepCopy(), 1);
            case "/api/other/studyCollection":
                return studyCollection(p, true);
            case "/api/other/deleteCollection":
                return studyCollection(p, false);
            case "/api/other/studyCollectionList":
                return collectionList(p);
            case "/api/other/downcount":
                downloads++;
                return answer(JsonNull.INSTANCE, downloads);
            default:
                return error("接口不存在：" + path);
        }
    }

    private static JsonObject sendCode(String phone, boolean mustExist) {
        boolean known = find(users, "userPhone", phone) != null;
        if (known != mustExist) {
            return error(known ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.valueOf(10000 + RANDOM.nextInt(90000));
        codes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return answer(JsonNull.INSTANCE, 0);
    }

    private static JsonObject register(Map<String, String> p) {
        String phone = p.get("userPhone");
        if (!codeMatches(phone, p.get("verifyCode"))) {
            return error("验证码错误");
        }
        if (find(users, "userPhone", phone) != null) {
            return error("该手机号已注册");
        }
        String agentCode = p.getOrDefault("agentCode", "");
        JsonObject agent = find(agents, "agentCode", agentCode);
        if (!agentCode.isEmpty() && agent == null) {
            return error("代理编号不存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextUserId++));
        user.addProperty("password", p.get("password"));
        for (String field : USER_FIELDS) {
            user.addProperty(field, "");
        }
        user.addProperty("userPhone", phone);
        user.addProperty("sex", "0");
        user.addProperty("parentUserId", agent == null ? "0" : str(agent, "id"));
        user.add("area", new JsonArray());
        users.add(user);
        return userAnswer(user);
    }

    private static JsonObject login(Map<String, String> p) {
        JsonObject user = find(users, "userPhone", p.get("userPhone"));
        if (user == null || !str(user, "password").equals(p.get("password"))) {
            return error("手机号或密码错误");
        }
        String agentCode = p.getOrDefault("agentCode", "");
        if (!agentCode.isEmpty()) {
            JsonObject agent = find(agents, "agentCode", agentCode);
            if (agent == null) {
                return error("代理编号不存在");
            }
            if (str(user, "parentUserId").equals("0")) {
                user.addProperty("parentUserId", str(agent, "id"));
            }
        }
        return userAnswer(user);
    }

    private static JsonObject findPassword(Map<String, String> p) {
        String phone = p.get("userPhone");
        if (!codeMatches(phone, p.get("verifyCode"))) {
            return error("验证码错误");
        }
        JsonObject user = find(users, "userPhone", phone);
        if (user == null) {
            return error("该手机号未注册");
        }
        user.addProperty("password", p.get("password"));
        return userAnswer(user);
    }

    private static JsonObject relationAgent(Map<String, String> p) {
        JsonObject user = find(users, "id", p.get("userId"));
        JsonObject agent = find(agents, "agentCode", p.get("agentCode"));
        if (user == null) {
            return error("用户不存在");
        }
        if (agent == null) {
            return error("代理编号不存在");
        }
        if (!str(user, "parentUserId").equals("0")) {
            return error("该用户已绑定代理，不能重复绑定");
        }
        user.addProperty("parentUserId", str(agent, "id"));
        return userAnswer(user);
    }

    private static JsonObject editInformation(Map<String, String> p) {
        JsonObject user = find(users, "id", p.get("id"));
        if (user == null) {
            return error("用户不存在");
        }
        for (String field : USER_FIELDS) {
            if (p.containsKey(field)) {
                user.addProperty(field, p.get(field));
            }
        }
        if (p.containsKey("area")) {
            JsonArray area = new JsonArray();
            for (String id : p.get("area").replace("[", "").replace("]", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    area.add(id.trim());
                }
            }
            user.add("area", area);
        }
        return userAnswer(user);
    }

    private static JsonObject onlineRegistration(Map<String, String> p) {
        if (find(courses, "id", p.get("studyId")) == null) {
            return error("课程不存在");
        }
        registrations.add(p);
        return answer(JsonNull.INSTANCE, 0);
    }

    private static JsonObject comment(Map<String, String> p) {
        JsonObject course = find(courses, "id", p.get("studyId"));
        if (course == null) {
            return error("课程不存在");
        }
        Integer.parseInt(p.get("score"));
        comments.add(p);
        int sum = 0;
        int n = 0;
        for (Map<String, String> c : comments) {
            if (c.get("studyId").equals(p.get("studyId"))) {
                sum += Integer.parseInt(c.get("score"));
                n++;
            }
        }
        course.addProperty("levelStar", String.valueOf(sum / n));
        return answer(JsonNull.INSTANCE, 0);
    }

    private static JsonObject studyCollection(Map<String, String> p, boolean add) {
        if (find(courses, "id", p.get("studyId")) == null) {
            return error("课程不存在");
        }
        Set<String> mine = collections.computeIfAbsent(p.get("userId"), k -> new LinkedHashSet<>());
        if (add && !mine.add(p.get("studyId"))) {
            return error("该课程已收藏");
        }
        if (!add && !mine.remove(p.get("studyId"))) {
            return error("该课程未收藏");
        }
        return answer(JsonNull.INSTANCE, 0);
    }

    private static JsonObject collectionList(Map<String, String> p) {
        JsonArray mine = new JsonArray();
        for (String id : collections.getOrDefault(p.get("userId"), Set.of())) {
            mine.add(find(courses, "id", id));
        }
        return list(mine, p);
    }

    /** One page (start, count; all when absent) of the rows, maxCount the number of rows. */
    private static JsonObject list(JsonArray rows, Map<String, String> p) {
        int start = Math.min(number(p.get("start"), 0), rows.size());
        int end = Math.min(start + number(p.get("count"), rows.size()), rows.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(rows.get(i).deepCopy());
        }
        return answer(page, rows.size());
    }

    private static JsonArray filter(JsonArray rows, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            if (test.test(row.getAsJsonObject())) {
                out.add(row);
            }
        }
        return out;
    }

    private static boolean inArea(JsonObject school, String id) {
        return id == null || id.equals("-1") || school.getAsJsonArray("area").contains(new JsonPrimitive(id));
    }

    private static boolean codeMatches(String phone, String code) {
        return codes.get(phone) != null && codes.get(phone).equals(code);
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (str(row, field).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject userAnswer(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return answer(copy, 1);
    }

    private static JsonObject answer(JsonElement data, int maxCount) {
        JsonObject o = new JsonObject();
        o.addProperty("event", 0);
        o.addProperty("msg", "成功");
        o.add("dataList", data);
        o.addProperty("maxCount", maxCount);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = answer(JsonNull.INSTANCE, 0);
        o.addProperty("event", ERROR);
        o.addProperty("msg", msg);
        return o;
    }
}
