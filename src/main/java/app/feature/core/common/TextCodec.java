package app.feature.core.common;

import app.common.core.core.Complex;

public class TextCodec {
    /**
     * Converts each character through Complex, then lowercases the whole result. A null input
     * throws.
     */
    public static String normalize(String in) {
        StringBuilder out = new StringBuilder();
        for (char c : in.toCharArray()) {
            out.append(Complex.convertChar(c));
        }
        return out.toString().toLowerCase();
    }
}
