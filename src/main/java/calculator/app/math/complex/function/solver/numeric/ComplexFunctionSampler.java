/*
 * Evaluates spans of an expression string at complex points through the parser field. sampleCircle
 * averages evaluations taken very close to a point, findRoot reruns a separate solver with a
 * shrinking relaxation factor, and iterate multiplies real-part ratios by a gamma term. The
 * volatile running flag is polled so work can stop with code 2, warned limits the sampling warning
 * to once per instance, and expression supplies the text quoted in failure messages.
 */
package calculator.app.math.complex.function.solver.numeric;

import java.util.ArrayList;
import java.util.List;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

public class ComplexFunctionSampler {
    public EntryList[] roots;
    /** 计算状态的Boolean标记 */
    public volatile boolean running;

    /** 是否进行过预警 */
    public boolean warned = false;

    public String expression;
    public int[] startIndices;
    public int[] endIndices;
    public int[] tokenTypes;
    public int[] pairIndices;

    // 在半径为 1e-5 的半圆上取 8 个点求值并取平均，各点偏离平均值过大时给出预警
    public SolveResult sampleCircle(int start, int end, Complex center) {
        Complex[] samples = new Complex[8];
        double error = 0;
        Complex sum = new Complex(0.0);
        for (int i = 0; i < 8; i++) {
            // Steps of pi/8 from 0 to 7pi/8, so the eight offsets lie only on the upper half of
            // the circle.
            double alpha = i * 0.39269908169872414;
            SolveResult result = evaluate(start, end, center, new Complex(Math.cos(alpha) * 1e-05, Math.sin(alpha) * 1e-05));
            // A terminal result from any sample, such as a stop, is passed back at once without
            // averaging.
            if (result.isTerminal()) {
                return result;
            }
            sum = Complex.add(sum, samples[i] = result.value);
        }
        sum.re /= 8.0; sum.im /= 8.0;
        for (int i = 0; i < 8; i++) {
            // error is the sum of each sample's distance from the mean, not their average, so the
            // 1e-05 threshold applies to the total.
            error += Complex.sub(samples[i], sum).abs().re;
        }

        SolveResult result = new SolveResult(sum);
        if (!warned && error > 1e-05) {
            warned = true;
            result.setMessage("某些情况下函数失效");
        }
        return result;
    }

    public SolveResult findRoot(int start, int end, Complex guess) {
        // Tries r = 1, 0.7, 0.49 and so on down to about 0.0576, nine attempts in all; the limit
        // is 1500 at r = 1 and round(1500/0.7) = 2143 at r = 0.49.
        for (double r = 1.0; r > 0.05; r *= 0.7) {
            if (!running) return new SolveResult(2);
            // 松弛系数越小，迭代上限越大
            SolveResult result = evaluateWithLimit(start, end, guess, new Complex(r), (int) Math.round(1500.0 / Math.sqrt(r)));
            if (result.isTerminal()) {
                return result;
            }
            Complex z0 = result.value;
            if (z0.isFinite() && !z0.isDegenerate()) {
                return result;
            }
            // Code -1 ends the retries early and falls through to the failure result.
            if (result.getCode() == -1) {
                break;
            }
            if (r == 1.0) {
                result.setMessage("尝试 Under-Relaxation 方法");
            }
        }

        SolveResult result = new SolveResult(1);
        // end is inclusive, hence end + 1 in substring.
        result.setError("寻找函数零点 " + expression.substring(start, end + 1) + " 失败");
        return result;
    }


    /**
     * 当两个参数的实部都大于 1 时逐步累乘实部之比并各减 1，
     * 之后再乘上 divide() 与剩余因子的乘积
     */
    public final Complex iterate(Complex real, Complex imaginary) {
        Complex result = new Complex(1.0);
        Complex k; // 商
        // The decrements change the caller's objects in place. Example: real.re 3.5 and
        // imaginary.re 2.5 give factors 1.4, then 2.5/1.5, and the loop stops at 1.5 and 0.5 with
        // a product of about 2.333.
        while (real.re > 1.0 && imaginary.re > 1.0) {
            k = new Complex(real.re / imaginary.re);
            result = Complex.mul(k, result);
            real.re -= 1.0;
            imaginary.re -= 1.0;
            // Returns as soon as the running product is invalid, skipping the divide and gamma
            // steps.
            if (!result.isValid()) {
                return result;
            }
            if (!running) {
                Complex c = new Complex();
                c.setErrorCode(2);
                return c;
            }
        }

        Complex c = divide(real, imaginary);
        Complex a = Complex.gamma(new Complex(imaginary.re + 1.0, imaginary.im));
        Complex finalQuotient = Complex.mul(c, a);
        result = Complex.mul(finalQuotient, result);
        return result;
    }

    /**
     * Entries keep insertion order and an index may appear more than once; findEntry then returns
     * the earliest.
     */
    public class EntryList {
        public List<Entry> entries = new ArrayList<>();

        public void addEntry(int index, int from, int to) {
            this.entries.add(new Entry(index, from, to, new Complex()));
        }

        public void addFinal(int index, int from, Complex value) {
            // A to value of -1 marks the final entry, which carries its own value.
            this.entries.add(new Entry(index, from, -1, value));
        }

        /**
         * Linear scan that returns the first entry with a matching index, or null when none
         * matches.
         */
        public Entry findEntry(int index) {
            Entry entry;
            for (int i = 0; i < entries.size(); i++) {
                entry = entries.get(i);
                if (entry.index == index) {
                    return entry;
                }
            }
            return null;
        }
    }

    public class Entry {
        public int index;
        public int from;
        public int to;

        public Complex value;

        public Entry(int index, int from, int to, Complex value) {
            this.index = index;
            this.from = from;
            this.to = to;
            this.value = value;
        }
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    public SolveResult evaluate(int start, int end, Complex z0, Complex offset) {
        // The parser receives z0 + offset and the span start..end.
        return new SolveResult(parser.parse(start, end, Complex.add(z0, offset)));
    }

    // Newton and secant steps from z0, each step scaled by the relaxation factor r.
    public SolveResult evaluateWithLimit(int start, int end, Complex z0, Complex r, int limit) {
        app.calc.engine.math.core.numeric.solver.ComplexFunctionSampler solver = new app.calc.engine.math.core.numeric.solver.ComplexFunctionSampler();
        // running is copied by value when the call starts, so the new solver does not see later
        // changes to this instance's flag.
        solver.running = running;
        solver.parser = parser;
        return new SolveResult(solver.solve(start, end, z0, r, limit));
    }

    public Complex divide(Complex a, Complex b) {
        return Complex.div(a, b);
    }
}
