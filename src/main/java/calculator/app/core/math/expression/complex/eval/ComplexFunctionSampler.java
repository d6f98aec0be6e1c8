/*
 * Evaluates an expression string over complex numbers and provides helpers used while doing so: an
 * exact decimal factorial, a numeric limit estimate and a test on plus and minus signs. The
 * constructor copies a bracket scan of the string into num, index, top and depth. evaluate()
 * rejects unclosed brackets, calls preprocess() to build a parser over those arrays, and parses
 * the whole string. evaluateRange, evaluateAt, evaluateAtInfinity and roots all go through the
 * parser field, so preprocess() must have run before any of them. The volatile running flag is set
 * by evaluate(), polled inside the factorial loops and copied into each summation helper when that
 * helper is built.
 */
package calculator.app.core.math.expression.complex.eval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.calc.Complex.Complex.math.Complex.Complex.CharUtil;
import calculator.app.engine.core.function.math.eval.Node;
import calculator.app.engine.core.function.math.eval.Result;

public class ComplexFunctionSampler {
    public static final double[] sin = { 0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388, 0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854 };
    /**
     * Set to true by evaluate(). Once it reads false, factorial stops and returns Result(2), and
     * helpers from summation() see the value it had when they were created.
     */
    public volatile boolean running;
    public boolean needOperand = false;
    public boolean followDoc = false;
    public String str;
    public int[] num;
    public int[] top;
    public int[] index;
    public int depth;//未闭合的括号数

    //求一个整数的阶乘。
    public final Result factorial(Complex c) {
        // Returns Result(3) for a non-real argument and Result(4) when the truncated real part is
        // 100 or more; otherwise returns the exact product as decimal digit text. The int cast
        // truncates fractions, so 3.7 gives 3! = 6, and 0 or any negative value skips every loop
        // and yields "1".
        Result result;
        if (c.im != 0.0d) {
            result = new Result(3);
        } else {
            int factorialN = (int) c.re;
            if (factorialN >= 100) {
                result = new Result(4);
            } else {
                // The buffer size is the sum 1..n, that is n(n+1)/2; for n = 5 that is 15, so
                // digits gets 16 slots, far more than the three digits of 120.
                double bufferSize = 0.0d;
                for (int i = 1; i <= factorialN; i++) {
                    if (running) {
                        bufferSize += i;
                    } else {
                        return new Result(2);
                    }
                }
                int[] digits = new int[(((int) bufferSize) + 1)];
                // Digits are stored least significant first, and the running product starts at 1.
                digits[0] = 1;
                int highBit = 0;
                // Each pass finds the highest nonzero slot, multiplies slots 0..highBit by n and
                // then hands the result to carry(). For example, 24 is stored as [4,2], and
                // multiplying by 5 gives [20,10] before carry() runs.
                for (int n = 2; n <= factorialN; n++) {
                    int k = digits.length - 1;
                    while (true) {
                        if (k < 0) {
                            break;
                        } else if (digits[k] != 0) {
                            highBit = k;
                            break;
                        } else {
                            k--;
                        }
                    }
                    for (int j = 0; j <= highBit; j++) {
                        if (running) {
                            digits[j] = digits[j] * n;
                        } else {
                            return new Result(2);
                        }
                    }
                    carry(digits, highBit);
                }
                // After the last multiply, the top nonzero slot is found again, and slots are
                // appended from there down to slot 0 so the text reads most significant digit
                // first.
                int k = digits.length - 1;
                while (true) {
                    if (k < 0) {
                        break;
                    } else if (digits[k] != 0) {
                        highBit = k;
                        break;
                    } else {
                        k--;
                    }
                }
                StringBuffer text = new StringBuffer();
                for (int i = highBit; i >= 0; i--) {
                    if (running) {
                        text.append(digits[i]);
                    } else {
                        return new Result(2);
                    }
                }
                return new Result(new Complex(text.toString()));
            }
        }
        return result;
    }

    //沿 8 个方向以逐渐缩小的半径取值，估计极限。
    public Result roots(int b, int e, Complex c) {
        // An infinite point is evaluated once, far out along the axis picked by the sign of its
        // infinite part. The real part is checked first, so when both parts are infinite the real
        // direction is used.
        if (Double.isInfinite(c.re)) {
            return evaluateAtInfinity(b, e, c, new Complex(c.re > 0.0d ? 1.0d : -1.0d));
        } else if (Double.isInfinite(c.im)) {
            return evaluateAtInfinity(b, e, c, new Complex(0.0d, c.im > 0.0d ? 1.0d : -1.0d));
        } else {
            Complex[] estimates = new Complex[8];
            Complex average = new Complex(0.0d);
            int count = 0;
            // Each ray i leaves c at angle a, a fixed step times i. It samples at radii 0.1, 0.09,
            // 0.081, and so on, until the radius falls below 1e-10, which allows about 197 samples
            // at most.
            for (int i = 0; i < 8; i++) {
                List<Complex> seq = new ArrayList<>();
                // This is the smallest distance seen so far between successive samples along this
                // ray.
                double min = 1E200;
                int step = 0;
                int misses = 0;
                double radius = 0.1d;
                int minIndex = -1;
                while (radius >= 1e-10) {
                    double a = 0.39269908169872414d * i;
                    Result r = evaluateAt(b, e, c, new Complex(Math.cos(a) * radius, Math.sin(a) * radius));
                    // Any failed evaluation on any ray ends the whole estimate with Result(1).
                    if (r.isError()) {
                        Result errorResult = new Result(1);
                        errorResult.setErrorMessage("未找到极限");
                        return errorResult;
                    }
                    // The first sample has no predecessor, so distances start at the second
                    // sample.
                    if (step > 0) {
                        double distance = Complex.sub(r.value, seq.get(step - 1)).abs().re;
                        if (distance < min) {
                            min = distance;
                            minIndex = step;
                            misses = 0;
                        } else {
                            misses++;
                        }
                        // The ray stops once 21 consecutive samples fail to set a new minimum
                        // distance.
                        if (misses > 20) {
                            break;
                        }
                    }
                    seq.add(r.value);
                    radius *= 0.9d;
                    step++;
                }
                // A ray whose closest pair of successive samples is still more than 1e-5 apart
                // adds no estimate and leaves count unchanged.
                if (min > 0.00001d) {
                    new Result(-1).setErrorMessage("函数可能没有收敛");
                } else {
                    // minIndex is at least 1 whenever min was lowered, and the sample taken just
                    // before the minimal distance is kept as this ray's estimate.
                    Complex pole = seq.get(minIndex - 1);
                    average = Complex.add(average, pole);
                    estimates[count] = pole;
                    count++;
                }
            }
            // If every ray was rejected, there is nothing to average.
            if (count == 0) {
                Result errorResult = new Result(1);
                errorResult.setErrorMessage("未找到极限");
                return errorResult;
            }
            // With estimates 1 and 1.000002, the average is 1.000001 and the summed distance is
            // 2e-6, so the result carries no warning.
            average.re /= count;
            average.im /= count;
            double difference = 0.0d;
            for (int j = 0; j < count; j++) {
                // This sums the distances of each estimate from the average, and a sum above 1e-5
                // only adds a warning.
                difference += Complex.sub(estimates[j], average).abs().re;
            }
            Result result = new Result(average);
            if (difference > 0.00001d) {
                result.setWarning("函数可能没有收敛到预期精度");
            }
            return result;
        }
    }

    /**
     * Returns true when the sign at pos follows neither an operand character nor 'E' and is not
     * preceded by a letter; for example, the '-' in "2*-3" gives true. After a letter, the test
     * looks past any digits that follow the sign: no digits ("x-y") gives true, digits reaching
     * the end ("x-3") give false, and digits followed by a letter, A to F or '.' give true.
     */
    public final boolean isExponentSign(int pos) {
        if (pos == 0) {
            return false;
        }
        char c = this.str.charAt(pos);
        if (c != '+' && c != '-') {
            return false;
        }
        char prev = this.str.charAt(pos - 1);
        if (isOperandChar(prev) || prev == 'E') {
            return false;
        }
        if (!CharUtil.isLetter(prev)) {
            return true;
        }
        int i = pos + 1;
        char c2 = prev;
        // Skips the run of decimal digits after the sign, leaving i just past them and c2 on the
        // first non-digit.
        while (i < this.str.length()) {
            c2 = this.str.charAt(i);
            if (c2 < '0' || c2 > '9') {
                break;
            }
            i++;
        }
        if (i == this.str.length()) {
            return false;
        }
        if (i == pos + 1) {
            return true;
        }
        return CharUtil.isLetter(c2) || (c2 >= 'A' && c2 <= 'F') || c2 == '.';
    }

    public Result evaluate() {
        // Resets the flags before every run, so a previous cancel or parse state does not carry
        // over.
        this.running = true;
        this.followDoc = false;
        this.needOperand = false;
        // depth counts brackets left open by the constructor's scan, and any nonzero count stops
        // evaluation before a parser is built.
        if (this.depth != 0) {
            Result r = new Result(1);
            r.setErrorMessage("括号不匹配");
            return r;
        }
        preprocess();
        // Covers the whole string, from 0 to length-1, with the point (0, NaN).
        return evaluateRange(0, this.str.length() - 1, new Complex(0.0d, Double.NaN));
    }

    public Complex combine(Complex a, Complex b) {
        return combineValues(a, b);
    }

    // the parser over str, built by preprocess()
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    // Runs the structure scan: num holds each character's nesting depth, index the next comma or
    // closing bracket, top the commas of each call, and depth the brackets left open.
    public ComplexFunctionSampler(String str) {
        app.calculator.engine.math.calculus.complex.numeric.ComplexFunctionSampler scan = new app.calculator.engine.math.calculus.complex.numeric.ComplexFunctionSampler(str);
        this.str = str;
        this.num = scan.depth;
        this.index = scan.end;
        this.top = scan.argCount;
        this.depth = scan.openCount;
    }

    // Joins the parser, the function dispatcher, the implicit-product test and the parse cache over str.
    public void preprocess() {
        // Creates a fresh parser on every call, so nodes and functionIndex start empty each time,
        // with functionIndex filled with -1.
        parser = new calculator.app.engine.core.function.math.eval.ComplexFunctionSampler();
        parser.expr = str;
        parser.nesting = num;
        parser.active = true;
        parser.entry = this;
        // Allocates one node per character plus one, and all of them share a single cache.
        parser.nodes = new Node[str.length() + 1];
        calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler cache = new calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler();
        for (int i = 0; i < parser.nodes.length; i++) {
            parser.nodes[i] = new Node(cache);
        }
        parser.functions = new calc.app.core.math.parser.eval.expr.ComplexFunctionSampler();
        parser.functions.expr = str;
        parser.functions.nextToken = index;
        parser.functions.nestDepth = top;
        parser.functions.functionIndex = new int[str.length() + 1];
        Arrays.fill(parser.functions.functionIndex, -1);
        parser.functions.parser = parser;
        parser.functions.initialized = true;
        parser.scanner = new calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler();
        parser.scanner.expression = str;
    }

    public Result evaluateRange(int b, int e, Complex z) {
        return parser.parse(b, e, z);
    }

    public Result evaluateAt(int b, int e, Complex c, Complex offset) {
        // roots uses this method to sample at c shifted by each ray offset.
        return evaluateRange(b, e, Complex.add(c, offset));
    }

    // The value far out along the direction, at radius 1e10.
    public Result evaluateAtInfinity(int b, int e, Complex c, Complex direction) {
        return evaluateRange(b, e, Complex.mul(direction, new Complex(1e10)));
    }

    // Characters that can end an operand.
    public boolean isOperandChar(char c) {
        return "0123456789.)!%°π∞".indexOf(c) >= 0;
    }

    public void carry(int[] reg, int highBit) {
        // Uses a fresh summation helper that carries the current running flag.
        summation().propagateCarry(reg, highBit);
    }

    public Complex combineValues(Complex a, Complex b) {
        return summation().combineSums(a, b);
    }

    private calculator.app.math.engine.function.series.summation.ComplexFunctionSampler summation() {
        // Builds a new helper on every call and copies running and parser at that moment, so a
        // later change to running does not reach a helper that already exists.
        calculator.app.math.engine.function.series.summation.ComplexFunctionSampler summation = new calculator.app.math.engine.function.series.summation.ComplexFunctionSampler();
        summation.running = running;
        summation.parser = parser;
        return summation;
    }
}
