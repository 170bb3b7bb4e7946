// Stand-in for the app's backend (the many https://*.example:7443 hosts), which can't be had here: a small
// working HTTP server on this machine. It answers every host alike, by path, with the envelope that the app
// parses ({"code":"0000","message":…,"data":…}, or {"error":{"code":N}} for session errors). Its data lives in
// memory, seeded from stubs/standin/seed.json, and each answer is computed from the request.
// Start: java standin.StandInServer [port]  (the app reaches it through -Dicity.server=http://localhost:PORT)
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One request as the server received it: path, headers and parameters (query, form or JSON body). */
    public static class Request {
        public final String path;
        public final Map<String, String> headers;
        public final JSONObject params;

        Request(String path, Map<String, String> headers, JSONObject params) {
            this.path = path;
            this.headers = headers;
            this.params = params;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return params.getString(name);
        }
    }

    public interface Handler {
        /** Returns the reply body: an envelope made by ok()/fail()/sessionError(). */
        Object handle(Request request, State state);
    }

    static final String FILES = "stubs/standin/files";
    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    public final State state;

    public StandInServer(int port, String seedFile) throws IOException {
        state = new State(JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        StartApi.register(this);
        HomeApi.register(this);
        UserApi.register(this);
        PasswordApi.register(this);
        BusApi.register(this);
        CertApi.register(this);
        MineApi.register(this);
        SafeApi.register(this);
        AuthApi.register(this);
        PayApi.register(this);
        MessageApi.register(this);
        FeedbackApi.register(this);
        NewsApi.register(this);
        SquareApi.register(this);
        WebApi.register(this);
        GovApi.register(this);
    }

    /** Starts a server on a free port with the seed in stubs/standin/seed.json. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(0, "stubs/standin/seed.json");
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 7443, "stubs/standin/seed.json");
        s.server.start();
        System.out.println("stand-in server at " + s.origin());
        System.out.println("its socket.io server (bus code) at " + BusApi.startSocket(s) + " (the app reaches it through -Dicity.socket)");
    }

    public void stop() {
        server.stop(0);
    }

    public String origin() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("code", "0000");
        o.put("message", "成功");
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    public static JSONObject sessionError(int code) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        JSONObject o = new JSONObject();
        o.put("error", error);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        JSONObject params = new JSONObject();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = headers.getOrDefault("content-type", "");
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), params);
        } else if (body.trim().startsWith("{")) {
            params.putAll(JSON.parseObject(body));
        } else {
            parseForm(body, params);
        }
        Request request = new Request(path, headers, params);
        received.add(request);
        Handler handler = handlers.get(path);
        byte[] reply;
        int status = 200;
        String type = "application/json;charset=utf-8";
        if (handler == null && (state.uploads.containsKey(path) || path.startsWith("/files/") && Files.isRegularFile(Paths.get(FILES, path.substring(7))))) {
            // Pictures, pages and downloads that the data points at ({origin}/files/…), and the files users uploaded
            // (an avatar, feedback photos…), kept in memory; a Range of "bytes=N-" gets the rest of the file from N
            reply = state.uploads.containsKey(path) ? state.uploads.get(path) : Files.readAllBytes(Paths.get(FILES, path.substring(7)));
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
            String range = request.header("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                int from = Math.min(reply.length, Integer.parseInt(range.substring(6, range.length() - 1)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (reply.length - 1) + "/" + reply.length);
                reply = java.util.Arrays.copyOfRange(reply, from, reply.length);
                status = 206;
            }
        } else if (handler == null) {
            status = 404;
            reply = JSON.toJSONString(fail("9999", "no such path: " + path)).getBytes(StandardCharsets.UTF_8);
        } else {
            Object answer;
            synchronized (state) {
                JSONObject session = state.session(request);
                // A session that the server ended answers every call but the token check with its error
                answer = session != null && session.containsKey("error") && !path.endsWith("/checkToken.v.2.0")
                        ? sessionError(session.getIntValue("error")) : handler.handle(request, state);
            }
            reply = JSON.toJSONString(answer).replace("{origin}", origin()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Keeps a multipart form's text fields as parameters and each file as {"fileName":…, "bytes":…}. */
    private static void parseMultipart(byte[] raw, String boundary, JSONObject into) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                into.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            } else {
                JSONObject file = new JSONObject();
                file.put("fileName", name.group(3));
                file.put("bytes", value);
                into.put(name.group(1), file);
            }
        }
    }

    private static void parseForm(String form, JSONObject into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                into.put(key, value);
            }
        }
    }


    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
