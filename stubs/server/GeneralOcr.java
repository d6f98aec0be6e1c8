// Stand-in for Baidu AI's general text recognition (rest/2.0/ocr/v1/general_basic), which can't be had here. It
// takes only a token that BaiduAi's oauth/2.0/token issued and reads the received image with Debian's tesseract
// (`tesseract <file> stdout`): each non-empty line read is one words_result item, in SupScanBean's shape.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

final class GeneralOcr {

    private final BaiduAi baidu;

    GeneralOcr(BaiduAi baidu) {
        this.baidu = baidu;
    }

    /** access_token in the query, the form field image (base64): the lines of text in the image. */
    JsonObject general(Map<String, String> params, byte[] body) throws IOException {
        JsonObject reply = new JsonObject();
        if (!baidu.issued(params.getOrDefault("access_token", ""))) {
            reply.addProperty("error_code", 110);
            reply.addProperty("error_msg", "Access token invalid or no longer valid");
            return reply;
        }
        // Only image is read, whereas Baidu's service also accepts url in its place.
        if (params.getOrDefault("image", "").isEmpty()) {
            reply.addProperty("error_code", 216101);
            reply.addProperty("error_msg", "param image not exist");
            return reply;
        }
        Path image = Files.createTempFile("ocr", ".img");
        Files.write(image, Base64.getDecoder().decode(params.get("image")));
        Process tesseract = new ProcessBuilder("tesseract", image.toString(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // read to the end: tesseract has finished with the image
        String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Files.delete(image);
        JsonArray words = new JsonArray();
        for (String line : text.split("\n")) {
            if (line.isBlank()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("words", line.trim());
            words.add(item);
        }
        reply.addProperty("log_id", System.nanoTime());
        reply.addProperty("words_result_num", words.size());
        reply.add("words_result", words);
        return reply;
    }
}
