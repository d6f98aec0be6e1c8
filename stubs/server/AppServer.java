// Stand-in for host 1, the app's own server, which can't be had here: the agreement addresses and the
// configuration records (the version record among them) of the file app_config.json, and the feedback
// sent, kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {

    private final JsonObject config;
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    AppServer(Path file) throws IOException {
        config = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** How many feedbacks were taken. */
    public int feedbackCount() {
        return feedback.size();
    }

    /** Publishes [versionId] as the latest version in the version record. */
    public void setVersion(String versionId) {
        config.getAsJsonObject("configs").getAsJsonObject("version_message_info").getAsJsonObject("value")
                .addProperty("versionId", versionId);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    /** protocol/config/getConfig.json: the agreement pages of the asking app and channel. */
    JsonObject protocols(Map<String, String> params, byte[] body) {
        JsonArray list = new JsonArray();
        for (JsonElement protocol : config.getAsJsonArray("protocols")) {
            JsonObject item = protocol.getAsJsonObject().deepCopy();
            item.addProperty("appSource", params.getOrDefault("reqAppSource", ""));
            item.addProperty("channel", params.getOrDefault("channel", ""));
            list.add(item);
        }
        return reply(200, "success", list);
    }

    /** configInfo/list.json, body {appSource, channelName, configKey}: that configuration record, its value as JSON text. */
    JsonObject configInfo(Map<String, String> params, byte[] body) {
        JsonObject asked = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String key = asked.has("configKey") ? asked.get("configKey").getAsString() : "";
        JsonObject record = config.getAsJsonObject("configs").getAsJsonObject(key);
        if (record == null) {
            return reply(404, "配置不存在", JsonNull.INSTANCE);
        }
        JsonObject entry = new JsonObject();
        entry.add("appSource", asked.get("appSource"));
        entry.add("channelName", asked.get("channelName"));
        entry.addProperty("configKey", key);
        entry.add("status", record.get("status"));
        entry.addProperty("configValue", record.get("value").toString());
        return reply(200, "success", entry);
    }

    /** feedback/add.json, body FeedbackRequest: kept, unless it has no content. */
    JsonObject addFeedback(Map<String, String> params, byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!request.has("content") || request.get("content").getAsString().isBlank()) {
            return reply(400, "反馈内容不能为空", JsonNull.INSTANCE);
        }
        feedback.add(request);
        return reply(200, "success", new JsonPrimitive("提交成功，感谢您的反馈"));
    }
}
