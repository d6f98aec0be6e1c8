package calculator.app.engine.core.function.math.eval;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

// The outcome of evaluating a span: code 0 ok, 1 error, 2 stopped, 3 not real, 4 too big, -1 no
// usable value; with the value, or a message to show.
public class Result {
	public int code;
	public Complex value;
	public String message;

	// The value of a result built from a code alone is NaN.
	public Result( int code ) { this.code = code; value = new Complex(); }

	/**
	 * The code keeps its default of 0, so a result built from a value counts as ok.
	 */
	public Result( Complex value ) { this.value = value; }

	/**
	 * this(r.code) sets a NaN value first, which is then replaced by r's value.
	 */
	public Result( Result r ) { this( r.code ); value = r.value; message = r.message; }

	/**
	 * Only positive codes are errors; 0 (ok) and -1 (no usable value) are not.
	 */
	public boolean isError() { return code > 0; }

	public boolean isTerminal() { return isError(); }

	public boolean isReady() { return isError(); }

	public int getCode() { return code; }

	public void setValue( Complex value ) { this.value = value; }

	public void setMessage( String message ) { this.message = message; }

	public void setErrorMessage( String message ) { setMessage( message ); }

	public void setDetail( String message ) { setMessage( message ); }

	public void setWarning( String message ) { setMessage( message ); }

	public void setError( String message ) { setMessage( message ); }

	/**
	 * Joins with a newline: with "a" already set, appending "b" gives "a\nb".
	 */
	public void appendMessage( String message ) { setMessage( this.message==null ? message : this.message+"\n"+message ); }
}
