/*
 * Stand-in for the app's backend, which aggregates measurements from field devices and is not
 * rebuilt here. It answers the app's ".action" requests on 127.0.0.1 from the data files in
 * data/, in the backend's envelope {errorCode, errorInfo, data}, and serves the files in files/
 * (images, reports, pages) under their paths.
 *
 * Run on its own (after mvn test-compile):
 *   mvn -q exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test -Dke.backend=http://127.0.0.1:8080
 * The port is the one in the ke.backend setting, the address that the app calls.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class BackendServer {

    private static final String ACTIONS = "/Enterprise_Energy/energy/android/";

    /** Actions that answer by a rule rather than straight from their data file. */
    private static final Map<String, Function<JSONObject, String>> RULES = new HashMap<>();

    static {
        RULES.put("androidLoginAction!login", BackendServer::login);
        RULES.put("androidRtuAction!getEventCountByType", params -> eventCount(roomEvents(params.getString("roomid"))));
        RULES.put("androidRtuAction!getEventTypeCountByEnterId",
                params -> eventCount(enterpriseEvents(params.getString("enterprise"))));
        RULES.put("androidRtuAction!getEventListByEnterId", BackendServer::enterpriseEventList);
        RULES.put("androidRtuAction!getLatestOneEvent", BackendServer::latestEvent);
        RULES.put("androidEcasScadaAlarmAction!getTaskProbRepoPage2", BackendServer::newestAlarms);
        RULES.put("androidMemberAction!addSupport", BackendServer::addSupport);
        RULES.put("androidMemberAction!querySupportByUserid", BackendServer::supportList);
    }

    /** The folder of the data files and the served files, from the project's folder. */
    private static final Path DIR = Paths.get("stubs", "server");

    /** Each user's questions (addSupport), newest first: those asked here before those of the data file. */
    private static JSONObject questions;
    private static int lastQuestionId;

    /**
     * Starts the stand-in on the port of the ke.backend setting; a stand-in already listening
     * there is left as it is.
     */
    public static void startFromSetting() throws IOException {
        int port = URI.create(System.getProperty("ke.backend", "http://127.0.0.1:8080")).getPort();
        try {
            start(port);
        } catch (BindException alreadyRunning) {
            // started before, from another class loader of the same test run
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        startFromSetting();
        System.out.println("backend stand-in on " + System.getProperty("ke.backend", "http://127.0.0.1:8080"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
            if (path.startsWith(ACTIONS) && path.endsWith(".action")) {
                String action = path.substring(ACTIONS.length(), path.length() - ".action".length());
                String body = answer(action, params(exchange.getRequestURI().getRawQuery()));
                if (body == null) {
                    send(exchange, 404, "text/plain", "no such action".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json;charset=UTF-8",
                            body.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals("/Enterprise_Scada/WiringDiagram.jsp")) {
                send(exchange, 200, contentType(path), wiringDiagram(params(exchange.getRequestURI().getRawQuery()))
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = DIR.resolve("files").resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The request's parameters: the JSON object in "param", and the others beside it.
     */
    static JSONObject params(String rawQuery) {
        JSONObject params = new JSONObject();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.equals("param")) {
                params.putAll(JSON.parseObject(value));
            } else {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * The body for an action, or null for an unknown one. A data file holds "data", or "key" (the
     * request parameter that names the item, or several, comma-separated, that answers nest by in
     * that order) and "answers" (the data for each item, or under "*" for any other value, such as
     * the dates that have no answer of their own); with "raw"
     * the data is the whole body, without the envelope. A list is then narrowed by "filter" (each
     * request parameter named there keeps the items whose field, named by the filter, is among its
     * comma-separated values, unless the value is one of "all") and cut to the page that pageNo
     * (from 1) and pageSize ask for, or bottomId or bottom_id (the id of the last item had, -1 for
     * the first page) and pageSize.
     */
    static String answer(String action, JSONObject params) {
        Function<JSONObject, String> rule = RULES.get(action);
        if (rule != null) {
            return rule.apply(params);
        }
        JSONObject file = dataFile(action);
        if (file == null) {
            return null;
        }
        Object data = file.get("data");
        if (file.containsKey("key")) {
            data = file.getJSONObject("answers");
            for (String key : file.getString("key").split(",")) {
                JSONObject byValue = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                data = byValue.getOrDefault(params.getString(key), byValue.get("*"));
            }
            if (data == null) {
                return envelope(1, "没有该数据", null);
            }
        }
        if (data instanceof JSONArray) {
            data = page(filter((JSONArray) data, file, params), params);
        }
        return file.getBooleanValue("raw") ? JSON.toJSONString(data) : envelope(0, "", data);
    }

    private static JSONArray filter(JSONArray items, JSONObject file, JSONObject params) {
        JSONObject filter = file.getJSONObject("filter");
        JSONArray all = file.getJSONArray("all");
        if (filter == null) {
            return items;
        }
        JSONArray kept = new JSONArray();
        for (Object item : items) {
            boolean keep = true;
            for (String param : filter.keySet()) {
                String value = params.getString(param);
                if (value != null && (all == null || !all.contains(value))) {
                    String field = ((JSONObject) item).getString(filter.getString(param));
                    keep &= Arrays.asList(value.split(",")).contains(field);
                }
            }
            if (keep) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static JSONArray page(JSONArray items, JSONObject params) {
        if (!params.containsKey("pageSize")) {
            return items;
        }
        int size = params.getIntValue("pageSize");
        int from;
        String cursor = params.containsKey("bottomId") ? "bottomId" : "bottom_id";
        if (params.containsKey(cursor)) {
            int bottomId = params.getIntValue(cursor);
            from = 0;
            if (bottomId != -1) {
                // just after the item with that id (past the end if none has it)
                while (from < items.size() && items.getJSONObject(from).getIntValue("id") != bottomId) {
                    from++;
                }
                from = Math.min(items.size(), from + 1);
            }
        } else if (params.containsKey("pageNo")) {
            from = Math.min(items.size(), (params.getIntValue("pageNo") - 1) * size);
        } else {
            return items;
        }
        return new JSONArray(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** A room's events, or null for an unknown room. */
    private static JSONArray roomEvents(String roomId) {
        return dataFile("androidRtuAction!getEventByPage").getJSONObject("answers").getJSONArray(roomId);
    }

    /** The events of an enterprise's rooms, newest first, or null for an unknown enterprise. */
    private static JSONArray enterpriseEvents(String enterprise) {
        JSONArray rooms = dataFile("androidRoomAction!getRoomList").getJSONObject("answers").getJSONArray(enterprise);
        if (rooms == null) {
            return null;
        }
        JSONObject byRoom = dataFile("androidRtuAction!getEventByPage").getJSONObject("answers");
        JSONArray events = new JSONArray();
        for (int i = 0; i < rooms.size(); i++) {
            JSONArray own = byRoom.getJSONArray(rooms.getJSONObject(i).getString("id"));
            if (own != null) {
                events.addAll(own);
            }
        }
        events.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return events;
    }

    /** An enterprise's events, of the asked type as a room's are (type 0: all of them). */
    private static String enterpriseEventList(JSONObject params) {
        JSONArray events = enterpriseEvents(params.getString("enterprise"));
        return events == null ? envelope(1, "没有该数据", null)
                : envelope(0, "", filter(events, dataFile("androidRtuAction!getEventByPage"), params));
    }

    /** The newest of an enterprise's events. */
    private static String latestEvent(JSONObject params) {
        JSONArray events = enterpriseEvents(params.getString("enterpriseid"));
        return events == null || events.isEmpty() ? envelope(1, "没有该数据", null) : envelope(0, "", events.get(0));
    }

    /** An enterprise's three newest AI alarms, of either service: the first page of three of its alarms. */
    private static String newestAlarms(JSONObject params) {
        params.put("pageSize", 3);
        params.put("bottomId", -1);
        return answer("androidEcasScadaAlarmAction!getTaskProbRepoPage", params);
    }

    /**
     * Event counts, all of them and by type (1 to 5), from the events; null events are an unknown
     * room or enterprise.
     */
    private static String eventCount(JSONArray events) {
        if (events == null) {
            return envelope(1, "没有该数据", null);
        }
        String[] names = {"totalCount", "kgsgCount", "kgdzCount", "bhxhCount", "sgygCount", "yxCount"};
        JSONObject counts = new JSONObject(true);
        counts.put(names[0], events.size());
        for (int type = 1; type < names.length; type++) {
            int count = 0;
            for (int i = 0; i < events.size(); i++) {
                count += events.getJSONObject(i).getIntValue("type") == type ? 1 : 0;
            }
            counts.put(names[type], count);
        }
        return envelope(0, "", counts);
    }

    /**
     * The wiring diagram page of a substation (substno) from its data: the station's name over a
     * one-line diagram, its incoming line on a busbar that feeds each of its feeders through a
     * breaker.
     */
    private static String wiringDiagram(JSONObject params) {
        JSONObject answers = dataFile("androidSubstParaAction!getSubstParaList").getJSONObject("answers");
        for (String enterprise : answers.keySet()) {
            for (Object item : answers.getJSONArray(enterprise)) {
                JSONObject station = (JSONObject) item;
                if (station.getString("substno").equals(params.getString("substno"))) {
                    JSONArray feeders = station.getJSONArray("feeders");
                    StringBuilder svg = new StringBuilder("<line x1='40' y1='80' x2='" + (80 + 120 * feeders.size())
                            + "' y2='80' stroke='black' stroke-width='4'/><line x1='60' y1='20' x2='60' y2='80' stroke='black'/>"
                            + "<text x='70' y='30'>" + station.getString("incoming") + "</text>");
                    for (int i = 0; i < feeders.size(); i++) {
                        int x = 120 + 120 * i;
                        svg.append("<line x1='").append(x).append("' y1='80' x2='").append(x).append("' y2='200' stroke='black'/>")
                                .append("<rect x='").append(x - 10).append("' y='120' width='20' height='30' fill='red'/>")
                                .append("<text x='").append(x - 20).append("' y='220'>").append(feeders.getString(i)).append("</text>");
                    }
                    return "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>" + station.getString("substname")
                            + "</title></head><body><h1>" + station.getString("substname") + "</h1><svg width='"
                            + (120 + 120 * feeders.size()) + "' height='240'>" + svg + "</svg></body></html>";
                }
            }
        }
        return "<!DOCTYPE html><html><body>没有该变电站</body></html>";
    }

    /** A user's questions, kept from the first request on. */
    private static JSONArray questionsOf(String userid) {
        if (questions == null) {
            questions = dataFile("androidMemberAction!querySupportByUserid").getJSONObject("answers");
            for (String user : questions.keySet()) {
                for (Object question : questions.getJSONArray(user)) {
                    lastQuestionId = Math.max(lastQuestionId, ((JSONObject) question).getIntValue("id"));
                }
            }
        }
        if (!questions.containsKey(userid)) {
            questions.put(userid, new JSONArray());
        }
        return questions.getJSONArray(userid);
    }

    /** Keeps the question first among the user's, unanswered, and answers the JSON string "success". */
    private static synchronized String addSupport(JSONObject params) {
        JSONObject question = new JSONObject(true);
        question.put("id", ++lastQuestionId);
        for (String field : new String[] {"type", "title", "content"}) {
            question.put(field, params.get(field));
        }
        question.put("response", "");
        JSONObject date = new JSONObject();
        date.put("time", System.currentTimeMillis());
        question.put("create_date", date);
        questionsOf(params.getString("userid")).add(0, question);
        return JSON.toJSONString("success");
    }

    /** The page of the user's questions after bottom_id, as a bare JSON array. */
    private static synchronized String supportList(JSONObject params) {
        return JSON.toJSONString(page(questionsOf(params.getString("userid")), params));
    }

    private static JSONObject dataFile(String action) {
        String text = readData(action.replace('!', '.') + ".json");
        return text == null ? null : JSON.parseObject(text);
    }

    private static String login(JSONObject params) {
        JSONArray users = JSON.parseArray(readData("users.json"));
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(params.getString("username"))
                    && user.getString("password").equalsIgnoreCase(params.getString("password"))) {
                JSONObject data = new JSONObject(user);
                data.remove("password");
                return envelope(0, "", data);
            }
        }
        return envelope(1, "用户名或密码错误", null);
    }

    static String envelope(int errorCode, String errorInfo, Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("errorCode", errorCode);
        envelope.put("errorInfo", errorInfo);
        envelope.put("data", data == null ? "" : JSON.toJSONString(data));
        return envelope.toJSONString();
    }

    /**
     * The text of a data file, or null when there is none.
     */
    private static String readData(String name) {
        Path file = DIR.resolve("data").resolve(name);
        try {
            return Files.isRegularFile(file) ? Files.readString(file) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html") || name.endsWith(".jsp")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
