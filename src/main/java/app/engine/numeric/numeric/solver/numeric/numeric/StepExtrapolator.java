/*
 * Estimates the value that a span of the expression tends to by sampling it at four complex points
 * and combining the samples with fixed weights. estimate samples either symmetrically around an
 * anchored origin or outward along a unit direction. Each sample goes through evaluateStep, which
 * turns parser errors into a StepResult carrying the error code. evaluateSegment and
 * evaluateToward evaluate the whole expression once, from index 0 to its last character. initSlots
 * sizes values and valueIndices from expression, so expression must be set before it is called.
 */
package app.engine.numeric.numeric.solver.numeric.numeric;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

public class StepExtrapolator {
    public static final double[] GAUSS_NODES = {0.0, 0.20119409399743451, 0.3941513470775634,
            0.5709721726085388, 0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854};
    public Vector2[] values;
    public int[] valueIndices;
    public String expression;

    /**
     * Gives every character position a fresh Vector2 and the index -1, and an empty expression
     * yields two empty arrays.
     */
    public final void initSlots() {
        valueIndices = new int[expression.length()];
        this.values = new Vector2[expression.length()];
        int i = 0;
        while (true) {
            Vector2[] values = this.values;
            if (i >= values.length) {
                return;
            }
            values[i] = new Vector2();
            valueIndices[i] = -1;
            i++;
        }
    }

    /**
     * The four samples are taken in order, and any terminal result is returned as it is, so the
     * later samples are not evaluated and nothing is combined.
     */
    public final StepResult estimate(int i, int j, Vector2 origin, Vector2 direction) {
        boolean anchored = origin.isAnchored();
        Vector2 step1;
        Vector2 step2;
        Vector2 step3;
        Vector2 step4;
        if (anchored) {
            step1 = Vector2.add(origin, direction);
            step2 = Vector2.add(origin, Vector2.scale(direction, offsetRatio));
            step3 = Vector2.subtract(origin, direction);
            step4 = Vector2.subtract(origin, Vector2.scale(direction, offsetRatio));
        } else {
            // These points do not use origin: they are the unit vector along direction times 1 to
            // 4, and a zero-length direction divides by zero and gives NaN components.
            double length = direction.length();
            step1 = new Vector2(direction.x / length, direction.y / length);
            step2 = new Vector2(step1.x * 2.0, step1.y * 2.0);
            step3 = new Vector2(step1.x * 3.0, step1.y * 3.0);
            step4 = new Vector2(step1.x * 4.0, step1.y * 4.0);
        }
        StepResult result1 = evaluateStep(i, j, step1);
        if (result1.isTerminal()) {
            return result1;
        }
        StepResult result2 = evaluateStep(i, j, step2);
        if (result2.isTerminal()) {
            return result2;
        }
        StepResult result3 = evaluateStep(i, j, step3);
        if (result3.isTerminal()) {
            return result3;
        }
        StepResult result4 = evaluateStep(i, j, step4);
        if (result4.isTerminal()) {
            return result4;
        }
        // The unanchored weights are -1/6, 4, -27/2 and 32/3, which sum to 1. With f(k) = L + a/k
        // + b/k² + c/k³, every term after L cancels; for example the 1/k term gives -1 + 12 - 27 +
        // 16 = 0. The result is therefore an estimate of the limit far out along direction.
        Vector2 value1 = result1.value;
        Vector2 value2 = result2.value;
        Vector2 value3 = result3.value;
        Vector2 value4 = result4.value;
        // Anchored: weighted sum of the paired samples; otherwise Richardson extrapolation over steps 1..4
        Vector2 estimate = anchored
                ? Vector2.add(Vector2.scale(Vector2.add(value1, value3), primaryWeight),
                        Vector2.scale(Vector2.add(value2, value4), secondaryWeight))
                : new Vector2((-value1.x
                        + value2.x * 24.0
                        - value3.x * 81.0
                        + value4.x * 64.0) / 6.0,
                        (-value1.y
                        + value2.y * 24.0
                        - value3.y * 81.0
                        + value4.y * 64.0) / 6.0);
        return new StepResult(estimate);
    }

    /**
     * The step passed is origin minus target, so the single sample is taken at origin + (origin −
     * target).
     */
    public Vector2 evaluateToward(Vector2 origin, Vector2 target) {
        return evaluateSegment(origin, Vector2.subtract(origin, target));
    }

    // the parser that evaluates spans of expression
    public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

    // Anchored samples sit at origin ± direction and origin ± direction/2. With f(o±h) = L + ah²,
    // these weights cancel the h² term: (-1/6)·2(L + ah²) + (2/3)·2(L + ah²/4) = L.
    public double offsetRatio = 0.5;
    public double primaryWeight = -1.0 / 6.0;
    public double secondaryWeight = 2.0 / 3.0;

    // the value of the span at the point
    public StepResult evaluateStep(int i, int j, Vector2 point) {
        // The span runs from index i to index j of expression, and the point is passed as the
        // complex number x + iy.
        Result result = parser.parse(i, j, new Complex(point.x, point.y));
        if (result.isError()) {
            return new StepResult(result.getCode());
        }
        return new StepResult(new Vector2(result.value.re, result.value.im));
    }

    // the value of the whole expression at origin + step
    public Vector2 evaluateSegment(Vector2 origin, Vector2 step) {
        StepResult result = evaluateStep(0, expression.length() - 1, Vector2.add(origin, step));
        // A terminal result is replaced by a default-constructed Vector2, and its error code is
        // not passed on.
        return result.isTerminal() ? new Vector2() : result.value;
    }
}
