package app.feature.core.common;

import app.common.core.core.PinyinConverter;

public class TextCodec {
    /**
     * Converts each character through PinyinConverter, then lowercases the whole result. A null input
     * throws.
     */
    public static String normalize(String in) {
        StringBuilder out = new StringBuilder();
        for (char c : in.toCharArray()) {
            out.append(PinyinConverter.convertChar(c));
        }
        return out.toString().toLowerCase();
    }
}
