// Stand-in for Baidu AI's picture translation (file/2.0/mt/pictrans/v1), which can't be had here. It takes
// only a token that BaiduAi's oauth/2.0/token issued, cannot translate, and answers TranslationResponse's
// shape with the received image inverted as pasteImg.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PicTrans {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** The language pairs of the translations asked for, "from>to", in order. */
    public static final List<String> pairs = new CopyOnWriteArrayList<>();

    /** The token service whose tokens a translation must carry. */
    private final BaiduAi baidu;

    PicTrans(BaiduAi baidu) {
        this.baidu = baidu;
    }

    JsonElement translate(Map<String, String> params, byte[] body) throws IOException {
        if (!baidu.issued(params.getOrDefault("access_token", ""))) {
            return error("110", "Access token invalid or no longer valid");
        }
        Map<String, byte[]> parts = parts(body);
        BufferedImage image = parts.containsKey("image") ? ImageIO.read(new ByteArrayInputStream(parts.get("image"))) : null;
        if (image == null) {
            return error("69002", "image format error");
        }
        String from = text(parts.get("from"));
        String to = text(parts.get("to"));
        pairs.add(from + ">" + to);
        JsonObject data = new JsonObject();
        data.addProperty("from", from);
        data.addProperty("to", to);
        data.add("content", new JsonArray());
        data.addProperty("sumSrc", "");
        data.addProperty("sumDst", "");
        data.addProperty("pasteImg", VisualServer.inverted(image));
        JsonObject reply = error("0", "success");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", message);
        return reply;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name; the boundary is the body's first line. */
    private static Map<String, byte[]> parts(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) return parts;
        for (String part : text.split(Pattern.quote(text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
