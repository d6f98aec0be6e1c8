package calculator.app.engine.core.function.math.eval;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler.Entry;
import calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler.EntryList;

// The parse cache of one start position, kept in the solver fragment's EntryList.
public class Node extends EntryList {
	/**
	 * EntryList is an inner class of ComplexFunctionSampler, so each node is bound to the sampler
	 * passed in.
	 */
	public Node( calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler owner ) { owner.super(); }

	/**
	 * Null when no entry exists for e; otherwise a Span read from that entry's fields.
	 */
	public Span find( int e ) { Entry entry = findEntry( e ); return entry==null ? null : new Span( entry ); }

	public void mark( int e, int type, int position ) { addEntry( e, type, position ); }

	public void store( int e, int type, Complex value ) { addFinal( e, type, value ); }
}
