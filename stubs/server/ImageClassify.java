// Stand-in for Baidu AI's image recognition (aip.baidubce.com rest/2.0/image-classify/v1/classify/ingredient and
// v1/animal), which can't be had here: it cannot recognise things, so it names a picture by its mean colour, the
// nearest entry of the table recognition.txt, with a score from how near that colour is.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Each reply holds exactly one result, whatever the picture, where Baidu's service lists several
 * ranked candidates.
 */
final class ImageClassify {

    private final BaiduAi baidu;
    /** kind, colour, name, description */
    private final List<String[]> table = new ArrayList<>();

    ImageClassify(BaiduAi baidu, Path file) throws IOException {
        this.baidu = baidu;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                table.add(line.trim().split("\\s+", 4));
            }
        }
    }

    /** access_token in the query, form fields image (base64) and baike_num: {log_id, result_num, result[{name, probability}]}. */
    JsonObject ingredient(Map<String, String> params, byte[] body) throws IOException {
        return classify("ingredient", "probability", params);
    }

    /** The same for animals: {log_id, result[{name, score}]}. */
    JsonObject animal(Map<String, String> params, byte[] body) throws IOException {
        return classify("animal", "score", params);
    }

    private JsonObject classify(String kind, String scoreName, Map<String, String> params) throws IOException {
        if (!baidu.issued(params.getOrDefault("access_token", ""))) {
            return error(110, "Access token invalid or no longer valid");
        }
        String image = params.get("image");
        if (image == null || image.isEmpty()) {
            return error(216101, "param image not exist");
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image)));
        } catch (IllegalArgumentException e) {
            picture = null;
        }
        if (picture == null) {
            return error(216201, "image format error");
        }
        long r = 0, g = 0, b = 0;
        int n = picture.getWidth() * picture.getHeight();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                r += rgb >> 16 & 0xff;
                g += rgb >> 8 & 0xff;
                b += rgb & 0xff;
            }
        }
        String[] best = null;
        double nearest = Double.MAX_VALUE;
        for (String[] entry : table) {
            if (!entry[0].equals(kind)) continue;
            int colour = Integer.parseInt(entry[1], 16);
            double d = Math.sqrt(Math.pow(r / n - (colour >> 16 & 0xff), 2) + Math.pow(g / n - (colour >> 8 & 0xff), 2)
                    + Math.pow(b / n - (colour & 0xff), 2));
            if (d < nearest) {
                nearest = d;
                best = entry;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("name", best[2]);
        item.addProperty(scoreName, String.format(java.util.Locale.ROOT, "%.4f", 1 - nearest / 441.68));
        if (Integer.parseInt(params.getOrDefault("baike_num", "0")) > 0) {
            JsonObject baike = new JsonObject();
            baike.addProperty("baike_url", "http://baike.baidu.com/item/" + best[2]);
            baike.addProperty("description", best[3]);
            item.add("baike_info", baike);
        }
        JsonArray result = new JsonArray();
        result.add(item);
        JsonObject reply = new JsonObject();
        reply.addProperty("log_id", System.nanoTime());
        if (kind.equals("ingredient")) {
            reply.addProperty("result_num", result.size());
        }
        reply.add("result", result);
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", message);
        return reply;
    }
}
