/*
 * Computes numeric results for a complex-valued expression. It finds a limit by sampling ever
 * closer to a point, and computes definite integrals, splitting or swapping infinite bounds before
 * an adaptive quadrature helper takes over. It also builds an lcm on a delegated gcd and decides
 * where implicit multiplication belongs between two characters of the expression text. Sampling
 * runs through the shared parser field, so that field must be set before findLimit or integrate is
 * called. The enabled flag is copied into each helper object built per call, and failures come
 * back as ComplexResult objects carrying a code.
 */
package calc.app.math.complex.numeric.eval.core;

import java.util.ArrayList;
import java.util.List;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.calc.Complex.Complex.math.Complex.Complex.CharUtil;

public class ComplexFunctionSampler {

    /**
     * Copied into each helper built by gcd and segmentSampler, as running and ready, at the moment
     * that helper is created.
     */
    public boolean enabled = false;
    /**
     * Text read by needsImplicitMultiply; it must be non-null and the index passed there must be
     * within it.
     */
    public String expression;

    public static final double[] WEIGHTS = {
            0.2025782419255613, 0.19843148532711158,
            0.1861610000155622, 0.16626920581699392,
            0.13957067792615432, 0.10715922046717194,
            0.07036604748810812, 0.03075324199611727};

    /**
     * Estimates the limit of the parsed span at around as it is approached along direction,
     * returning a code 1 result with a message when sampling fails, the direction is unusable or
     * the values do not settle.
     */
    public ComplexResult findLimit(int from, int to, Complex around, Complex direction) {
        if ((direction.re != 0.0 || direction.im != 0.0) && direction.isFinite()) {
            List<Complex> values = new ArrayList<>();
            int bestIndex = -1;
            double bestDiff = 1.0E200;
            // The direction is divided by its length so that offset alone sets the distance from
            // around; a direction of 3+4i gives magnitude 5, so the first sample sits 0.1 away.
            double magnitude = direction.abs().re;
            double offset = 0.1;
            int steps = 0;
            int stagnation = 0;

            // Approach the point along the direction with shrinking steps until successive values settle
            while(offset >= 1.0E-10) {
                // offset runs 0.1, 0.09, 0.081 and so on, giving at most 197 samples before it
                // drops below 1e-10.
                ComplexResult result = this.sampleAt(from, to, around, new Complex(direction.re / magnitude * offset, direction.im / magnitude * offset));
                // Any failing sample aborts the whole search rather than being skipped.
                if (result.isError()) {
                    ComplexResult errorResult = new ComplexResult(1);
                    errorResult.setMessage("\u672a\u627e\u5230\u6781\u9650");
                    return errorResult;
                }

                Complex current = result.value;
                if (steps > 0) {
                    // Each diff compares a sample with the one just before it, so a step counts as
                    // best when two neighbouring samples are closest.
                    double diff = Complex.sub(current, values.get(steps - 1)).abs().re;
                    if (diff < bestDiff) {
                        bestDiff = diff;
                        bestIndex = steps;
                        stagnation = 0;
                    } else {
                        ++stagnation;
                    }

                    // More than 20 non-improving steps in a row end the search early, since the
                    // values are taken to have stopped converging.
                    if (stagnation > 20) {
                        break;
                    }
                }

                values.add(current);
                offset *= 0.9;
                ++steps;
            }

            // bestIndex stays -1 only if no diff ever fell below the 1e200 start, for example when
            // every diff is NaN.
            if (bestIndex < 1) {
                ComplexResult errorResult = new ComplexResult(1);
                errorResult.setMessage("\u51fd\u6570\u5728\u7ed9\u5b9a\u70b9\u4e0a\u53ef\u80fd\u6ca1\u6709\u6536\u655b");
                return errorResult;
            } else {
                // The earlier sample of the closest pair is returned, i.e. the value at the larger
                // of the two offsets.
                Complex limitValue = values.get(bestIndex - 1);
                // A closest gap above 1e-5 is treated as non-convergence even though a best pair
                // exists.
                if (bestDiff > 1.0E-5) {
                    ComplexResult errorResult = new ComplexResult(1);
                    errorResult.setMessage("\u51fd\u6570\u5728\u7ed9\u5b9a\u70b9\u4e0a\u53ef\u80fd\u6ca1\u6709\u6536\u655b");
                    return errorResult;
                } else {
                    return new ComplexResult(limitValue);
                }
            }
        } else {
            ComplexResult errorResult = new ComplexResult(1);
            errorResult.setMessage("\u65e0\u6548\u7684\u65b9\u5411\u503c");
            return errorResult;
        }
    }

    /**
     * Returns true when a multiplication should be inserted before the character at index, based
     * on the character at index and the one before it. For "2(" the previous is a digit and the
     * current is '(', so it returns true. For ")3" the previous is a closer and the current is a
     * digit, so it also returns true.
     */
    public final boolean needsImplicitMultiply(int index) {
        if (index == 0) {
            return false;
        } else {
            char current = this.expression.charAt(index);
            char previous = this.expression.charAt(index - 1);
            // The closers are ')' plus a fixed set of character codes that end an operand.
            boolean previousCloses = previous == ')' || previous == 8734 || previous == 960 || previous == 176 || previous == 33 || previous == 37;
            boolean previousNumber = previous >= '0' && previous <= '9' || previous == '.';
            boolean previousTrailing = CharUtil.isTrailingChar(previous);
            boolean previousLetter = previous >= 'a' && previous <= 'z';
            boolean currentNumber = current >= '0' && current <= '9' || current == '.';
            // A letter or '(' after a number, closer or trailing character starts a new factor; a
            // letter after a letter is not covered by this rule.
            if ((current >= 'a' && current <= 'z' || current == '(') && (previousNumber || previousCloses || previousTrailing)) {
                return true;
            } else if (currentNumber && (previousCloses || previousLetter)) {
                return true;
            } else {
                // The last rule covers a further set of character codes that begin a factor;
                // unlike the first rule it also accepts a preceding letter.
                return (current == 8734 || current == 960 || current == 176 || current == 37 || current == 915 || current == 8730 || current == '!') && (previousNumber || previousCloses || previousTrailing || previousLetter);
            }
        }
    }

    /**
     * Accepts only real inputs; any nonzero imaginary part gives a code 3 result without calling
     * gcd.
     */
    public final ComplexResult lcm(Complex start, Complex end) {
        if (start.im == 0.0 && end.im == 0.0) {
            double startValue = start.re;
            double endValue = end.re;
            ComplexResult divisor = gcd(start, end);
            // A code 2 result from gcd is passed through unchanged.
            if (divisor.getCode() == 2) {
                return divisor;
            } else {
                // Divides the plain product of the real parts by the gcd's real part, e.g.
                // 2 and 3 give 6 / that value.
                return new ComplexResult(new Complex(startValue * endValue / divisor.value.re));
            }
        } else {
            return new ComplexResult(3);
        }
    }

    /**
     * Integrates the parsed span from lower to upper.
     */
    public ComplexResult integrate(int begin, int end, Complex lower, Complex upper) {
        if (lower.isUndefined()) {
            ComplexResult errorResult = new ComplexResult(1);
            errorResult.setMessage("\u65e0\u6548\u7684\u4e0b\u754c");
            return errorResult;
        } else if (upper.isUndefined()) {
            ComplexResult errorResult = new ComplexResult(1);
            errorResult.setMessage("\u65e0\u6548\u7684\u4e0a\u754c");
            return errorResult;
        } else {
            // The integrand is evaluated at the lower bound first, so a failure there stops the
            // integration before any splitting or quadrature.
            ComplexResult boundaryEstimate = this.lowerBoundValue(begin, end, lower);
            if (boundaryEstimate.isError()) {
                return boundaryEstimate;
            } else {
                if (Double.isInfinite(lower.re)) {
                    if (Double.isInfinite(upper.re)) {
                        // Split an integral with both bounds infinite at a finite midpoint
                        double midpoint = ((Complex.isFinite(lower.im) ? lower.im : 0.0) + (Complex.isFinite(upper.im) ? upper.im : 0.0)) / 2.0;
                        ComplexResult left = this.integrate(begin, end, lower, new Complex(0.0, midpoint));
                        if (left.getCode() != 0) {
                            return left;
                        }
                        ComplexResult right = this.integrate(begin, end, new Complex(0.0, midpoint), upper);
                        if (right.getCode() != 0) {
                            return right;
                        }
                        ComplexResult sum = new ComplexResult(Complex.add(left.value, right.value));
                        // The sum keeps the left half's message, falling back to the right half's.
                        sum.setMessage(left.message != null ? left.message : right.message);
                        return sum;
                    }

                    // Swap the bounds and negate the result
                    ComplexResult swapped = this.integrate(begin, end, upper, lower);
                    if (swapped.getCode() != 0) {
                        return swapped;
                    }
                    Complex swappedValue = swapped.value;
                    ComplexResult negated = new ComplexResult(new Complex(-swappedValue.re, -swappedValue.im));
                    negated.setMessage(swapped.message);
                    return negated;
                }

                // The adaptive pass starts at depth 0 with a fixed tolerance of about 1e-16,
                // seeded by the single whole-segment estimate.
                return this.adaptiveIntegrate(begin, end, lower, upper, this.wholeSegmentEstimate(begin, end, lower, upper), 1.0000000000000001e-16, 0);
            }
        }
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    /**
     * Evaluates the parsed span at around shifted by offset.
     */
    public ComplexResult sampleAt(int from, int to, Complex around, Complex offset) {
        return new ComplexResult(parser.parse(from, to, Complex.add(around, offset)));
    }

    // greatest common divisor of the real parts
    public ComplexResult gcd(Complex a, Complex b) {
        calculator.app.math.engine.function.series.summation.ComplexFunctionSampler summation = new calculator.app.math.engine.function.series.summation.ComplexFunctionSampler();
        summation.running = enabled;
        return new ComplexResult(summation.gcd(a, b));
    }

    // the value of the integrand at the lower bound
    public ComplexResult lowerBoundValue(int begin, int end, Complex lower) {
        return new ComplexResult(parser.parse(begin, end, lower));
    }

    // one quadrature over the whole segment, the estimate the adaptive pass refines
    public Complex wholeSegmentEstimate(int begin, int end, Complex lower, Complex upper) {
        return segmentSampler().evaluate(begin, end, lower, upper);
    }

    public ComplexResult adaptiveIntegrate(int begin, int end, Complex lower, Complex upper, Complex estimate, double tolerance, int depth) {
        return new ComplexResult(segmentSampler().sampleSegment(begin, end, lower, upper, estimate, tolerance, depth));
    }

    /**
     * Builds a fresh helper on each call that shares this object's parser and copies its enabled
     * flag, so both must be set before integrating.
     */
    private app.calc.engine.math.function.complex.sampling.ComplexFunctionSampler segmentSampler() {
        app.calc.engine.math.function.complex.sampling.ComplexFunctionSampler sampler = new app.calc.engine.math.function.complex.sampling.ComplexFunctionSampler();
        sampler.ready = enabled;
        sampler.parser = parser;
        return sampler;
    }
}
