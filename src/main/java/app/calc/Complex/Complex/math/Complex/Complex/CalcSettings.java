package app.calc.Complex.Complex.math.Complex.Complex;

// Output settings read by Complex.toString: setError is the output base, precision the number of
// fraction digits shown, and setPrecision the precision at which numbers print in full.
public class CalcSettings {
    public static int setError = 10;
    public static int precision = 10;
    public static int setPrecision = 15;
}
