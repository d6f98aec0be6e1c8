// Stand-in for the app's servers, which can't be had here: one HTTP server on 127.0.0.1 that answers
// each path the app calls, one handler a path, from data files kept beside this one. The app is sent
// here by the setting "api_host_override" (app.network.api.hostOverride).
package server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    /** The folder of the data files (rates.txt, ...). */
    static final Path DATA = Paths.get("stubs", "server");

    /** What a path answers: the JSON reply to a request's parameters (query and form fields) and body. */
    interface Handler {
        JsonElement answer(Map<String, String> params, byte[] body) throws IOException;
    }

    /** A handler that also reads the request line and headers (signed requests). */
    interface ExchangeHandler {
        JsonElement answer(HttpExchange exchange, Map<String, String> params, byte[] body) throws IOException;
    }

    /** Thrown by a handler to answer with another HTTP status than 200. */
    static final class Refusal extends IOException {
        final int status;
        final JsonElement reply;

        Refusal(int status, JsonElement reply) {
            super(reply.toString());
            this.status = status;
            this.reply = reply;
        }
    }

    private final HttpServer http;
    /** The paths of the requests received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /** Host 1, the app's own server. */
    public final AppServer app = new AppServer(DATA.resolve("app_config.json"));

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // host 2 (rates)
        route("/exchange/single", new ExchangeRates(DATA.resolve("rates.txt"))::single);
        // the visual API (signed POST /?Action=..&Version=..)
        route("/", new VisualServer()::answer);
        // host 3 (Baidu AI)
        BaiduAi baidu = new BaiduAi(DATA.resolve("ecnet.txt"));
        route("/oauth/2.0/token", baidu::token);
        route("/rpc/2.0/nlp/v1/ecnet", baidu::ecnet);
        // host 1 (the app's own server)
        route("/ntyyap/agmbrv/protocol/config/getConfig.json", app::protocols);
        route("/ntyyap/agmbrv/configInfo/list.json", app::configInfo);
        route("/ntyyap/agmbrv/feedback/add.json", app::addFeedback);
        // host 3: picture translation, with the tokens above
        route("/file/2.0/mt/pictrans/v1", new PicTrans(baidu)::translate);
        route("/rest/2.0/ocr/v1/general_basic", new GeneralOcr(baidu)::general);
        // host 3: recognising fruit/vegetables and animals, with the tokens above
        ImageClassify classify = new ImageClassify(baidu, DATA.resolve("recognition.txt"));
        route("/rest/2.0/image-classify/v1/classify/ingredient", classify::ingredient);
        route("/rest/2.0/image-classify/v1/animal", classify::animal);
    }

    void route(String path, Handler handler) {
        route(path, (ExchangeHandler) (exchange, params, body) -> handler.answer(params, body));
    }

    void route(String path, ExchangeHandler handler) {
        http.createContext(path, exchange -> {
            received.add(path);
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 200;
            JsonElement answer;
            try {
                answer = handler.answer(exchange, params(exchange, body), body);
            } catch (Refusal refusal) {
                status = refusal.status;
                answer = refusal.reply;
            }
            byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new HashMap<>();
        String form = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = exchange.getRequestURI().getRawQuery() + "&"
                + (form != null && form.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : "");
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The URL to put in the setting "api_host_override". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }
}
