package calculator.app.engine.core.function.math.eval;

import java.util.HashMap;
import java.util.Map;

// Named constants the parser accepts besides e, π, i and ∞, as name to number text; none are defined.
public class Constants {
	private static final Map<String,String> map = new HashMap<>();

	/**
	 * Returns the shared map itself, not a copy, so changes reach every caller.
	 */
	public static Map<String,String> getMap() { return map; }
}
