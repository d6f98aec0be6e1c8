package app.calc.Complex.Complex.math.Complex.Complex;

// Output settings read by Complex.toString: base is the output base, precision the number of
// fraction digits shown, and fullPrecision the precision at which numbers print in full.
public class CalcSettings {
    public static int base = 10;
    public static int precision = 10;
    public static int fullPrecision = 15;
}
