// Stand-in for host 3, Baidu's AI services (aip.baidubce.com), which can't be had here: oauth/2.0/token issues a token
// for the key pair set for this machine (standin.baidu.ak / standin.baidu.sk) and refuses any other, and
// rpc/2.0/nlp/v1/ecnet corrects a text by the table ecnet.txt for a token it issued.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BaiduAi {

    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** misspelling -> correction */
    private final Map<String, String> table = new LinkedHashMap<>();

    BaiduAi(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.trim().split("\\s+");
                table.put(fields[0], fields[1]);
            }
        }
    }

    /** grant_type=client_credentials, client_id=AK, client_secret=SK: a new token, or 401 for another pair. */
    JsonObject token(Map<String, String> params, byte[] body) throws IOException {
        // the key pair set for this machine, the one the key service stand-in hands to the app
        String ak = System.getProperty("standin.baidu.ak");
        String sk = System.getProperty("standin.baidu.sk");
        JsonObject reply = new JsonObject();
        if (!"client_credentials".equals(params.get("grant_type"))) {
            reply.addProperty("error", "unsupported_grant_type");
            reply.addProperty("error_description", "The authorization grant type is not supported");
            throw new StandInServer.Refusal(400, reply);
        }
        if (ak == null || !ak.equals(params.get("client_id")) || !java.util.Objects.equals(sk, params.get("client_secret"))) {
            reply.addProperty("error", "invalid_client");
            reply.addProperty("error_description", ak != null && ak.equals(params.get("client_id"))
                    ? "Client authentication failed" : "unknown client id");
            throw new StandInServer.Refusal(401, reply);
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        // A token issued here stays valid until the server stops, whereas Baidu's lapse after
        // expires_in seconds.
        issued.add(token);
        // Only access_token and expires_in are returned; Baidu's reply also carries refresh_token
        // and scope.
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 2592000);
        return reply;
    }

    /** Whether this service issued [token]. */
    boolean issued(String token) {
        return issued.contains(token);
    }

    /** access_token in the query, {"text": ...} as the body: each misspelling of the table found, with its place in the corrected text. */
    JsonObject ecnet(Map<String, String> params, byte[] body) {
        JsonObject reply = new JsonObject();
        if (!issued.contains(params.getOrDefault("access_token", ""))) {
            reply.addProperty("error_code", 110);
            reply.addProperty("error_msg", "Access token invalid or no longer valid");
            return reply;
        }
        String text = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("text").getAsString();
        StringBuilder corrected = new StringBuilder();
        JsonArray fragments = new JsonArray();
        int changed = 0;
        for (int i = 0; i < text.length(); ) {
            String wrong = null;
            for (String key : table.keySet()) {
                if (text.startsWith(key, i) && (wrong == null || key.length() > wrong.length())) {
                    wrong = key;
                }
            }
            if (wrong == null) {
                corrected.append(text.charAt(i++));
                continue;
            }
            String right = table.get(wrong);
            // only the differing middle is the fragment: "公园完" -> "公园玩" gives 完 -> 玩
            int head = 0;
            while (head < wrong.length() && head < right.length() && wrong.charAt(head) == right.charAt(head)) head++;
            int tail = 0;
            while (tail < wrong.length() - head && tail < right.length() - head
                    && wrong.charAt(wrong.length() - 1 - tail) == right.charAt(right.length() - 1 - tail)) tail++;
            JsonObject fragment = new JsonObject();
            fragment.addProperty("ori_frag", wrong.substring(head, wrong.length() - tail));
            fragment.addProperty("correct_frag", right.substring(head, right.length() - tail));
            fragment.addProperty("begin_pos", corrected.length() + head);
            fragment.addProperty("end_pos", corrected.length() + right.length() - tail);
            fragments.add(fragment);
            changed += wrong.length() - head - tail;
            corrected.append(right);
            i += wrong.length();
        }
        JsonObject item = new JsonObject();
        item.addProperty("correct_query", corrected.toString());
        item.addProperty("score", text.isEmpty() ? 1.0 : 1.0 - (double) changed / text.length());
        item.add("vec_fragment", fragments);
        reply.addProperty("log_id", System.nanoTime());
        reply.addProperty("text", text);
        reply.add("item", item);
        return reply;
    }
}
