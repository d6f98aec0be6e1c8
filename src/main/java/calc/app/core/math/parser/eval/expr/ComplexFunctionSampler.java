/*
 * Evaluates one function call inside an expression string and returns its result or an error as a
 * ResultValue. parseCall matches the text against FunctionTable, follows the nextToken links from
 * the opening parenthesis to find and evaluate arguments through parser, then switches on the
 * function code plus the argument count. Simple cases compute directly with Complex. Derivative,
 * integral, limit, sum, root and substitution cases pass the raw span of the first argument to
 * helpers that are built per call with the same parser and expression. expr, nestDepth, nextToken
 * and functionIndex must describe the same expression before parseCall runs, lastResult persists
 * between calls, and precision changes go to static fields of ResultValue.
 */
package calc.app.core.math.parser.eval.expr;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

public class ComplexFunctionSampler
{
	public static final double[] WEIGHTS = {0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
			0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727};
	/**
	 * Text being evaluated; every s and e below are inclusive character positions in it.
	 */
	public String expr;
	/**
	 * At a call's opening parenthesis, holds one less than the number of arguments, since
	 * parseCall reads it as nestDepth[s] + 1.
	 */
	public int nestDepth[];
	/**
	 * Links a parenthesis or separator position to the next one in the same call; a negative entry
	 * ends the chain.
	 */
	public int nextToken[];

	// cached index into FunctionTable.names, negative while the name has not been found
	public int functionIndex[];
	public boolean dirty = false;
	public volatile boolean initialized;

	public int tokenStarts[];

	/**
	 * s is where the function name starts and e is where the call ends; x is the value the parser
	 * gives the variable while evaluating arguments.
	 */
	public final ResultValue parseCall(int s, int e, Complex x) {
		String fnName = expr.substring(s, e + 1);
		// Matching needs name plus "(", so a name that is a prefix of another, such as "sin" and
		// "sinh", only matches the one followed directly by a parenthesis; the first table entry
		// that matches wins.
		if (functionIndex[s] < 0) {
			for (int i = 0; i < FunctionTable.names.length; ++i)
			if (fnName.startsWith(FunctionTable.names[i].name + "(")) {
				functionIndex[s] = i;
				break;
			}
		}
		int idx = functionIndex[s];
		if (idx < 0) {
			ResultValue a = new ResultValue(1);
			a.setMessage("没有函数 “" + fnName + "”");
			return a;
		}
		int fncode = FunctionTable.names[idx].code;
		// After this step s points at the opening parenthesis, because the matched text began with
		// the name followed by "(".
		s += FunctionTable.names[idx].name.length();
		int fnArgLimit = FunctionTable.names[idx].argCount;
		int nArg = 0;
		// An empty pair "()" counts as zero arguments; any other call takes its count from
		// nestDepth at the parenthesis.
		if (expr.charAt(s + 1) == ')')
			nArg = 0;
		else
			nArg = nestDepth[s] + 1;
		// The limit keeps fncode + nArg distinct per function: with at most 9 arguments, code 210
		// plus 2 gives 212 and can never reach 220.
		if (nArg > 9) {
			ResultValue a = new ResultValue(1);
			a.setMessage("函数 “" + FunctionTable.names[idx].name + "” 参数错误");
			return a;
		}
		// Slots below fnArgLimit stay null, so a case that reads args[j] depends on j being at
		// least the table's argCount for that function.
		Complex args[] = new Complex[10];
		if (nArg > 0) {
			int t = s;
			int j = 0;
			// Each pass takes the span between two linked separators, so for "f(a,b)" it takes a
			// and then b; j counts every argument, including skipped ones.
			while (nextToken[t] >= 0) { // 读取参数并计算参数值
				// arguments before fnArgLimit are left unevaluated
				if (j >= fnArgLimit) {
					ResultValue arg = parseArgument(t + 1, nextToken[t] - 1, x);
					if (arg.isError()) {
						arg.setMessage("函数 “" + FunctionTable.names[idx].name + "” 参数无效");
						return arg;
					}
					args[j] = arg.value;
				}
				t = nextToken[t];
				j += 1;
			}
		}

		// function code plus the number of arguments
		switch (fncode + nArg) {
			case 11:
				return new ResultValue(Complex.negate(args[0]));
			case 21:
				return new ResultValue(args[0].abs());
			case 31:
				return new ResultValue(new Complex(args[0].re));
			case 41:
				return new ResultValue(new Complex(args[0].im));
			case 51:
				return new ResultValue(Complex.sqrt(args[0]));
			case 61:
				return new ResultValue(args[0].copy());
			case 71:
				return new ResultValue(args[0].abs());
			case 81:
				return new ResultValue(args[0].conjugate());
			case 91:
				return new ResultValue(Complex.log(args[0]));
			case 101:
				return new ResultValue(Complex.factorial(args[0]));
			case 111:
				if (Complex.angleMode == 1) {
					if (args[0].re == 90.0) {
						ResultValue tan90 = new ResultValue(1);
						tan90.setMessage("表达式错误");
						return tan90;
					}
					return new ResultValue(Complex.tan(args[0]));
				}
				return new ResultValue(Complex.tan(args[0]));
			case 121:
				return new ResultValue(Complex.exp(args[0]));
			case 131:
				return new ResultValue(Complex.log10(args[0]));
			case 141:
				return new ResultValue(Complex.asin(args[0]));
			case 151:
				return new ResultValue(Complex.acos(args[0]));
			case 161:
				return new ResultValue(
						new Complex(Math.floor(args[0].re), Math.floor(args[0].im)));
			// Only the real part is tested: in angle mode 1 both 90 and 90+2i are rejected, while
			// 270 still goes to Complex.tan.
			case 171:
				return new ResultValue(
						new Complex(Math.ceil(args[0].re), Math.ceil(args[0].im)));
			// 180 returns the value stored by the one-argument form 181, which starts as zero.
			case 180:
				return new ResultValue(lastResult);
			case 181:
				lastResult = args[0];
				return new ResultValue(args[0]);
			case 191:
				return new ResultValue(new Complex(args[0].re, -args[0].im));
			case 200:
				return new ResultValue(new Complex(Math.random(), Math.random()));
			case 201:
				return new ResultValue(new Complex(args[0].re * Math.random(),
						args[0].im * Math.random()));
			case 211:
				return new ResultValue(new Complex(Math.round(args[0].re), Math.round(args[0].im)));
			// Rounds each part to n decimals, n being the rounded real part of the second
			// argument, limited to 0..15; for 3.14159 and 2 the scale is 100, and 314.159 rounds
			// to 314, which gives 3.14.
			case 212:
				double precise = Math.round(args[1].re);
				if (precise < 0) {
					ResultValue low = new ResultValue(1);
					low.setMessage("设置的精度过低");
					return low;
				}
				if (precise > 15) {
					ResultValue high = new ResultValue(1);
					high.setMessage("设置的精度过高");
					return high;
				}
				precise = Math.pow(10, precise);
				return new ResultValue(new Complex(Math.round(args[0].re * precise) / precise,
						Math.round(args[0].im * precise) / precise));

			// From here to 162 the first argument is read as its unevaluated span
			// s+1..nextToken[s]-1, and only args from index 1 are used as points, bounds or
			// directions.
			case 222:
				return derivative(s + 1, nextToken[s] - 1, args[1]);
			case 223:
				return integral(s + 1, nextToken[s] - 1, args[1], args[2]);
			case 232:
				return limit(s + 1, nextToken[s] - 1, args[1]);
			case 233:
				return sum(s + 1, nextToken[s] - 1, args[1], args[2]);
			case 242:
				return parseArgument(s + 1, nextToken[s] - 1, args[1]);
			// With no start point, root begins from a random point whose real and imaginary parts
			// each lie in [-1, 1).
			case 251:
				return root(s + 1, nextToken[s] - 1,
				new Complex(Math.random() * 2 - 1, Math.random() * 2 - 1));
			case 252:
				return root(s + 1, nextToken[s] - 1, args[1]);
			case 263:
				return directionalLimit(s + 1, nextToken[s] - 1, args[1], args[2]);
			case 273:
				return directionalDerivative(s + 1, nextToken[s] - 1, args[1], args[2]);

			// 282 and 292 floor both parts of a/b, unlike 442, which uses Java's % on real parts
			// only.
			case 282:
				return new ResultValue(modulus(args[0], args[1]));
			case 292:
				return new ResultValue(quotient(args[0], args[1]));

			case 300:
				ResultValue.setPrecision(10);
				ResultValue pnm = new ResultValue(0);
				pnm.setMessage("精度设置为 " + ResultValue.precision + " 位小数");
				return pnm;
			// The requested count is rounded and must lie in 0..ResultValue.maxPrecision; it is
			// written straight into the static precision, so it affects every later result.
			case 301:
				if (args[0].im != 0)
					return new ResultValue(3);
				int np = (int) Math.round(args[0].re);
				if (np < 0) {
					ResultValue na3 = new ResultValue(1);
					na3.setValue(new Complex(1));
					na3.setMessage("精度过低");
					return na3;
				}
				if (np > ResultValue.maxPrecision) {
					ResultValue na3 = new ResultValue(1);
					na3.setValue(new Complex(1));
					na3.setMessage("设置的精度过高，最大精度是 " + ResultValue.maxPrecision + " 位小数");
					return na3;
				}
				ResultValue.precision = np;
				ResultValue pnm3 = new ResultValue(0);
				pnm3.setMessage("精度设置为 " + np + " 位小数");
				return pnm3;
			case 310:
				ResultValue.setPrecision(10);
				ResultValue ddnm = new ResultValue(0);
				ddnm.setMessage("输出进制被设置为 10 进制，精度为 " + ResultValue.precision + " 位小数");
				return ddnm;
			// Only bases 2 to 10, 12 and 16 are accepted, and each of them also resets precision
			// to 10 decimals.
			case 311:
				if (args[0].im != 0)
					return new ResultValue(3);
				int dm = (int) Math.round(args[0].re);
				switch (dm) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 12:
					case 16:
						ResultValue.setPrecision(10);
						ResultValue dnm = new ResultValue(0);
						dnm.setMessage("输出进制被设置为 " + dm + " 进制，精度为 " + ResultValue.precision + " 位小数");
						return dnm;
					default:
						ResultValue na2 = new ResultValue(1);
						na2.setValue(new Complex(1));
						na2.setMessage("函数的参数无效");
						return na2;
				}

			case 321:
				return new ResultValue(Complex.gamma(args[0]));
			case 331:
				return new ResultValue(Complex.radians(args[0]));
			case 342:
				return new ResultValue(Complex.combination(args[0], args[1]));
			case 352:
				return new ResultValue(Complex.gcd(args[0], args[1]));

			// Only the real part is checked for being a whole number not below zero; the imaginary
			// part is not tested.
			case 361:
				if (args[0].re % 1 != 0 || args[0].re < 0) {
					ResultValue f = new ResultValue(1);
					f.setMessage("阶乘函数的参数必须是自然数");
					return f;
				}
				return factorialChecked(args[0]);

			case 371:
				if (args[0].re % 1 != 0 || args[0].re <= 0) {
					ResultValue zh = new ResultValue(1);
					zh.setMessage("寻找质数的参数必须是正整数");
					return zh;
				}
				return nthPrime(args[0]);

			case 381:
				if (args[0].re % 1 != 0 || args[0].re <= 0) {
					ResultValue zh = new ResultValue(1);
					zh.setMessage("参数必须是正整数");
					return zh;
				}
				return new ResultValue(isPrime(args[0]));

			case 392:
				if (args[0].re % 1 != 0 || args[1].re % 1 != 0
						|| args[0].re <= 0 || args[1].re <= 0) {
					ResultValue zh = new ResultValue(1);
					zh.setMessage("参数必须是正整数");
					return zh;
				}
				return gcdOf(args[0], args[1]);

			case 402:
				if (args[0].re % 1 != 0 || args[1].re % 1 != 0
						|| args[0].re <= 0 || args[1].re <= 0) {
					ResultValue zh = new ResultValue(1);
					zh.setMessage("参数必须是正整数");
					return zh;
				}
				return lcmOf(args[0], args[1]);

			case 412:
				return new ResultValue(Complex.pow(args[0], args[1]));
			case 421:
				if (args[0].im != 0)
					return new ResultValue(3);
				return new ResultValue(new Complex(Math.signum(args[0].re)));
			// 430 gives 0 or 1, and 431 gives a whole number from 0 to the real part of its
			// argument.
			case 430:
				return new ResultValue(new Complex(Math.round(Math.random())));
			case 431:
				if (args[0].im != 0)
					return new ResultValue(3);
				return new ResultValue(new Complex(Math.round(Math.random() * args[0].re)));
			// Rounds a + r·(b − a) with r in [0, 1), so for 1 and 6 every whole number from 1 to 6
			// can come out; any imaginary part ends in ResultValue(3).
			case 432:
				if (args[0].im == 0 && args[1].im == 0)
					return new ResultValue(new Complex(Math.round(args[0].re
							+ Math.random() * (args[1].re - args[0].re))));
				return new ResultValue(3);
			// Java's % keeps the sign of the dividend: -7 and 3 give -1 here, while case 282 gives
			// 2.
			case 442:
				if (args[0].im == 0 && args[1].im == 0)
					return new ResultValue(new Complex(args[0].re % args[1].re));
				return new ResultValue(3);
			// The b-th root is taken as a^(1/b), so 8 and 3 give Complex.pow(8, 1/3).
			case 452:
				return new ResultValue(
				Complex.pow(args[0], Complex.div(new Complex(1), args[1])));

			case 461:
				if (Complex.angleMode == 1) {
					if (args[0].re == 90.0) {
						ResultValue cot90 = new ResultValue(1);
						cot90.setMessage("表达式错误");
						return cot90;
					}
					return new ResultValue(Complex.cot(args[0]));
				}
				return new ResultValue(Complex.cot(args[0]));
			case 471:
				return new ResultValue(Complex.atan(args[0]));
			case 481:
				return new ResultValue(Complex.sin(args[0]));
			case 491:
				return new ResultValue(Complex.cos(args[0]));
			case 501:
				return new ResultValue(Complex.acot(args[0]));
			case 511:
				return new ResultValue(Complex.cbrt(args[0]));
			// Reached when the function is known but has no case for this argument count, for
			// example tan with two arguments, which gives 112.
			default:
				ResultValue de = new ResultValue(1);
				de.setMessage("函数 “" + FunctionTable.names[idx].name + "” 参数错误");
				return de;
		}
	}

	// The parser of this evaluator, which reads the arguments.
	public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;
	/**
	 * Holds the value last stored through code 181; it belongs to this instance and starts at
	 * zero.
	 */
	public Complex lastResult = new Complex(0);

	/**
	 * The parser's value is wrapped in a new ResultValue, so callers test isError on the wrapper.
	 */
	public ResultValue parseArgument(int s, int e, Complex x) {
		return new ResultValue(parser.parse(s, e, x));
	}

	// derivative of the span at z, by central difference
	public ResultValue derivative(int s, int e, Complex z) {
		return new ResultValue(sampler().centralDifference(s, e, z, new Complex(1e-5)));
	}

	// integral of the span from a to b
	public ResultValue integral(int s, int e, Complex a, Complex b) {
		return new ResultValue(integrator().integrate(s, e, a, b));
	}

	// limit of the span at z, approached from 8 directions
	public ResultValue limit(int s, int e, Complex z) {
		return new ResultValue(parser.entry.roots(s, e, z));
	}

	// sum of the span for x from a to b
	public ResultValue sum(int s, int e, Complex a, Complex b) {
		return new ResultValue(summation().scan(s, e, a, b));
	}

	// a root of the span near z0
	public ResultValue root(int s, int e, Complex z0) {
		calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler solver = new calculator.app.math.complex.function.solver.numeric.ComplexFunctionSampler();
		solver.running = true;
		solver.parser = parser;
		solver.expression = expr;
		return new ResultValue(solver.findRoot(s, e, z0));
	}

	// limit of the span at z along a direction
	public ResultValue directionalLimit(int s, int e, Complex z, Complex direction) {
		return new ResultValue(integrator().findLimit(s, e, z, direction));
	}

	// derivative of the span at z along a direction
	public ResultValue directionalDerivative(int s, int e, Complex z, Complex direction) {
		app.calculator.engine.math.calculus.complex.numeric.ComplexFunctionSampler lexer = new app.calculator.engine.math.calculus.complex.numeric.ComplexFunctionSampler(expr);
		lexer.parser = parser;
		return new ResultValue(lexer.sampleDirection(s, e, z, direction));
	}

	// a - b*floor(a/b), part by part
	public Complex modulus(Complex a, Complex b) {
		return Complex.sub(a, Complex.mul(b, quotient(a, b)));
	}

	/**
	 * Floors the real and imaginary parts of a/b separately, so 7/2 gives 3 and (7+5i)/2 gives
	 * 3+2i.
	 */
	public Complex quotient(Complex a, Complex b) {
		Complex q = Complex.div(a, b);
		return new Complex(Math.floor(q.re), Math.floor(q.im));
	}

	public ResultValue factorialChecked(Complex x) {
		return new ResultValue(parser.factorial(x));
	}

	// the n-th prime
	public ResultValue nthPrime(Complex n) {
		return new ResultValue(sampler().nthPrime(n));
	}

	// 1 when n is prime, else 0
	public Complex isPrime(Complex n) {
		app.calc.engine.math.core.numeric.solver.ComplexFunctionSampler solver = new app.calc.engine.math.core.numeric.solver.ComplexFunctionSampler();
		return solver.isPrime(n);
	}

	public ResultValue gcdOf(Complex a, Complex b) {
		return new ResultValue(summation().gcd(a, b));
	}

	public ResultValue lcmOf(Complex a, Complex b) {
		return new ResultValue(integrator().lcm(a, b));
	}

	/**
	 * Each of these three builders returns a new, activated helper that shares this parser, so no
	 * helper state survives from one call to the next.
	 */
	private app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler() {
		app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler = new app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler();
		sampler.active = true;
		sampler.parser = parser;
		return sampler;
	}

	private calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler integrator() {
		calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler integrator = new calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler();
		integrator.enabled = true;
		integrator.parser = parser;
		integrator.expression = expr;
		return integrator;
	}

	private calculator.app.math.engine.function.series.summation.ComplexFunctionSampler summation() {
		calculator.app.math.engine.function.series.summation.ComplexFunctionSampler summation = new calculator.app.math.engine.function.series.summation.ComplexFunctionSampler();
		summation.running = true;
		summation.parser = parser;
		return summation;
	}
}
