/*
 * Adds up the values of a parsed expression at points spaced one unit apart along a straight line
 * in the complex plane. It also holds helpers for a stepped combination of two complex arguments,
 * a subtractive gcd of real numbers and carry propagation over a digit array. The loops in
 * combineSums, gcd and scan check the shared volatile running flag and return code 2 once it is
 * false, so another thread can cancel them by clearing it. scan obtains each term through
 * evaluate, which needs the parser field set first.
 */
package calculator.app.math.engine.function.series.summation;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.engine.math.core.analysis.numeric.sampling.SampleResult;

public class ComplexFunctionSampler {
    /**
     * Must be true before any loop starts, or the first check returns code 2. Volatile, so a clear
     * from another thread is seen on the next iteration.
     */
    public volatile boolean running;
    public int[] digits;

    // 逐步约去两个参数的实部，累计结果
    public final Complex combineSums(Complex endpoint, Complex rv) {
        // Both arguments have their real parts decremented in place, so callers see them changed.
        // Example: endpoint 5, rv 3 with equal imaginary parts gives 1+5=6 then 6+4=10, then
        // 10+3/3=11 and 11+2/2=12, stopping at 1 and 1 with no logGamma term.
        Complex midProcess = new Complex(1.0);
        // 合并的过程
        while (endpoint.re > 1 && rv.re > 1) {
            if (endpoint.re - rv.re >= 1) {
                midProcess = Complex.add(new Complex(endpoint.re), midProcess);
                endpoint.re -= 1;
            } else if (rv.re - endpoint.re >= 1) {
                midProcess = Complex.sub(midProcess, new Complex(rv.re));
                rv.re -= 1;
            } else {
                midProcess = Complex.add(new Complex(endpoint.re / rv.re), midProcess);
                endpoint.re -= 1;
                rv.re -= 1;
            }
            if (!midProcess.isFinite()) {  // 结果不是有限值时直接返回
                return midProcess;
            }
            if (!running) {
                Complex c = new Complex();
                c.setErrorCode(2);  // 2 表示计算被中断
                return c;
            }
        }

        // 实部或虚部仍不相同时，用两个参数加一后的变换修正结果
        if (endpoint.re != rv.re || endpoint.im != rv.im) {
            // Reached after either real part drops to 1 or below, so the remaining gap is settled
            // by logGamma at re+1 instead of by stepping.
            midProcess = Complex.add(Complex.sub(
                            Complex.logGamma(new Complex(endpoint.re + 1, endpoint.im)),
                            Complex.logGamma(new Complex(rv.re + 1, rv.im))),
                    midProcess);
        }
        return midProcess;
    }

    // 最大公因数（仅限实数）
    public final SampleResult gcd(Complex a, Complex b) {
        // Any nonzero imaginary part is answered with code 3 instead of a value.
        if (a.im != 0 || b.im != 0) {
            return new SampleResult(3);
        } else {
            double a0 = a.re;
            double b0 = b.re;
            // Repeated subtraction stands in for division: 12 and 18 become 12 and 6, then 6 and
            // 6, giving 6.
            while (a0 != b0) {
                if (!running) {
                    return new SampleResult(2);
                }
                if (a0 > b0) {
                    a0 -= b0;
                } else {
                    b0 -= a0;
                }
            }
            return new SampleResult(new Complex(a0));
        }
    }

    // 求连续求和
    public SampleResult scan(int begin, int end,
                             Complex lower, Complex upper) {
        // 检验求和路径
        double lowerRe = lower.re;
        double upperRe = upper.re;
        // With an infinite bound, the sum ends early once more than 1000 consecutive terms are
        // treated as zero.
        boolean infiniteBound = false;
        int zeroCount = 0;
        if (Double.isInfinite(lowerRe) || Double.isInfinite(upperRe)) {
            infiniteBound = true;
        }
        if (upperRe < lowerRe) {
            SampleResult result = new SampleResult(1);
            result.setMessage("上界小于下界");
            return result;
        }
        // 准备变量
        Complex result = new Complex(0);
        Complex point = new Complex(0);
        // The path is a straight line in the complex plane with this slope. When upperRe equals
        // lowerRe, the division yields infinity or NaN and the sum is rejected.
        double slope = (upper.im - lower.im) / (upperRe - lowerRe);
        if (!Complex.isFinite(slope)) {
            SampleResult error = new SampleResult(1);
            error.setMessage("无法运算求和的路径");
            return error;
        }
        point.re = lowerRe;
        SampleResult term;
        // 求和
        while (point.re <= upperRe) {
            if (!running) {
                return new SampleResult(2);
            }
            // Puts the point on the line through both bounds, e.g. lower 0+0i, upper 4+2i gives
            // slope 0.5 and, at re=2, im=1.
            point.im = slope * (point.re - lowerRe) + lower.im;
            term = evaluate(begin, end, point);
            if (term.isError()) {
                return term;
            }
            // Returns the sum gathered so far, with a detail naming the point whose term was not
            // finite.
            if (!term.value.isFinite()) {
                term = new SampleResult(result);
                term.setDetail("求和时发现错误 x=" + point.toString() + " ，求和可能不是有限的");
                return term;
            }
            if (infiniteBound) {
                // A term counts as zero when its magnitude is below 1e-16.
                if (term.value.abs().re < 0.0000000000000001) {
                    zeroCount++;
                } else {
                    zeroCount = 0;
                }
                if (zeroCount > 1000) {
                    break;
                }
            }
            result = Complex.add(result, term.value);
            // Real parts run lowerRe, lowerRe+1, … up to upperRe, so a fractional span ends on the
            // last whole step below upper.
            point.re += 1;
        }
        return new SampleResult(result);
    }

    // 处理进位
    public final void propagateCarry(int[] num, int start) {
        int carry = 0; // 进位
        // Index 0 is the lowest digit. Below start, excess carries into the next slot. At start,
        // the overflow is written, not added, into num[start+1] and beyond, so the array needs
        // room past start.
        for (int i = 0; i <= start; i++) {
            num[i] += carry;
            if (num[i] <= 9) {
                carry = 0;
            } else if (num[i] > 9 && i < start) {
                carry = num[i] / 10;
                num[i] = num[i] % 10;
            } else if (num[i] > 9 && i >= start) {  // 为了进位到最后
                while (num[i] > 9) {
                    carry = num[i] / 10;
                    num[i] = num[i] % 10;
                    num[i + 1] = carry;
                    i++;
                }
            }
        }
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    public SampleResult evaluate(int begin, int end, Complex x) {
        // Evaluates the expression span from begin to end at x and wraps the result.
        return new SampleResult(parser.parse(begin, end, x));
    }
}
