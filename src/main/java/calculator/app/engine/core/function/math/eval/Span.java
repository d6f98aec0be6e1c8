package calculator.app.engine.core.function.math.eval;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler.Entry;

// A parse-cache entry seen by the parser: type is Entry.from, position is Entry.to.
public class Span {
	public int type, position;
	public Complex value;

	/**
	 * The fields are read once, so reassigning the entry's fields later does not reach this span.
	 */
	public Span( Entry entry ) { type = entry.from; position = entry.to; value = entry.value; }
}
