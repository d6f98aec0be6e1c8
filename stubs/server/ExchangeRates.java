// Stand-in for host 2's rates service (exchange/single), which can't be had here: the rates of one
// currency against every other one of the table rates.txt, refusing a currency the table lacks.
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class ExchangeRates {

    /** code -> {name, units that one US dollar buys} */
    private final Map<String, String[]> table = new LinkedHashMap<>();
    private final String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    ExchangeRates(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.trim().split("\\s+");
                table.put(fields[0], new String[] {fields[1], fields[2]});
            }
        }
    }

    /** currency=CODE: what one unit of CODE buys of each other currency, to 4 places. */
    JsonObject single(Map<String, String> params, byte[] body) {
        String base = params.getOrDefault("currency", "");
        JsonObject reply = new JsonObject();
        String[] from = table.get(base);
        if (from == null) {
            reply.addProperty("status", base.isEmpty() ? 206 : 207);
            reply.addProperty("msg", base.isEmpty() ? "货币为空" : "货币有误");
            return reply;
        }
        BigDecimal perDollar = new BigDecimal(from[1]);
        JsonObject list = new JsonObject();
        table.forEach((code, to) -> {
            if (!code.equals(base)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", to[0]);
                entry.addProperty("rate", new BigDecimal(to[1]).divide(perDollar, 4, RoundingMode.HALF_UP).toPlainString());
                entry.addProperty("updatetime", updated);
                list.add(code, entry);
            }
        });
        JsonObject result = new JsonObject();
        result.addProperty("currency", base);
        result.addProperty("name", from[0]);
        result.add("list", list);
        reply.addProperty("status", 0);
        reply.addProperty("msg", "ok");
        reply.add("result", result);
        return reply;
    }
}
