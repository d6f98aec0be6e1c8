/*
 * Loads the currency list from the app's bundled assets. readAsset pulls a text asset into one
 * string through the application context holder, and loadCurrencies parses currency_list.json with
 * Gson into CurrencyInfo objects.
 */
package app.feature.core.common;

import android.content.res.AssetManager;

import com.adoapef.dkamdamsg.MainApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class CurrencyLoader {
    public static String readAsset(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = MainApplication.contextHolder.getContextProvider().getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            // Lines are joined with no separator between them; any exception, including a missing
            // asset, returns whatever was read so far, possibly an empty string.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static List<CurrencyInfo> loadCurrencies() {
        // The list stays null if reading or parsing throws, so callers must handle a null result.
        List<CurrencyInfo> currencies = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // CurrencyInfo objects, not maps.
            Type type = new TypeToken<List<CurrencyInfo>>() {
            }.getType();
            currencies = new Gson().fromJson(readAsset("currency_list.json"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currencies;
    }
}
