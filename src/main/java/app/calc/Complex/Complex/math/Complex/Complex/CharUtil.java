package app.calc.Complex.Complex.math.Complex.Complex;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CharUtil {

    // Writes a finite value in the given base with at most precision fraction digits, trailing
    // zeros dropped. For example (0.49999999999999994, 10, 10) gives "0.5".
    public static String format(double value, int base, int precision) {
        BigDecimal scale = BigDecimal.valueOf(base).pow(precision);
        BigDecimal rounded = new BigDecimal(value).multiply(scale).setScale(0, RoundingMode.HALF_UP);
        if (base == 10) return rounded.divide(scale).stripTrailingZeros().toPlainString();
        String digits = rounded.abs().toBigInteger().toString(base).toUpperCase();
        while (digits.length() <= precision) digits = "0" + digits;
        String text = digits.substring(0, digits.length() - precision) + "." + digits.substring(digits.length() - precision);
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return (rounded.signum() < 0 ? "-" : "") + text;
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    // The variable x may stand before a bracket or a function name with the product implied, as in "2x(x+1)".
    public static boolean isTrailingChar(char c) {
        return c == 'x';
    }
}
