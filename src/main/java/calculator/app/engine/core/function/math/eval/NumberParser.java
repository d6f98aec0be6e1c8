package calculator.app.engine.core.function.math.eval;

public class NumberParser {
	// Accepts only plain decimal text with an optional E exponent, such as "1.5" or "2E-3".
	public static double parseNumber( String text ) {
		// Only an upper-case E is accepted, so "1e5", "Infinity" and hex text throw here.
		if( !text.matches( "[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)(E[+-]?[0-9]+)?" ) )
			throw new NumberFormatException( text );
		return Double.parseDouble( text );
	}
}
