package calculator.app.math.complex.function.solver.numeric;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

// The root and limit result, the same as the parser's Result.
public class SolveResult extends Result {
    public SolveResult(int code) { super(code); }

    public SolveResult(Complex value) { super(value); }

    /**
     * Copies code, value and message from any Result, including the other Result subclasses.
     */
    public SolveResult(Result result) { super(result); }
}
