/*
 * Models complex numbers as a pair of doubles and provides static arithmetic, logarithm, power,
 * gamma and trigonometric helpers that return Complex results. Results that cannot be computed are
 * marked by NaN parts, and max, min, gcd and absOrError also set errorCode to 3 for non-real
 * input. The static angleMode field is read by the trigonometric functions, which convert degrees
 * on input or output when it is 1. toString formats through CalcSettings and CharUtil and stores
 * its result in text.
 */
package app.calc.Complex.Complex.math.Complex.Complex;

import android.text.TextUtils;

public class Complex{

    /**
     * Being static, a change affects every later call to sin, cos, tan, cot and the inverse
     * functions.
     */
    public static int angleMode = 1; //1:degree, 0:rad

    public static Complex E = new Complex(Math.E);
    public static Complex PI = new Complex(Math.PI);
    public static Complex I = new Complex(0, 1);
    /**
     * Shared instance returned directly by div, pow and gamma, so its fields should be treated as
     * read-only.
     */
    public static Complex INF = new Complex(Double.POSITIVE_INFINITY);
    /**
     * Added as lanczos[i]/(z+i+1) terms in the last branch of gamma; the array length of 8 also
     * sets the offset 7.5 via lanczos.length - 0.5.
     */
    public static double[] lanczos = {
            676.5203681218851,
            -1259.1392167224028,
            771.32342877765313,
            -176.61502916214059,
            12.507343278686905,
            -0.13857109526572012,
            9.9843695780195716e-6,
            1.5056327351493116e-7
    };
    /**
     * Evaluated as a polynomial in z, highest index first, by the near-zero branch of gamma.
     */
    public static double[] zetaCoeffs = {
            -0.5772156649015329,
            0.9890559953279725,
            0.9074790760808862,
            0.9817280868344002,
            0.9819950689031453,
            0.9931491146212761
    };

    /**
     * Zero means no error; isDegenerate reports any nonzero value.
     */
    public int errorCode = 0;
    /**
     * Assigned by the String and boolean constructors or setText, and filled by toString on its
     * first call.
     */
    public String text = "";
    public double re, im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public static Complex cbrt(Complex a)
    {
        // The exponent 1/3 goes through pow, which uses exp(log), so -8 gives the principal root
        // 1+1.732i rather than -2.
        return pow(a, div(new Complex(1), new Complex(3)));
    }

    public static Complex atan(Complex a) {
        // Only the real part goes through Math.atan; the imaginary part is copied unchanged, and
        // the result is in degrees when angleMode is 1.
        double x = Math.atan(a.re);
        return new Complex(angleMode == 1 ? Math.toDegrees(x) : x, a.im);
    }

    public static Complex max(Complex a, Complex b) {
        if (a.im == 0 && b.im == 0)
            return new Complex(Math.max(a.re, b.re));
        return new Complex().setErrorCode(3);
    }

    public static Complex sin(Complex a) {
        // In degree mode 90 is converted to pi/2 first, so the real part of the result is 1.
        double x = angleMode == 1 ? Math.toRadians(a.re) : a.re;
        return new Complex(Math.sin(x), a.im);
    }

    public static String formatDouble(double a) {
        if(Double.isNaN(a)) return "nan";
        if(Double.isInfinite(a)) return a>0? "\u221e":"-\u221e";
        // Base 10 at full precision uses the plain Java representation; any other base or
        // precision goes through CharUtil.format.
        if(CalcSettings.base==10 && CalcSettings.precision==CalcSettings.fullPrecision)return Double.toString(a);
        return CharUtil.format(a,CalcSettings.base,CalcSettings.precision);
    }

    public static Complex sub(Complex a, Complex c) {
        return new Complex(a.re - c.re, a.im - c.im);
    }

    public static Complex add(Complex a, Complex c) {
        return new Complex(a.re + c.re, a.im + c.im);
    }

    // reciprocal of the real part of tan, imaginary part kept
    public static Complex cot(Complex a) {
        Complex t = Complex.tan(a);
        return new Complex(1 / t.re, t.im);
    }

    public static Complex log10(Complex a) {
        // Principal logarithm divided by ln 10, so 100 gives 2 up to rounding.
        return Complex.div(Complex.log(a), Complex.log(new Complex(10)));
    }

    public static Complex logBase(Complex a, Complex base) {
        return Complex.div(Complex.log(a), Complex.log(base));
    }

    public static boolean isFinite(double x) {
        return !Double.isNaN(x) && !Double.isInfinite(x);
    }

    public static Complex log(Complex num) {
        // Real part is ln|z| and imaginary part the principal argument, so log(-1) is 0+pi i; for
        // zero, arg gives NaN and Math.log gives negative infinity.
        return new Complex(Math.log(num.abs().re), num.arg().re);
    }

    public static Complex negate(Complex a) {
        return new Complex(-a.re, -a.im);
    }

    public static Complex tan(Complex a) {
        double x = angleMode == 1 ? Math.toRadians(a.re) : a.re;
        return new Complex(Math.tan(x), a.im);
    }

    public static Complex sqrt(Complex c) {
        // Uses the half-angle identities with cos(theta) = re/r, giving the imaginary factor the
        // sign of im. Example: -4 gives r 4, realPart -1, t 1, a 0, so 0+2i.
        double r = c.abs().re;

        // Returns early because dividing by r below would give NaN for zero.
        if (r == 0) return new Complex(0);

        double realPart = c.re / r;

        double t = Math.sqrt((1.0 - realPart) / 2.0);
        double a = Math.sqrt((1.0 + realPart) / 2.0);
        double b = c.im < 0 ? -t : t;

        return new Complex(Math.sqrt(r) * a, Math.sqrt(r) * b);

    }

    public static Complex exp(Complex a) {
        // Returns 0 even when the imaginary part is infinite or NaN, where 0 times cos would give
        // NaN.
        if (a.re == Double.NEGATIVE_INFINITY)
            return new Complex(0);
        double exp = Math.exp(a.re);
        return new Complex(exp * Math.cos(a.im), exp * Math.sin(a.im));
    }

    public static Complex cos(Complex a) {
        double x = angleMode == 1 ? Math.toRadians(a.re) : a.re;
        return new Complex(Math.cos(x), a.im);
    }

    public static Complex gamma(Complex z) {
        if (z.re == Double.POSITIVE_INFINITY && z.im == 0)
            return INF;
        Complex gamma;
        // Below -310, negative infinity gives NaN with a zero imaginary part and 0 otherwise, a
        // negative integer gives INF as a pole, and anything else 0.
        if (z.re < -310) {
            if (z.re == Double.NEGATIVE_INFINITY)
                if (z.im == 0)
                    gamma = new Complex();
                else gamma = new Complex(0);
            else if (z.re == Math.floor(z.re)
                    && z.im == 0)
                gamma = INF;
            else gamma = new Complex(0);
        } else if (z.re < -0.5) {
            // shift into the positive range, then divide back down
            int n = (int) Math.floor(-z.re) + 1;
            // Example: z = -2.5 gives n 3, so gamma(0.5) is divided by z+2, z+1 and z, that is
            // -0.5, -1.5 and -2.5.
            gamma = gamma(new Complex(z.re + n, z.im));
            // Stops dividing once the value is no longer finite.
            for (int i = n - 1; i >= 0 && gamma.isFinite(); i--)
                gamma = Complex.div(gamma, new Complex(z.re + i, z.im));

        } else if (z.re > 142) {
            // shift down to avoid overflow, then multiply back up
            double dm = Math.ceil(z.re - 142);
            long m = (long) dm;
            // Example: z = 150.5 gives dm 9, so gamma(141.5) is multiplied by z-1 down through
            // z-9.
            gamma = gamma(new Complex(z.re - dm, z.im));
            // A zero result stays zero, skipping the multiplications.
            if (gamma.re == 0 && gamma.im == 0) ;
            else
                for (long i = 1;
                     i <= m
                             && gamma.isFinite();
                     i++)
                    gamma = Complex.mul(gamma, new Complex(z.re - i, z.im));
        } else if (Math.abs(z.re) < 0.001
                && Math.abs(z.im) < 0.01) {
            // series expansion near zero
            gamma = new Complex(0);
            // Horner evaluation from the last coefficient down, so zetaCoeffs[0] is the constant
            // term; the 1/z added afterwards supplies the pole at zero.
            for (int i = zetaCoeffs.length - 1; i >= 0; i--) {
                Complex product = mul(gamma, z);
                gamma = new Complex(product.re + zetaCoeffs[i], product.im);
            }
            gamma = Complex.add(gamma, Complex.div(new Complex(1), z));
        } else if (z.re < 0.5
                && Math.abs(z.im) <= 220) {
            // reflection formula, sine taken in radians
            Complex piZ = Complex.mul(PI, z);
            Complex sinPiZ = new Complex(Math.sin(piZ.re), piZ.im);
            // z.re lies between -0.5 and 0.5 here, so 1 - z has real part between 0.5 and 1.5 and
            // is handled by the Lanczos branch.
            Complex gammaOneMinusZ = gamma(Complex.sub(new Complex(1), z));
            gamma = Complex.div(PI, Complex.mul(sinPiZ, gammaOneMinusZ));
        } else {
            // Lanczos approximation
            z = Complex.sub(z, new Complex(1));
            // Starts at the constant term, with z already reduced by one.
            Complex x = new Complex(0.99999999999980993);
            for (int i = 0; i < lanczos.length; i++)
                x = Complex.add(x, Complex.div(new Complex(lanczos[i]),
                        new Complex(z.re + i + 1.0, z.im)));
            // pow is t = z + 7.5; the result is sqrt(2 pi) t^(z+0.5) e^(-t) times the series.
            Complex pow = new Complex(z.re + lanczos.length - 0.5, z.im);
            Complex t = Complex.exp(Complex.mul(new Complex(z.re + 0.5, z.im), Complex.log(pow)));
            Complex sqrt2PiT = Complex.mul(new Complex(Math.sqrt(2 * Math.PI)), t);
            gamma = Complex.mul(Complex.mul(Complex.exp(Complex.negate(pow)), sqrt2PiT), x);
        }

        // An infinite real part with a NaN or infinite imaginary part gets a NaN imaginary part,
        // which toString prints as a signed infinity.
        if (Double.isInfinite(gamma.re) && !isFinite(gamma.im))
            gamma.im = Double.NaN;
        return gamma;

    }

    public static Complex pow(Complex c1, Complex c2) {
        // Zero base: positive real exponent gives 0, a negative real exponent INF, and anything
        // else, including 0^0, NaN.
        if (c1.re == 0 && c1.im == 0) {
            if (c2.re > 0) return new Complex(0);
            if (c2.re < 0 && c2.im == 0) return INF;
            return new Complex();
        }
        // Infinite exponents are handled directly: |c1| < 1 raised to +inf and |c1| > 1 raised to
        // -inf both give 0.
        if (c1.abs().re < 1 && c2.re == Double.POSITIVE_INFINITY)
            return new Complex(0);
        if (c1.abs().re > 1 && c2.re == Double.NEGATIVE_INFINITY)
            return new Complex(0);
        // General case via the principal logarithm, so 2^3 is 8 only up to rounding.
        return exp(mul(c2, log(c1)));
    }

    public static Complex acos(Complex a) {
        double x = Math.acos(a.re);
        return new Complex(angleMode == 1 ? Math.toDegrees(x) : x, a.im);
    }

    public static Complex div(Complex a, Complex c) {

        double a_abs = a.abs().re;
        double c_abs = c.abs().re;

        // Nonzero over zero gives INF; zero over zero falls through and yields NaN.
        if (a_abs > 0 && c_abs == 0) return INF;

        // A finite value over an infinite one gives 0 instead of NaN.
        if (Double.isInfinite(c_abs) && isFinite(a_abs)) return new Complex(0);

        // Dividing by |c| twice equals multiplying by conj(c)/|c|^2 without squaring |c|. Example:
        // (1+i)/(1-i) gives c_abs 1.414, c_re 0.707, c_im -0.707, so 0+1i.
        double c_re = c.re / c_abs;
        double c_im = c.im / c_abs;

        double out_re = (a.re * c_re + a.im * c_im) / c_abs;
        double out_im = (a.im * c_re - a.re * c_im) / c_abs;

        return new Complex(out_re, out_im);
    }

    public static Complex min(Complex a, Complex b) {
        if (a.im == 0 && b.im == 0)
            return new Complex(Math.min(a.re, b.re));
        return new Complex().setErrorCode(3);
    }

    public static Complex asin(Complex a) {
        double x = Math.asin(a.re);
        return new Complex(angleMode == 1 ? Math.toDegrees(x) : x, a.im);
    }

    public static Complex mul(Complex a, Complex c) {
        double re = a.re;
        double im = a.im;
        return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
    }

    public static Complex acot(Complex a) {
        // Computed as pi/2 minus atan, so 1 gives 45 in degree mode.
        double x = (Math.PI / 2.0) - Math.atan(a.re);
        return new Complex(angleMode == 1 ? Math.toDegrees(x) : x, a.im);
    }

    public double normSquared() {
        // An infinite part returns positive infinity even if the other part is NaN.
        if (Double.isInfinite(re) || Double.isInfinite(im))
            return Double.POSITIVE_INFINITY;
        return re * re + im * im;
    }

    @Override
    public String toString() {
        if(!TextUtils.isEmpty(text)) return text;
        double threshold = 0;
        // For example, base 10 and precision 8 give a threshold of 1e-8. Otherwise the
        // threshold is 0, and any nonzero part is printed.
        if (CalcSettings.precision<CalcSettings.fullPrecision)
            threshold = Math.pow(CalcSettings.base, -CalcSettings.precision);
        String s = text;
        // A NaN imaginary part beside an infinite real part, as gamma produces, prints as a signed
        // infinity alone.
        if (Double.isNaN(im) && Double.isInfinite(re)) {
            s = re > 0 ? "\u221e" : "-\u221e";
        } else if (Math.abs(re) > threshold || Double.isNaN(re)) {
            s += formatDouble(re);
            if (isFinite(im)) {
                if (Math.abs(im) > threshold) {
                    s += (im > 0 ? "+" : "-");
                    // A unit imaginary part prints as a bare i, so 2+1i shows as 2+i.
                    if (Math.abs(Math.abs(im) - 1) > threshold) {
                        s += formatDouble(Math.abs(im));
                    }
                    s += "i";
                }
            } else {
                // A plus sign is added unless negative, since formatDouble supplies the minus.
                s += (im < 0 ? "" : "+");
                s += formatDouble(im) + "*i";
            }
        } else {
            // The real part is hidden, so the imaginary part is shown alone, or 0 if it is also
            // under the threshold.
            if (isFinite(im)) {
                if (Math.abs(im) > threshold) {
                    s += (im > 0 ? "" : "-");
                    if (Math.abs(Math.abs(im) - 1) > threshold) {
                        s += formatDouble(Math.abs(im));
                    }
                    s += "i";
                } else {
                    s += "0";
                }
            } else {
                s += formatDouble(im) + "*i";
            }
        }
        // Later calls return this string, even if re or im change afterwards.
        this.text = s;
        return s;
    }

    public Complex setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public boolean isFinite() {
        return isFinite(re) && isFinite(im);
    }

    public Complex abs() {
        return new Complex(Math.hypot(re, im));
    }

    public boolean isRealNaN() {
        return Double.isNaN(re);
    }

    public boolean isSpecial() {
        return !isFinite(re) || !Double.isNaN(im);
    }

    public Complex absOrError() {
        // Any imaginary part gives NaN with error code 3, unlike abs(), which returns the modulus.
        if (im != 0) return new Complex().setErrorCode(3);
        return new Complex(Math.abs(re));
    }

    public Complex arg() {
        if (im == 0) {
            // turns -0.0 into 0.0
            im = 0;
            // Zero has no argument, so NaN is returned; negative reals get pi rather than -pi.
            if (re == 0) return new Complex(Double.NaN);
        }

        return new Complex(Math.atan2(im, re));
    }

    public void setText(String text) {
        this.text =text;
    }

    public Complex(double re) {
        this.re = re;
        this.im = 0;
    }

    /**
     * The given text is kept for display even if parsing fails and re becomes NaN.
     */
    public Complex(String text) {
        this.text =text;
        try {
            re = Double.parseDouble(text);
        } catch (Exception e) {
            re = Double.NaN;
        }
        im = 0;
    }

    /**
     * Booleans become 1 or 0, and toString prints the stored word.
     */
    public Complex(boolean b) {
        this.re = b ? 1 : 0;
        this.im = 0;
        this.text = b ? "true" : "false";
    }

    public Complex() {
        // Both parts NaN; the error paths return this as the undefined result.
        re = im = Double.NaN;
    }

    // n! as gamma(n+1)
    public static Complex factorial(Complex a) {
        return gamma(new Complex(a.re + 1, a.im));
    }

    public static Complex radians(Complex a) {
        return new Complex(Math.toRadians(a.re), Math.toRadians(a.im));
    }

    // n choose k as n! / (k! (n-k)!)
    public static Complex combination(Complex n, Complex k) {
        // Example: n 5, k 2 gives gamma(6)/(gamma(3)gamma(4)) = 120/(2*6) = 10, up to rounding.
        return div(factorial(n), mul(factorial(k), factorial(sub(n, k))));
    }

    // Euclid on the real parts; a complex argument gives NaN with error code 3.
    public static Complex gcd(Complex a, Complex b) {
        if (a.im != 0 || b.im != 0) return new Complex().setErrorCode(3);
        double x = Math.abs(a.re), y = Math.abs(b.re);
        // Uses the floating-point remainder, so 12 and 18 give 6; when b is zero the loop is
        // skipped and |a| is returned.
        while (y != 0) {
            double t = x % y;
            x = y;
            y = t;
        }
        return new Complex(x);
    }

    // log of gamma
    public static Complex logGamma(Complex a) {
        // Computes gamma first, so the result is infinite wherever gamma returns INF.
        return log(gamma(a));
    }

    public Complex copy() {
        return new Complex(re, im);
    }

    public Complex conjugate() {
        return new Complex(re, -im);
    }

    // the unit vector in the direction of this number
    public Complex normalize() {
        // Zero gives NaN because div treats 0/0 as NaN.
        return div(this, abs());
    }

    public Complex inverse() {
        // Zero gives INF through div's nonzero-over-zero case.
        return div(new Complex(1), this);
    }

    public boolean isValid() {
        return isFinite();
    }

    public boolean isDefined() {
        return !isNaN();
    }

    public boolean isUndefined() {
        return isNaN();
    }

    public boolean isNaN() {
        return Double.isNaN(re) || Double.isNaN(im);
    }

    public boolean isDegenerate() {
        return errorCode != 0;
    }

}
