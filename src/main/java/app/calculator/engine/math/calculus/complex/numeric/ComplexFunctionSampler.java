/*
 * Builds per-character bracket tables for an expression string, then estimates central differences
 * of a span of that expression at a complex point. sampleDirection turns a direction into a step
 * of length 1e-05. sampleInterval runs centralDifference at that step and at twice that step, then
 * combines the two results. centralDifference hands the work to a fresh sampler that uses the
 * parser field, so parser must be assigned before any sampling call.
 */
package app.calculator.engine.math.calculus.complex.numeric;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.engine.math.core.analysis.numeric.sampling.SampleResult;

// Samples a complex-valued expression. The constructor records, for every character of the
// expression, its parenthesis depth, the opening parenthesis it belongs to, the next comma or
// closing parenthesis of its argument and the number of commas inside each call.
public class ComplexFunctionSampler {

    public String expression;
    public boolean closed = false;
    public boolean flipped = false;

    public static final double[] NODES = {
            0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
            0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854
    };

    public static final double[] WEIGHTS = {
            0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
            0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727
    };

    public static final Complex ONE_PLUS_ROOT_TWO_OVER_FOUR = new Complex(
            (1 + Math.sqrt(2)) / 4
    );
    public static final Complex ONE_MINUS_ROOT_TWO_OVER_FOUR = new Complex(
            (1 - Math.sqrt(2)) / 4
    );
    public static final Complex ONE_PLUS_ROOT_TWO = new Complex(
            1 + Math.sqrt(2)
    );

    /**
     * Each array has one slot per character plus a spare final slot that the loop never writes.
     * depth counts enclosing parentheses. parent maps a '(' to itself and a ',' or ')' to its
     * opening '(', and every other character stays -1. end maps a '(' or ',' to the next ',' or
     * ')' of the same call. argCount, stored at the '(', counts the commas directly inside that
     * call, so a call with n arguments stores n-1.
     */
    public int[] depth, parent, end, argCount;
    // Parentheses opened and not yet closed after the scan
    public int openCount;
    public Point[] points;
    public int[] indices;
    public volatile boolean stopped;
    public static Complex zero = new Complex();

    public ComplexFunctionSampler(String expression) {
        this.expression = expression;
        depth = new int[expression.length() + 1];
        parent = new int[expression.length() + 1];
        end = new int[expression.length() + 1];
        argCount = new int[expression.length() + 1];
        openCount = 0;
        // top indexes the stack of open '(' positions. lastComma[top] holds the latest '(' or ','
        // at that level, and its end entry is filled in at the next separator.
        int top = -1;
        int[] stack = new int[expression.length() + 1];
        int[] lastComma = new int[expression.length() + 1];
        depth[0] = 0;
        for (int i = 0; i < expression.length(); i++) {
            parent[i] = -1;
            end[i] = -1;
            argCount[i] = 0;
            char c = expression.charAt(i);
            // A character takes its predecessor's depth, adds one if it follows a '(' and
            // subtracts one if it is a ')', so both parentheses sit at the outer depth: in
            // "f(a,b)", f, ( and ) have 0, while a, the comma and b have 1.
            if (i > 0) {
                depth[i] = depth[i - 1];
                if (expression.charAt(i - 1) == '(') {
                    depth[i]++;
                }
                if (c == ')') {
                    depth[i]--;
                }
            }
            if (c == '(') {
                stack[++top] = i;
                parent[i] = i;
                lastComma[top] = i;
                openCount++;
            }
            if (c == ',' && top >= 0) {
                parent[i] = stack[top];
                argCount[stack[top]]++;
                end[lastComma[top]] = i;
                lastComma[top] = i;
            }
            if (c == ')') {
                if (top >= 0) {
                    parent[i] = stack[top];
                    end[lastComma[top]] = i;
                    top--;
                }
                // This runs even when the stack is empty, so a surplus ')' pushes openCount below
                // zero; a '(' that is never closed keeps end at -1.
                openCount--;
            }
        }
    }

    // Evaluates with step d1 and 2*d1 and combines both results
    public SampleResult sampleInterval(int startIndex, int endIndex, Complex z0, Complex d1) {
        SampleResult r0 = centralDifference(startIndex, endIndex, z0, d1);
        // Errors from the first pass are returned unchanged, and an invalid value yields
        // SampleResult(-1) without running the second pass.
        if (r0.isError()) {
            return r0;
        }
        if (!r0.value.isValid()) {
            return new SampleResult(-1);
        }
        Complex d2 = new Complex(2 * d1.re, 2 * d1.im);
        SampleResult r1 = centralDifference(startIndex, endIndex, z0, d2);
        if (r1.isError()) {
            return r1;
        }
        // Real and imaginary parts are combined separately: with real parts e = 2.0 and f = 2.3,
        // the real part of the result is (8.0 - 2.3) / 3 = 1.9.
        Complex e = r0.value;
        Complex f = r1.value;
        // The result is (4e - f) / 3, where e uses step d1 and f uses 2*d1.
        return new SampleResult(new Complex((4 * e.re - f.re) / 3, (4 * e.im - f.im) / 3));
    }

    public SampleResult sampleDirection(int startIndex, int endIndex, Complex z0, Complex direction) {
        // A zero or non-finite direction cannot be normalised, so the method returns
        // SampleResult(1) carrying a message instead of sampling.
        if ((direction.re == 0 && direction.im == 0) || !direction.isFinite()) {
            SampleResult result = new SampleResult(1);
            result.setMessage("无效的方向值");
            return result;
        }
        // d is the modulus; dividing by it keeps only the direction, and the step is then scaled
        // to length 1e-05. For example, direction 3+4i gives d = 5 and step 6e-06+8e-06i.
        double d = direction.abs().re;
        SampleResult result = sampleInterval(startIndex, endIndex, z0,
                new Complex(direction.re / d * 1e-05, direction.im / d * 1e-05));
        if (result.isError()) {
            return result;
        }
        // A successful result is rebuilt from its value alone.
        return new SampleResult(result.value);
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    // Central difference of the span at z0 with step d.
    public SampleResult centralDifference(int startIndex, int endIndex, Complex z0, Complex d) {
        // A new sampler is created on every call, marked active and given this object's parser; if
        // parser was never assigned, it receives null.
        app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler = new app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler();
        sampler.active = true;
        sampler.parser = parser;
        return sampler.centralDifference(startIndex, endIndex, z0, d);
    }
}
