// Stands in for the app's own server: answers every ApiClient call from stubs/data.json and keeps what the calls change in memory.
package com.jallevo.app.qqk.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Each call is a form POST to /name-of-the-call; the answer is {"code":0,"msg":"","data":...}, or a
 * code other than 0 with a message. The session is the "token" field, given by login.
 */
public final class ApiServer {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final JsonObject db;
    private final HttpServer http;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Integer> adRequests = new HashMap<>();
    private final Random random = new Random();
    private int orderSeq;

    private ApiServer(JsonObject db) throws IOException {
        this.db = db;
        orderSeq = arr("orders").size();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Reads stubs/data.json (relative to the working directory) and serves it on a free loopback port. */
    public static ApiServer start() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "data.json")), StandardCharsets.UTF_8);
        return new ApiServer(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("apk/")) {
            serveApk(exchange, path.substring(4));
            return;
        }
        Map<String, String> p = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        try {
            JsonElement data;
            synchronized (this) {
                data = call(path, p);
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("msg", "服务器错误");
        }
        System.out.println("[api] " + path + " " + p + " -> " + reply.get("code") + " " + reply.get("msg"));
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveApk(HttpExchange exchange, String name) throws IOException {
        for (JsonElement e : arr("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (name.startsWith(str(v, "apkName").replace(".apk", ""))) {
                byte[] bytes = new byte[v.get("apkSize").getAsInt()];
                for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + name.hashCode());
                send(exchange, 200, "application/vnd.android.package-archive", bytes);
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return p;
    }

    // ---- the calls ----

    private JsonElement call(String path, Map<String, String> p) throws ApiError {
        switch (path) {
            // users and sessions
            case "login": return login(p);
            case "fetchUserInfo": return userInfo(user(p));
            case "modifyPassword": return modifyPassword(p);
            case "sendSms": return sendSms(p);
            case "verifySms": return verifySms(p);
            case "resetPassword": return resetPassword(p);
            case "checkVersionUpdate": return checkVersion(p);
            // ads, messages and activities
            case "getAds":
            case "fetchWelfare":
            case "getActivityList": return page(ads(p.get("type"), p), p);
            case "loadPendingAds": return array(ads("2", p));
            case "recordClick": return recordClick(p);
            case "report": return report(p);
            case "requestForUser":
            case "request": return adRequest(p);
            case "getPublicInfo": return db.get("publicInfo");
            case "submitFeedback": return submitFeedback(p);
            // courses
            case "fetchPackages": return listOf(page(freeCourses(p), p));
            case "getRecommend": return listOf(page(courses("recommend", null), p));
            case "getCourseList": return page(courses("category", p.get("type")), p);
            case "getCourseDetail": return course(p.get("courseId"));
            case "getLiveCourseList": return listOf(page(liveCourses(p), p));
            case "getMyCourses": return myCourses(user(p));
            case "getPackageList": return packageList(p);
            case "loadSchedules": return find("packages", "id", p.get("packageId"), "课程包不存在").get("schedules");
            // exams and questions
            case "getExamCategoryList": return db.get("examCategories");
            case "fetchExams": return array(filter(arr("exams"), "categoryId", p.get("type")));
            case "getExamDetail": return find("exams", "id", p.get("examId"), "考试不存在");
            case "getExamVipInfo": return examVipInfo(p);
            case "loadPaperQuestions": return questions(find("papers", "id", p.get("paperId"), "试卷不存在"), null, optionalUser(p));
            case "getExamReport": return examReport(p);
            case "getPracticeRecords": return practiceRecords(p);
            case "loadQuestions": return loadQuestions(p);
            case "addCollect": return collect(p, true);
            case "removeCollect": return collect(p, false);
            // orders and diamonds
            case "getOrderList": return page(orders(user(p)), p);
            case "getOrderInfo": return orderView(order(p));
            case "createOrder": return createOrder(p);
            case "buyDiamond": return buyDiamond(p);
            case "confirmPay": return confirmPay(p);
            case "getHwPayInfo": return hwPayInfo(pendingOrder(p));
            case "getVivoPayInfo": return vivoPayInfo(pendingOrder(p));
            case "getMiPayInfo": return miPayInfo(pendingOrder(p));
            case "getDiamondPacks": return db.get("diamondPacks");
            case "getDiamondTasks": return diamondTasks(p);
            case "claimTask": return claimTask(p);
            default: throw new ApiError(404, "接口不存在：" + path);
        }
    }

    private JsonElement login(Map<String, String> p) throws ApiError {
        JsonObject user = userByPhone(p.get("phone"));
        if (!str(user, "password").equals(p.get("password"))) throw new ApiError(1011, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(user, "userId"));
        r.addProperty("token", token);
        r.addProperty("userName", str(user, "userName"));
        r.addProperty("goalId", str(user, "goalId"));
        r.addProperty("goalName", str(user, "goalName"));
        return r;
    }

    private JsonElement userInfo(JsonObject user) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(user, "userId"));
        r.addProperty("userName", str(user, "userName"));
        r.addProperty("diamondCount", str(user, "diamondCount"));
        return r;
    }

    private JsonElement modifyPassword(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        if (!str(user, "password").equals(p.get("old"))) throw new ApiError(1011, "原密码错误");
        user.addProperty("password", p.get("new"));
        return null;
    }

    private JsonElement sendSms(Map<String, String> p) throws ApiError {
        String phone = str(userByPhone(p.get("phone")), "phone");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return null;
    }

    private JsonElement verifySms(Map<String, String> p) throws ApiError {
        String phone = p.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("code"))) throw new ApiError(1002, "验证码错误");
        smsCodes.remove(phone);
        verifiedPhones.add(phone);
        return null;
    }

    private JsonElement resetPassword(Map<String, String> p) throws ApiError {
        String phone = p.get("phone");
        if (!verifiedPhones.contains(phone)) throw new ApiError(1003, "请先验证手机号");
        userByPhone(phone).addProperty("password", p.get("password"));
        verifiedPhones.remove(phone);
        return null;
    }

    private JsonElement checkVersion(Map<String, String> p) throws ApiError {
        JsonObject newest = null;
        for (JsonElement e : arr("versions")) {
            JsonObject v = e.getAsJsonObject();
            String type = str(v, "payAppType");
            if ((type.isEmpty() || type.equals(p.get("payAppType")))
                    && (newest == null || num(str(v, "versionCode"), 0) > num(str(newest, "versionCode"), 0))) newest = v;
        }
        if (newest == null) throw new ApiError(1004, "暂无版本信息");
        return newest;
    }

    private List<JsonElement> ads(String position, Map<String, String> p) {
        JsonObject user = optionalUser(p);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : filter(arr("ads"), "position", position)) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            ad.addProperty("readStatus", user != null && contains(user.getAsJsonArray("reads"), str(ad, "id")) ? "1" : "0");
            list.add(ad);
        }
        return list;
    }

    private JsonElement recordClick(Map<String, String> p) throws ApiError {
        String id = str(find("ads", "id", p.get("id"), "内容不存在"), "id");
        JsonObject user = optionalUser(p);
        if (user != null && !contains(user.getAsJsonArray("reads"), id)) user.getAsJsonArray("reads").add(id);
        return null;
    }

    private JsonElement report(Map<String, String> p) {
        JsonObject event = new JsonObject();
        event.addProperty("event", p.get("event"));
        event.addProperty("userId", p.get("userId"));
        event.addProperty("time", now());
        events.add(event);
        System.out.println("[event] " + event + ", " + events.size() + " so far");
        return null;
    }

    private JsonElement adRequest(Map<String, String> p) {
        String key = p.containsKey("userId") ? p.get("userId") : "";
        adRequests.put(key, adRequests.getOrDefault(key, 0) + 1);
        System.out.println("[ad] request " + adRequests.get(key) + " for user " + key);
        return null;
    }

    private JsonElement submitFeedback(Map<String, String> p) throws ApiError {
        String questionId = p.getOrDefault("questionId", "");
        if (p.getOrDefault("content", "").trim().isEmpty()) throw new ApiError(1006, "请输入内容");
        if (!questionId.isEmpty()) find("questions", "questionId", questionId, "题目不存在");
        JsonObject f = new JsonObject();
        f.addProperty("userId", p.get("userId"));
        f.addProperty("questionId", questionId);
        f.addProperty("content", p.get("content"));
        f.addProperty("time", now());
        feedback.add(f);
        System.out.println("[feedback] " + f + ", " + feedback.size() + " so far");
        return null;
    }

    private List<JsonElement> courses(String flag, String value) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : arr("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (value == null ? c.get(flag).getAsBoolean() : str(c, flag).equals(value)) list.add(c);
        }
        return list;
    }

    private JsonObject course(String id) throws ApiError {
        return find("courses", "id", id, "课程不存在");
    }

    /** free "1" keeps the courses priced 0.00, live "1" the live ones. */
    private List<JsonElement> freeCourses(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : arr("courses")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(p.get("free")) && price(c).signum() != 0) continue;
            if ("1".equals(p.get("live")) && !c.get("live").getAsBoolean()) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", str(c, "id"));
            r.addProperty("title", str(c, "title"));
            r.addProperty("startTime", str(c, "beginTime"));
            r.addProperty("endTime", str(c, "endTime"));
            r.addProperty("followNum", str(c, "buyNum"));
            r.addProperty("price", str(c, "price"));
            r.addProperty("cover", str(c, "coverPath"));
            list.add(r);
        }
        return list;
    }

    /** Live courses filtered by year and month (empty is no filter; a value that is no number matches none) and sorted by order. */
    private List<JsonElement> liveCourses(Map<String, String> p) {
        int year = p.get("year").isEmpty() ? 0 : num(p.get("year"), -1);
        int month = p.get("month").isEmpty() ? 0 : num(p.get("month"), -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("courses")) {
            JsonObject c = e.getAsJsonObject();
            ZonedDateTime start = Instant.ofEpochSecond(c.get("beginTime").getAsLong()).atZone(ZONE);
            if ("1".equals(p.get("live")) && !c.get("live").getAsBoolean()) continue;
            if (year != 0 && start.getYear() != year) continue;
            if (month != 0 && start.getMonthValue() != month) continue;
            list.add(c);
        }
        String order = p.getOrDefault("order", "default");
        if (order.equals("lasted_class_tim")) list.sort(Comparator.comparingLong((JsonObject c) -> c.get("beginTime").getAsLong()).reversed());
        if (order.equals("price")) list.sort(Comparator.comparing(ApiServer::price));
        if (order.equals("goods")) list.sort(Comparator.comparing(ApiServer::price).reversed());
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject l = new JsonObject();
            l.addProperty("courseId", str(c, "id"));
            l.addProperty("title", str(c, "title"));
            l.addProperty("startTime", str(c, "beginTime"));
            l.addProperty("price", str(c, "price"));
            l.addProperty("courseMsg", str(c, "message"));
            l.add("teachers", c.get("teachers"));
            r.add(l);
        }
        return r;
    }

    private JsonElement myCourses(JsonObject user) throws ApiError {
        JsonArray r = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("courses")) {
            JsonObject owned = e.getAsJsonObject();
            JsonObject c = course(str(owned, "courseId"));
            JsonObject m = new JsonObject();
            m.addProperty("productId", str(c, "id"));
            m.addProperty("title", str(c, "title"));
            m.addProperty("coverPath", str(c, "coverPath"));
            m.addProperty("payTime", str(owned, "payTime"));
            r.add(m);
        }
        return r;
    }

    /** The packages of a course; remainTime counts down from payTime plus the package's valid days. */
    private JsonElement packageList(Map<String, String> p) throws ApiError {
        String courseId = str(course(p.get("productId")), "id");
        long payTime = num(p.get("payTime"), 0);
        JsonArray r = new JsonArray();
        for (JsonElement e : filter(arr("packages"), "courseId", courseId)) {
            JsonObject k = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("productId", str(k, "id"));
            l.addProperty("title", str(k, "title"));
            l.addProperty("startTime", str(k, "startTime"));
            l.addProperty("endTime", str(k, "endTime"));
            l.addProperty("remainTime", String.valueOf(Math.max(0, payTime + k.get("validDays").getAsLong() * 86400 - now())));
            l.addProperty("classHours", str(k, "classHours"));
            r.add(l);
        }
        return r;
    }

    private JsonElement examVipInfo(Map<String, String> p) throws ApiError {
        JsonObject vip = find("vipCourses", "id", p.get("courseId"), "课程不存在");
        JsonObject user = optionalUser(p);
        JsonArray list = new JsonArray();
        for (JsonElement id : vip.getAsJsonArray("papers")) {
            JsonObject paper = find("papers", "id", id.getAsString(), "试卷不存在");
            JsonObject answers = paperAnswers(user, id.getAsString());
            int total = paper.getAsJsonArray("questions").size();
            JsonObject l = new JsonObject();
            l.addProperty("status", answers != null ? "1" : "0");
            l.addProperty("paper_id", str(paper, "id"));
            l.addProperty("exam_length", str(paper, "examLength"));
            l.addProperty("title", str(paper, "title"));
            l.addProperty("error_num", str(paper, "errorNum"));
            l.addProperty("people_num", str(paper, "peopleNum"));
            l.addProperty("progress", String.valueOf(answers == null || total == 0 ? 0 : answers.size() * 100 / total));
            list.add(l);
        }
        JsonObject r = new JsonObject();
        r.addProperty("title", str(vip, "title"));
        r.add("list", list);
        return r;
    }

    private JsonObject paperAnswers(JsonObject user, String paperId) {
        if (user == null || !user.getAsJsonObject("paperRecords").has(paperId)) return null;
        return user.getAsJsonObject("paperRecords").getAsJsonObject(paperId).getAsJsonObject("answers");
    }

    private JsonElement examReport(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        JsonObject paper = find("papers", "id", p.get("paperId"), "试卷不存在");
        JsonObject answers = paperAnswers(user, str(paper, "id"));
        if (answers == null) throw new ApiError(1004, "暂无成绩");
        int right = 0;
        int wrong = 0;
        JsonArray ids = paper.getAsJsonArray("questions");
        for (JsonElement id : ids) {
            String given = str(answers, id.getAsString());
            if (given.isEmpty()) continue;
            if (given.equals(str(find("questions", "questionId", id.getAsString(), "题目不存在"), "answer"))) right++;
            else wrong++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("score", ids.size() == 0 ? 0 : right * 100 / ids.size());
        r.addProperty("rightNum", right);
        r.addProperty("wrongNum", wrong);
        r.addProperty("total", ids.size());
        r.addProperty("timeUsed", user.getAsJsonObject("paperRecords").getAsJsonObject(str(paper, "id")).get("timeUsed").getAsInt());
        return r;
    }

    private JsonElement practiceRecords(Map<String, String> p) throws ApiError {
        JsonArray r = new JsonArray();
        for (JsonElement e : filter(user(p).getAsJsonArray("practices"), "type", p.get("type"))) {
            JsonObject h = e.getAsJsonObject();
            int wrong = 0;
            for (JsonElement q : questions(h, h.getAsJsonObject("answers"), null)) {
                String given = str(q.getAsJsonObject(), "userAnswer");
                if (!given.isEmpty() && !given.equals(str(q.getAsJsonObject(), "answer"))) wrong++;
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", str(h, "id"));
            l.addProperty("title", str(h, "title"));
            l.addProperty("questionNum", h.getAsJsonArray("questions").size());
            l.addProperty("wrongNum", wrong);
            l.addProperty("time", str(h, "time"));
            r.add(l);
        }
        return r;
    }

    private JsonElement loadQuestions(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        JsonObject h = findIn(user.getAsJsonArray("practices"), "id", p.get("historyId"), "记录不存在");
        return questions(h, h.getAsJsonObject("answers"), user);
    }

    /** The questions listed by holder, with the user's answers and collection marks. */
    private JsonArray questions(JsonObject holder, JsonObject answers, JsonObject user) throws ApiError {
        JsonArray r = new JsonArray();
        for (JsonElement id : holder.getAsJsonArray("questions")) {
            JsonObject q = find("questions", "questionId", id.getAsString(), "题目不存在").deepCopy();
            q.addProperty("userAnswer", answers == null ? "" : str(answers, id.getAsString()));
            q.addProperty("alreadyCollected", user != null && contains(user.getAsJsonArray("collects"), id.getAsString()));
            r.add(q);
        }
        return r;
    }

    private JsonElement collect(Map<String, String> p, boolean add) throws ApiError {
        JsonObject user = user(p);
        String id = str(find("questions", "questionId", p.get("questionId"), "题目不存在"), "questionId");
        JsonArray collects = user.getAsJsonArray("collects");
        if (add && !contains(collects, id)) collects.add(id);
        if (!add) collects.remove(new JsonPrimitive(id));
        return null;
    }

    // ---- orders and diamonds ----

    private List<JsonElement> orders(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : filter(arr("orders"), "userId", str(user, "userId"))) list.add(0, e.getAsJsonObject());
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject o : list) r.add(orderView(o));
        return r;
    }

    private JsonObject order(Map<String, String> p) throws ApiError {
        JsonObject o = find("orders", "orderId", p.get("orderId"), "订单不存在");
        if (!str(o, "userId").equals(str(user(p), "userId"))) throw new ApiError(1004, "订单不存在");
        return o;
    }

    private JsonObject pendingOrder(Map<String, String> p) throws ApiError {
        JsonObject o = order(p);
        if (o.get("paid").getAsBoolean()) throw new ApiError(1005, "订单已支付");
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        boolean waiting = !o.get("paid").getAsBoolean();
        long created = o.get("createTime").getAsLong();
        JsonObject r = new JsonObject();
        r.addProperty("orderId", str(o, "orderId"));
        r.addProperty("isPayWaiting", waiting);
        r.addProperty("imageUrl", str(o, "imageUrl"));
        r.addProperty("title", str(o, "title"));
        r.addProperty("isBook", "1".equals(str(o, "withMaterial")));
        r.addProperty("isVideo", o.get("isVideo").getAsBoolean());
        r.addProperty("goodsType", "course".equals(str(o, "kind")) ? "课程" : "钻石");
        r.addProperty("orderTime", format(created));
        r.addProperty("price", str(o, "price"));
        r.addProperty("payDeadline", waiting ? format(created + 86400) : "");
        return r;
    }

    private JsonObject newOrder(JsonObject user, String kind, String itemId, String title, String image, BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", DateTimeFormatter.ofPattern("yyyyMMdd").format(ZonedDateTime.now(ZONE)) + String.format("%04d", ++orderSeq));
        o.addProperty("userId", str(user, "userId"));
        o.addProperty("kind", kind);
        o.addProperty("itemId", itemId);
        o.addProperty("title", title);
        o.addProperty("imageUrl", image);
        o.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("withMaterial", "0");
        o.addProperty("isVideo", false);
        o.addProperty("diamondCount", 0);
        o.addProperty("createTime", now());
        o.addProperty("paid", false);
        o.addProperty("payTime", 0);
        o.addProperty("channel", "");
        arr("orders").add(o);
        return o;
    }

    /** The price less diamondCount / 100 yuan; the diamonds are taken at once, a free order is paid at once. */
    private JsonElement createOrder(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        JsonObject c = course(p.get("courseId"));
        if (owns(user, str(c, "id"))) throw new ApiError(1007, "您已购买该课程");
        int diamonds = num(p.get("diamondCount"), 0);
        int balance = user.get("diamondCount").getAsInt();
        if (diamonds < 0 || diamonds % 10 != 0) throw new ApiError(1008, "钻石数量须为10的倍数");
        if (diamonds > balance) throw new ApiError(1009, "钻石数量不足");
        BigDecimal price = price(c).subtract(BigDecimal.valueOf(diamonds, 2)).max(BigDecimal.ZERO);
        user.addProperty("diamondCount", balance - diamonds);
        JsonObject o = newOrder(user, "course", str(c, "id"), str(c, "title"), str(c, "coverPath"), price);
        o.addProperty("withMaterial", "1".equals(p.get("withMaterial")) ? "1" : "0");
        o.addProperty("isVideo", !"0".equals(str(c, "hasAudio")));
        o.addProperty("diamondCount", diamonds);
        if (price.signum() == 0) pay(user, o, "free");
        return new JsonPrimitive(str(o, "orderId"));
    }

    private JsonElement buyDiamond(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        JsonObject pack = find("diamondPacks", "id", p.get("packId"), "钻石包不存在");
        JsonObject o = newOrder(user, "diamond", str(pack, "id"), str(pack, "diamondCount") + " 钻石", str(pack, "image"), price(pack));
        return new JsonPrimitive(str(o, "orderId"));
    }

    private JsonElement confirmPay(Map<String, String> p) throws ApiError {
        pay(user(p), pendingOrder(p), p.getOrDefault("channel", ""));
        return null;
    }

    /** Marks the order paid and hands over what it bought: the course, or the diamonds. */
    private void pay(JsonObject user, JsonObject o, String channel) throws ApiError {
        o.addProperty("paid", true);
        o.addProperty("payTime", now());
        o.addProperty("channel", channel);
        if ("course".equals(str(o, "kind"))) {
            JsonObject owned = new JsonObject();
            owned.addProperty("courseId", str(o, "itemId"));
            owned.addProperty("payTime", String.valueOf(now()));
            user.getAsJsonArray("courses").add(owned);
        } else {
            int count = find("diamondPacks", "id", str(o, "itemId"), "钻石包不存在").get("diamondCount").getAsInt();
            user.addProperty("diamondCount", user.get("diamondCount").getAsInt() + count);
        }
    }

    private boolean owns(JsonObject user, String courseId) {
        return !filter(user.getAsJsonArray("courses"), "courseId", courseId).isEmpty();
    }

    private JsonElement hwPayInfo(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("requestId", str(o, "orderId"));
        r.addProperty("productName", str(o, "title"));
        r.addProperty("productDesc", orderView(o).get("goodsType").getAsString() + "：" + str(o, "title"));
        r.addProperty("amount", str(o, "price"));
        r.addProperty("sign", sign(str(o, "orderId"), str(o, "price")));
        return r;
    }

    private JsonElement vivoPayInfo(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("appId", db.get("payAppId").getAsString());
        r.addProperty("productName", str(o, "title"));
        r.addProperty("orderNumber", str(o, "orderId"));
        r.addProperty("productDesc", orderView(o).get("goodsType").getAsString() + "：" + str(o, "title"));
        r.addProperty("orderAmount", str(o, "price"));
        r.addProperty("signature", sign(str(o, "orderId"), str(o, "price")));
        r.addProperty("extInfo", str(o, "userId"));
        return r;
    }

    private JsonElement miPayInfo(JsonObject o) {
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", db.get("payAppId").getAsString());
        pay.addProperty("orderId", str(o, "orderId"));
        pay.addProperty("amount", str(o, "price"));
        pay.addProperty("productName", str(o, "title"));
        pay.addProperty("sign", sign(str(o, "orderId"), str(o, "price")));
        JsonObject r = new JsonObject();
        r.addProperty("orderNumber", str(o, "orderId"));
        r.addProperty("payJson", gson.toJson(pay));
        return r;
    }

    private String sign(String orderId, String amount) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((db.get("payAppId").getAsString() + "|" + orderId + "|" + amount).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement diamondTasks(Map<String, String> p) {
        JsonObject user = optionalUser(p);
        JsonArray r = new JsonArray();
        for (JsonElement e : filter(arr("diamondTasks"), "kind", p.get("kind"))) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("done", user != null && contains(user.getAsJsonArray("claimedTasks"), str(t, "id")));
            r.add(t);
        }
        return r;
    }

    private JsonElement claimTask(Map<String, String> p) throws ApiError {
        JsonObject user = user(p);
        JsonObject task = find("diamondTasks", "id", p.get("taskId"), "任务不存在");
        JsonArray claimed = user.getAsJsonArray("claimedTasks");
        if (contains(claimed, str(task, "id"))) throw new ApiError(1010, "奖励已领取");
        claimed.add(str(task, "id"));
        user.addProperty("diamondCount", user.get("diamondCount").getAsInt() + task.get("reward").getAsInt());
        return null;
    }

    // ---- helpers ----

    private JsonObject user(Map<String, String> p) throws ApiError {
        JsonObject user = optionalUser(p);
        if (user == null) throw new ApiError(401, "请先登录");
        return user;
    }

    private JsonObject optionalUser(Map<String, String> p) {
        return sessions.get(p.getOrDefault("token", ""));
    }

    private JsonObject userByPhone(String phone) throws ApiError {
        return find("users", "phone", phone, "该手机号未注册");
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, String value, String missing) throws ApiError {
        return findIn(arr(table), key, value, missing);
    }

    private static JsonObject findIn(JsonArray items, String key, String value, String missing) throws ApiError {
        List<JsonElement> found = filter(items, key, value);
        if (found.isEmpty()) throw new ApiError(1004, missing);
        return found.get(0).getAsJsonObject();
    }

    private static List<JsonElement> filter(JsonArray items, String key, String value) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), key).equals(value)) list.add(e);
        }
        return list;
    }

    /** The page "page" (from 1) of "pageSize" items (10 when not given). */
    private static JsonArray page(List<JsonElement> items, Map<String, String> p) {
        int size = num(p.get("pageSize"), PAGE_SIZE);
        int from = (Math.max(num(p.get("page"), 1), 1) - 1) * size;
        JsonArray r = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) r.add(items.get(i));
        return r;
    }

    private static JsonArray array(List<JsonElement> items) {
        JsonArray r = new JsonArray();
        for (JsonElement e : items) r.add(e);
        return r;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    private static boolean contains(JsonArray items, String value) {
        return items.contains(new JsonPrimitive(value));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static BigDecimal price(JsonObject o) {
        return new BigDecimal(str(o, "price"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long seconds) {
        return TIME.format(Instant.ofEpochSecond(seconds).atZone(ZONE));
    }
}
