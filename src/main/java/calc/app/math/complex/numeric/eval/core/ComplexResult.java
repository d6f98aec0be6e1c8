package calc.app.math.complex.numeric.eval.core;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

// The limit and integral result, the same as the parser's Result.
public class ComplexResult extends Result {
    public ComplexResult(int code) { super(code); }

    public ComplexResult(Complex value) { super(value); }

    /**
     * Copies code, value and message from any Result, including the other Result subclasses.
     */
    public ComplexResult(Result result) { super(result); }
}
