package calc.app.core.math.parser.eval.expr;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

// The dispatcher's result, with the precision the precision functions set.
public class ResultValue extends Result {
	/**
	 * Shared by every instance: setPrecision changes this one static value for all later readers,
	 * and stores it as given.
	 */
	public static int precision = 10;
	public static int maxPrecision = 15;

	public ResultValue(int code) { super(code); }

	public ResultValue(Complex value) { super(value); }

	public ResultValue(Result result) { super(result); }

	public static void setPrecision(int digits) { precision = digits; }
}
