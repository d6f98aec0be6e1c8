/*
 * Tests whether a real value is prime, and finds a root of an expression span by taking one Newton
 * step and then iterating a secant-style update scaled by factor. solve evaluates the span and its
 * numeric derivative through evaluate, derivative and derivativeWithStep, which all rely on the
 * parser field, so parser must be set before solving. The running flag is read before each
 * iteration, and clearing it makes solve return code 2.
 */
package app.calc.engine.math.core.numeric.solver;

import java.util.ArrayList;
import java.util.List;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.engine.math.core.analysis.numeric.sampling.SampleResult;

public class ComplexFunctionSampler {
    public int[] primaryTable;
    public volatile boolean running;
    public int[] secondaryTable;

    /**
     * 判断是否质数
     */
    public final Complex isPrime(Complex num) {
        // 带虚部的数不做质数判断，直接返回一个特殊的结果
        if (num.im != 0.0) {
            // A value with a nonzero imaginary part gets error code 3 instead of a true or false
            // result.
            Complex r = new Complex();
            r.setErrorCode(3);
            return r;
        }
        double n = num.re;
        // Rejects values below 2 and non-integers, e.g. 7.5, since 7.5 % 1 is 0.5.
        if (n < 2.0 || n % 1 != 0) {
            return new Complex(false);
        }
        // 质数的定义为在大于1的自然数中，除了1和它本身以外不再有其他因数。
        // 检查2到sqrt(n)范围内的整数,这样可以优化检查速度
        for (int i = 2; i <= Math.sqrt(n); i++) {
            if (n % i == 0.0) {
                return new Complex(false);
            }
        }
        // 如果没有被整除，说明是质数
        return new Complex(true);
    }

    /**
     * 求解方程f(x)=0中x的值。
     * <p>
     * 先用牛顿法从起点走一步，然后用割线法继续迭代。
     *
     * @param start  迭代的起点
     * @param factor 每一步迭代结果所乘的系数
     * @param limit  求解的计算限制，也就是计算的次数限制
     * @return 求解结果；代码 1 表示初始值或迭代器无效，代码 2 表示计算已被停止
     */
    public SampleResult solve(
            int begin,
            int end,
            Complex start,
            Complex factor,
            int limit) {
        // A result that reports isReady at the start point is returned unchanged, before any
        // derivative is taken.
        SampleResult y0Result = evaluate(begin, end, start);
        if (y0Result.isReady()) {
            return y0Result;
        }
        // 牛顿法的第一步：f(x0) / f'(x0)
        Complex step0 = Complex.div(y0Result.value,
                derivative(begin, end, start).value);
        if (step0.isNaN()) {
            SampleResult r = new SampleResult(1);
            r.setMessage("无效的初始值");
            return r;
        }
        Complex x0 = start;
        Complex x1 = Complex.sub(start, step0);
        Complex y1 = evaluate(begin, end, x1).value;

        // if the point (x1,y1) nearly 0
        if (step0.abs().re < 1e-20 && y1.abs().re < 1e-20) {
            return new SampleResult(x1);
        }

        // The second derivative estimate uses the first Newton step as its difference width, so it
        // spans the distance just moved.
        Complex step1 = Complex.div(y1,
                derivativeWithStep(begin, end, x1, step0).value);
        if (step1.isNaN()) {
            SampleResult r = new SampleResult(1);
            r.setMessage("无效的初始值");
            return r;
        }
        SampleResult r = new SampleResult(0);
        List<Complex> points = new ArrayList<>();
        // Starting at 1E200 lets the first ranked dy replace min.
        double min = 1E200;
        int bestIndex = -1;
        int i = 0;
        // 步长连续没有变小的次数
        int stalls = 0;
        while (i <= limit) {
            if (!running) {
                return new SampleResult(2);
            }
            // 割线法：x1 - (x1 - x0) * step1 / (step1 - step0)，再乘以系数
            Complex nextX = Complex.mul(Complex.sub(x1,
                    Complex.div(Complex.mul(Complex.sub(x1, x0), step1),
                            Complex.sub(step1, step0))), factor);
            // Convergence is judged by the distance between successive x values, not by the
            // residual alone.
            double dy = Complex.sub(x1, nextX).abs().re;
            // 添加当前表达式的值到列表中
            points.add(nextX);
            // The first iteration is not ranked, so bestIndex is at least 1 once set. Each pass
            // adds exactly one point before i changes, so points.get(i) is that iteration's nextX.
            if (i > 0) {
                // 记录步长最小的那一次迭代
                if (dy < min) {
                    bestIndex = i;
                    min = dy;
                    stalls = 0;
                } else {
                    stalls++;
                }

                // Ends when nextX is infinite or NaN, or after more than 20 consecutive steps that
                // did not shrink dy.
                if (!nextX.isFinite() || stalls > 20) {
                    // Negated comparisons so a NaN min or NaN residual falls through to the
                    // failure message rather than returning a root. bestIndex is still -1 only when
                    // every ranked dy was NaN or huge; min is then 1E200, so no point is read.
                    if (!(min > 1e-20) && !(y1.abs().re > 1e-18)) {
                        return new SampleResult(points.get(bestIndex));
                    }
                    r.appendMessage("某些情况下函数失效");
                    return r;
                }
            }

            y1 = evaluate(begin, end, nextX).value;
            Complex nextStep = Complex.div(y1,
                    derivative(begin, end, nextX).value);
            // On success the step and x histories shift by one, so the next update uses the two
            // most recent points.
            if (!nextStep.isNaN()) {
                // 准备进行下一轮迭代
                i++;
                step0 = step1;
                step1 = nextStep;
                x0 = x1;
                x1 = nextX;
                continue;
            }
            // Only a factor with real part 1 turns a NaN step into code 1; otherwise the code-0
            // result made before the loop is returned.
            if (factor.re == 1.0) {
                r = new SampleResult(1);
                r.setMessage("无效的迭代器，某些情况下函数失效");
            }
            break;
        }
        // Reaching limit without meeting a stop condition also returns this code-0 result without
        // a root.
        return r;
    }

    public final boolean isOperator(char c) {
        return "+-*\u2022/^\u221a".indexOf(c) != -1;
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    public SampleResult evaluate(int begin, int end, Complex x) {
        return new SampleResult(parser.parse(begin, end, x));
    }

    public SampleResult derivative(int begin, int end, Complex x) {
        // The default difference step is 1e-5.
        return derivativeWithStep(begin, end, x, new Complex(1e-5));
    }

    // central difference at x with the given step
    public SampleResult derivativeWithStep(int begin, int end, Complex x, Complex step) {
        app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler = new app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler();
        // The sampler copies running once at call time, so later changes to running do not reach
        // this derivative.
        sampler.active = running;
        sampler.parser = parser;
        return sampler.centralDifference(begin, end, x, step);
    }
}
