package app.engine.math.core.analysis.numeric.sampling;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

// Samples a complex function and evaluates it numerically: a quadrature over a segment,
// a central difference around a point, and a search for the n-th prime.
public class ComplexFunctionSampler {

    // Positive quadrature nodes on [-1, 1]; the negative ones are mirrored.
    public static final double[] NODES = {0.0, 0.20119409399743451, 0.3941513470775634,
            0.5709721726085388, 0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854};
    // Weights matching NODES.
    public static final double[] WEIGHTS = {0.2025782419255613, 0.19843148532711158, 0.1861610000155622,
            0.16626920581699392, 0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727};
    public volatile boolean active;
    public boolean cancelled = false;
    public int iterations;

    // Integrates the sampled function along the segment from a to b.
    public Complex integrate(int begin, int end, Complex a, Complex b) {
        Complex k = new Complex(b.re - a.re, b.im - a.im);
        Complex l = new Complex(k.re / 2, k.im / 2);
        Complex m = new Complex((a.re + b.re) / 2, (a.im + b.im) / 2);

        Complex[] p = new Complex[7];
        Complex[] n = new Complex[7];

        // Fifteen sample points in all: the midpoint plus seven pairs mirrored about it.
        for (int i = 0; i < 7; i++) {
            p[i] = new Complex(m.re + NODES[i + 1] * l.re, m.im + NODES[i + 1] * l.im);
            n[i] = new Complex(m.re - NODES[i + 1] * l.re, m.im - NODES[i + 1] * l.im);
        }

        SampleResult r = evaluate(begin, end, m);
        Complex f = new Complex(r.value.re * WEIGHTS[0], r.value.im * WEIGHTS[0]);

        for (int i = 0; i < 7; i++) {
            p[i] = evaluate(begin, end, p[i]).value;
            n[i] = evaluate(begin, end, n[i]).value;
            f = Complex.add(f, new Complex((p[i].re + n[i].re) * WEIGHTS[i + 1], (p[i].im + n[i].im) * WEIGHTS[i + 1]));
        }

        // Scaling by the half-length maps [-1, 1] onto the segment; for a = 0 and b = 2, l = 1 and
        // m = 1.
        return Complex.mul(f, l);
    }

    // Central difference of the sampled function at a with step b.
    public SampleResult centralDifference(int begin, int end, Complex a, Complex b) {
        SampleResult f1 = evaluate(begin, end, Complex.sub(a, b));
        if (f1.isTerminal()) {
            return f1;
        }
        // Only f1 is checked for finiteness before f2 is evaluated.
        if (!f1.value.isFinite()) {
            return new SampleResult(-1);
        }
        SampleResult f2 = evaluate(begin, end, Complex.add(a, b));
        if (f2.isTerminal()) {
            return f2;
        }

        // b must be nonzero, or the divisor 2b is zero.
        Complex result = Complex.div(Complex.sub(f2.value, f1.value),
                new Complex(2 * b.re, 2 * b.im));

        return new SampleResult(result);
    }

    // Finds the n-th prime for a real n by trial division; code 3 for a non-real input,
    // code 2 once the sampler is no longer active.
    public final SampleResult nthPrime(Complex z) {
        if (z.im != 0) {
            return new SampleResult(3);
        }

        double d = 2;
        double x = z.re;

        while (true) {
            double i = 1;
            do {
                // Checked on every trial so that clearing active from another thread stops the
                // search.
                if (!active) return new SampleResult(2);
                i++;
                // Testing i > d / i instead of i * i > d avoids the product; once it holds, no
                // divisor up to sqrt(d) was found, so d is prime.
                if (i > d / i) {
                    x -= 1;
                    // Only an exact count-down from a positive whole number reaches zero; for n =
                    // 3 the primes 2, 3, 5 are passed and 5 is returned. Other real inputs loop
                    // until active is cleared.
                    if (x == 0) {
                        return new SampleResult(new Complex(d));
                    }
                    // Resetting i to 1 makes the loop test d % 1 == 0 false, so the search moves
                    // on to d + 1.
                    i = 1;
                }
            } while (d % i != 0);
            d += 1;
        }
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    public SampleResult evaluate(int begin, int end, Complex z) {
        return new SampleResult(parser.parse(begin, end, z));
    }
}
