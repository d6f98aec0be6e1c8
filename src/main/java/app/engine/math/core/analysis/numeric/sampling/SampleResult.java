package app.engine.math.core.analysis.numeric.sampling;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

// The samplers' result, the same as the parser's Result.
public class SampleResult extends Result {
    public SampleResult(int code) { super(code); }

    public SampleResult(Complex value) { super(value); }

    public SampleResult(Result result) { super(result); }
}
