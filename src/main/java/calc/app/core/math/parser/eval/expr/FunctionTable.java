package calc.app.core.math.parser.eval.expr;

// The functions the dispatcher knows: the case it runs is code plus the number of arguments, and
// the first argCount arguments are passed on unevaluated.
public class FunctionTable {
	public static class Function {
		public String name;
		public int code, argCount;

		public Function(String name, int code, int argCount) { this.name = name; this.code = code; this.argCount = argCount; }
	}

	public static final Function[] names = {
			new Function("sin", 480, 0), new Function("cos", 490, 0), new Function("tan", 110, 0), new Function("cot", 460, 0),
			new Function("asin", 140, 0), new Function("acos", 150, 0), new Function("atan", 470, 0), new Function("acot", 500, 0),
			new Function("lg", 130, 0), new Function("ln", 90, 0), new Function("cbrt", 510, 0), new Function("remn", 440, 0)
	};
}
