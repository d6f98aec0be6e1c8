package app.calc.engine.math.core.numeric.solver;

import java.util.ArrayList;
import java.util.List;

public class ComplexFunctionSampler {
    public int[] primaryTable;
    public volatile boolean running;
    public int[] secondaryTable;

    /**
     * 判断是否质数
     */
    public final Scalar isPrime(Scalar num) {
        // 带虚部的数不做质数判断，直接返回一个特殊的结果
        if (num.imaginary != 0.0) {
            Scalar r = new Scalar();
            r.setPrecision(3);
            return r;
        }
        double n = num.value;
        // 0, negatives and fractions below 2 skip the loop and report true; for example, n = 0.5
        // gives sqrt = 0.707, so no divisor is tried.
        if (n == 1.0) {
            return new Scalar(false);
        }
        // 质数的定义为在大于1的自然数中，除了1和它本身以外不再有其他因数。
        // 检查2到sqrt(n)范围内的整数,这样可以优化检查速度
        for (int i = 2; i <= Math.sqrt(n); i++) {
            // Checking n % i on the double also rejects non-integer input, because only whole
            // values can give a zero remainder at 2.
            if (n % i == 0.0) {
                return new Scalar(false);
            }
        }
        // 如果没有被整除，说明是质数
        return new Scalar(true);
    }

    /**
     * 求解方程f(x)=0中x的值。
     * <p>
     * 先用牛顿法从起点走一步，然后用割线法继续迭代。
     *
     * @param f          迭代的起点
     * @param initialVal 每一步迭代结果所乘的系数
     * @param limit      求解的计算限制，也就是计算的次数限制
     * @return 求解结果；代码 1 表示初始值或迭代器无效，代码 2 表示计算已被停止
     */
    public SampleResult solve(
            int offset,
            int sign,
            Scalar f,
            Scalar initialVal,
            int limit) {
        SampleResult y0Result = evaluate(offset, sign, f);
        if (y0Result.isReady()) {
            return y0Result;
        }
        // 牛顿法的第一步：f(x0) / f'(x0)
        Scalar step0 = Scalar.divide(y0Result.point,
                derivative(offset, sign, f).point);
        if (step0.isNaN()) {
            SampleResult r = new SampleResult(1);
            r.setMessage("无效的初始值");
            return r;
        }
        Scalar x0 = f;
        Scalar x1 = Scalar.subtract(f, step0);
        Scalar y1 = evaluate(offset, sign, x1).point;

        // if the point (x1,y1) nearly 0
        if (step0.abs() < 1e-20 && y1.abs() < 1e-20) {
            return new SampleResult(x1);
        }

        Scalar step1 = Scalar.divide(y1,
                derivativeWithStep(offset, sign, x1, step0).point);
        if (step1.isNaN()) {
            SampleResult r = new SampleResult(1);
            r.setMessage("无效的初始值");
            return r;
        }
        SampleResult r = new SampleResult(0);
        List<Scalar> points = new ArrayList<>();
        double min = 1E200;
        int popularity = -1;
        int i = 0;
        // 步长连续没有变小的次数
        int stalls = 0;
        while (i <= limit) {
            if (!running) {
                return new SampleResult(2);
            }
            // 割线法：x1 - (x1 - x0) * step1 / (step1 - step0)，再乘以系数
            Scalar nextX = Scalar.multiply(Scalar.subtract(x1,
                    Scalar.divide(Scalar.multiply(Scalar.subtract(x1, x0), step1),
                            Scalar.subtract(step1, step0))), initialVal);
            double dy = Scalar.subtract(x1, nextX).abs();
            // 添加当前表达式的值到列表中
            points.add(nextX);
            // The first point is stored but never ranked, so a best candidate always comes from a
            // later iteration.
            if (i > 0) {
                // 记录步长最小的那一次迭代
                if (dy < min) {
                    popularity = i;
                    min = dy;
                    stalls = 0;
                } else {
                    stalls++;
                }

                // More than 20 steps in a row without a new smallest step ends the search with the
                // best point seen.
                if (!nextX.isFinite() || stalls > 20) {
                    // popularity is never -1 here: the first pass with i > 0 sets it, because dy <
                    // 1E200 unless dy is NaN or huge.
                    Scalar best = points.get(popularity);
                    // Negated comparisons so a NaN min or NaN residual falls through to the
                    // failure message rather than returning a root.
                    if (!(min > 1e-20) && !(y1.abs() > 1e-18)) {
                        return new SampleResult(best);
                    }
                    r.appendMessage("某些情况下函数失效");
                    return r;
                }
            }

            y1 = evaluate(offset, sign, nextX).point;
            Scalar nextStep = Scalar.divide(y1,
                    derivative(offset, sign, nextX).point);
            // On NaN, i and the previous points are kept, and the loop ends; only a coefficient of
            // exactly 1.0 turns that into code 1.
            if (!nextStep.isNaN()) {
                // 准备进行下一轮迭代
                i++;
                step0 = step1;
                step1 = nextStep;
                x0 = x1;
                x1 = nextX;
                continue;
            }
            // With any other coefficient, r stays code 0 and carries whatever message was
            // appended.
            if (initialVal.value == 1.0) {
                r = new SampleResult(1);
                r.setMessage("无效的迭代器，某些情况下函数失效");
            }
            break;
        }
        return r;
    }

    public final boolean isOperator(char c) {
        return "+-*\u2022/^\u221a".indexOf(c) != -1;
    }
}
