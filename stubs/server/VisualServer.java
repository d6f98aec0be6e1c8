// Stand-in for the Volcengine visual API (POST /?Action=..&Version=..), which can't be had here. It checks each
// request's HMAC-SHA256 signature with the key pair set for this machine (standin.zijie.ak / standin.zijie.sk) and
// answers the action with the received image inverted (a plain stand-in for the effect itself).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers each visual API request only after recomputing its signature, so a mismatch gives code
 * 100010 before any image is read. AllAgeGeneration, OverResolutionV2 and ImageScoreV2 take the
 * image as the first binary_data_base64 entry of a JSON body, and every other action takes it from
 * the image_base64 form field. An image that can't be decoded gives 50207. Success is code 10000
 * with the result under data. For ImageScoreV2 that result is a score equal to the image's mean
 * brightness on a scale of 0 to 100.
 */
final class VisualServer {

    private static final Pattern AUTHORIZATION = Pattern.compile(
            "HMAC-SHA256 Credential=([^/]+)/(\\d{8})/cn-north-1/cv/request, SignedHeaders=([a-z0-9;-]+), Signature=([0-9a-f]+)");

    JsonObject answer(HttpExchange exchange, Map<String, String> params, byte[] body) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        if (!signed(exchange, headers, body)) {
            return reply("100010", "SignatureDoesNotMatch", null);
        }
        String action = params.getOrDefault("Action", "");
        boolean json = action.equals("AllAgeGeneration") || action.equals("OverResolutionV2") || action.equals("ImageScoreV2");
        BufferedImage image = read(json
                ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("binary_data_base64").get(0).getAsString()
                : params.getOrDefault("image_base64", ""));
        if (image == null) {
            return reply("50207", "image decode error", null);
        }
        JsonObject data = new JsonObject();
        if (action.equals("ImageScoreV2")) {
            data.addProperty("score", brightness(image));
        } else if (json) {
            JsonArray images = new JsonArray();
            images.add(inverted(image));
            data.add("binary_data_base64", images);
        } else {
            // the video actions answer the inverted image as their "video"
            String key = action.equals("HumanSegment") ? "foreground_image"
                    : action.equals("ImageAnimation") || action.equals("DollyZoom") || action.equals("ImageFlow") ? "video" : "image";
            data.addProperty(key, inverted(image));
        }
        return reply("10000", "Success", data);
    }

    /** Recomputes the V4-style signature of the request as received and compares it with its Authorization header. */
    private static boolean signed(HttpExchange exchange, Headers headers, byte[] body) {
        String ak = System.getProperty("standin.zijie.ak");
        String sk = System.getProperty("standin.zijie.sk");
        String date = String.valueOf(headers.getFirst("X-Date"));
        Matcher auth = AUTHORIZATION.matcher(String.valueOf(headers.getFirst("Authorization")));
        if (ak == null || sk == null || !auth.matches() || !auth.group(1).equals(ak) || !date.startsWith(auth.group(2))) {
            return false;
        }
        try {
            String bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body));
            if (!bodyHash.equals(headers.getFirst("X-Content-Sha256"))) {
                return false;
            }
            StringBuilder canonicalHeaders = new StringBuilder();
            for (String name : auth.group(3).split(";")) {
                canonicalHeaders.append(name).append(':').append(headers.getFirst(name)).append('\n');
            }
            String rawQuery = String.valueOf(exchange.getRequestURI().getRawQuery());
            String canonical = String.join("\n", exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    Arrays.stream(rawQuery.split("&")).sorted().collect(Collectors.joining("&")),
                    canonicalHeaders, auth.group(3), bodyHash);
            String scope = auth.group(2) + "/cn-north-1/cv/request";
            String toSign = String.join("\n", "HMAC-SHA256", date, scope,
                    hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8))));
            byte[] key = sk.getBytes(StandardCharsets.UTF_8);
            for (String part : new String[] {auth.group(2), "cn-north-1", "cv", "request"}) {
                key = hmac(key, part);
            }
            return MessageDigest.isEqual(hex(hmac(key, toSign)).getBytes(StandardCharsets.UTF_8),
                    auth.group(4).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static JsonObject reply(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static BufferedImage read(String base64) throws IOException {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The image with every colour inverted, as base64 PNG (PicTrans answers with it too). */
    static String inverted(BufferedImage image) throws IOException {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, ~image.getRGB(x, y) & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Mean brightness, 0-100. */
    private static long brightness(BufferedImage image) {
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum += ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3;
            }
        }
        return Math.round(sum * 100.0 / 255 / ((long) image.getWidth() * image.getHeight()));
    }

    private static byte[] hmac(byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
