/*
 * Evaluates a complex-valued expression string by recursive splitting of index spans expr[b..e],
 * choosing at each span the lowest-precedence operator at the span's own nesting level and
 * recursing on both sides. The rule chosen for a span is recorded in nodes[b] keyed by e, so later
 * evaluations with another z jump straight to the split. The instance holds shared state (expr,
 * nesting, nodes, register, active) that must be set before parse is called. Function calls,
 * exponent-sign checks, implicit multiplication and factorials are delegated to the entry,
 * functions and scanner objects.
 */
package calculator.app.engine.core.function.math.eval;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

public class ComplexFunctionSampler
{
	/**
	 * Every start index parse can receive needs a non-null entry here, because nodes[b].find runs
	 * before any syntax check.
	 */
	public Node[] nodes;

	/**
	 * Checked at the top of every recursive call, so clearing it from another thread unwinds the
	 * whole evaluation with a kind-2 result; volatile makes that write visible without locking.
	 */
	public volatile boolean active;
	public boolean finished = false;

	public String expr;
	// nesting level of each character of expr
	public int[] nesting;

	// Evaluates expr[b..e] for the variable value z; the operator chosen for a span is
	// remembered in nodes[b] so that later evaluations can skip the scan.
	public Result parse( int b, int e, Complex z )
	{
		Result left, right;
		Span cached;

		String text;

		int type;

		if(!active)
			return new Result( 2 );

		// An empty span comes from an operator with nothing on one side, such as the right operand
		// of "3+".
		if( b>e )
		{
			left = new Result( 1 );
			left.setMessage( "表达式语法错误" );
			return left;
		}

		// A span that was evaluated before reuses the operator recorded in nodes[b], skipping the
		// scans below.
		cached = nodes[b].find( e );

		if( cached!=null )
		{
			// Types 0 and 10 hold a value; the others hold a split position. A type without a case
			// here, such as 14, falls through to the full scan below.
			type = cached.type;

			switch( type )
			{
				case 0:
				case 10:
				{
					return new Result( cached.value );
				}

				case 1:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					right = parse( cached.position+1, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.add( left.value, right.value ) );
				}

				case 2:
				{
					return parse( b+1, e, z );
				}

				case 3:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					right = parse( cached.position+1, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.sub( left.value, right.value ) );
				}

				case 4:
				{
					left = parse( b+1, e, z );
					if( left.isError() )
						return left;

					return new Result( Complex.negate( left.value ) );
				}

				case 5:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					right = parse( cached.position+1, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.mul( left.value, right.value ) );
				}

				case 6:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					right = parse( cached.position+1, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.div( left.value, right.value ) );
				}

				case 7:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					// The right factor starts at the recorded position itself, because implicit
					// multiplication has no operator character to skip.
					right = parse( cached.position, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.mul( left.value, right.value ) );
				}

				case 8:
				{
					left = parse( b, cached.position-1, z );
					if( left.isError() )
						return left;

					right = parse( cached.position+1, e, z );
					if( right.isError() )
						return right;

					return new Result( Complex.pow( left.value, right.value ) );
				}

				case 9:
				{
					left = parse( b+1, e, z );
					if( left.isError() )
						return left;

					return new Result( Complex.sqrt( left.value ) );
				}

				case 11:
				{
					return evaluateFunction( b, e, z );
				}

				case 13:
				{
					return parse( b+1, e-1, z );
				}
			}
		}

		text = expr.substring( b, e+1 );

		// "x" and "reg" are never stored in nodes, since their values change between calls;
		// caching them would freeze the first value.
		if( text.equals("x") && (z.isValid()||z.isDefined()) )
		{
			return new Result( z );
		}

		if( text.equals("reg") )
		{
			return new Result( register );
		}

		// Whitespace trimming is not recorded, so a padded span is rescanned on each evaluation.
		if( expr.charAt(b)==' '||expr.charAt(b)=='\n'||expr.charAt(b)=='\r' )
		{
			return parse( b+1, e, z );
		}

		if( expr.charAt(e)==' '||expr.charAt(e)=='\n'||expr.charAt(e)=='\r' )
		{
			return parse( b, e-1, z );
		}

		Complex value;

		value = null;

		if( text.equals("e") )
		{
			value = Complex.E;
		}

		else if( text.equals("π") )
		{
			value = Complex.PI;
		}

		else if( text.equals("i") )
		{
			value = Complex.I;
		}

		else if( text.equals("∞") )
		{
			value = Complex.INF;
		}

		else if( text.equals("°") )
		{
			value = new Complex( Math.PI/180 );
		}

		else if( text.equals("%") )
		{
			value = new Complex( 0.01 );
		}

		else
		{
			String constant = Constants.getMap().get( text );

			if( constant!=null )
			{
				value = new Complex( constant );
			}
		}

		if( value!=null )
		{
			nodes[b].store( e, 10, value );

			return new Result( value );
		}

		try
		{
			// Rejects text that Double.parseDouble would otherwise accept as a special or
			// hexadecimal form, such as "Infinity", "NaN" or "0x1p3", and text such as "2x" or
			// "2e" that must be split into factors; the thrown exception skips to the operator
			// scans.
			if( text.indexOf('e')>=0||
				text.indexOf('I')>=0||text.indexOf('N')>=0||
				text.indexOf('X')>=0||text.indexOf('P')>=0||
				text.indexOf('x')>=0||text.indexOf('p')>=0
			)
			{
				throw new NumberFormatException();
			}

			try
			{
				// A trailing D or F suffix is accepted by Double.parseDouble, so such text goes to
				// NumberParser instead; if that throws too, the outer catch sends it to the
				// operator scans.
				if( text.indexOf('D')>=0||text.indexOf('F')>=0
				)
				{
					throw new NumberFormatException();
				}

				double number = Double.parseDouble(text);

				nodes[b].store( e, 0, new Complex(number) );

				return new Result( new Complex(number) );
			}

			catch( NumberFormatException ignored )
			{
				double number = NumberParser.parseNumber( text );
				nodes[b].store( e, 0, new Complex(number) );

				return new Result( new Complex(number) );
			}
		}

		catch( NumberFormatException ignored )
		{
			// not a number: evaluate it as an operator expression below
		}

		// Scanning from the right splits at the last + or -, which makes them left-associative:
		// "5-3-1" becomes (5-3)-1 = 1. Stopping before b leaves a leading sign to the unary checks
		// below.
		for( int k=e; k>b; k-- )
		{
			type = expr.charAt( k );

			if( nesting[k]==nesting[b] && isBinaryOperator(k) )
			{
				switch( type )
				{
					case '+':
					{
						nodes[b].mark( e, 1, k );

						left = parse( b, k-1, z );
						if( left.isError() )
							return left;

						right = parse( k+1, e, z );
						if( right.isError() )
							return right;

						return new Result( Complex.add( left.value, right.value ) );
					}

					case '-':
					{
						nodes[b].mark( e, 3, k );

						left = parse( b, k-1, z );
						if( left.isError() )
							return left;

						right = parse( k+1, e, z );
						if( right.isError() )
							return right;

						return new Result( Complex.sub( left.value, right.value ) );
					}
				}
			}
		}

		// A leading sign is handled only when no binary + or - exists, and before ^ is looked for,
		// so "-2^2" gives -(2^2) = -4.
		if( expr.charAt(b)=='+' )
		{
			nodes[b].mark( e, 2, -1 );

			return parse( b+1, e, z );
		}

		if( expr.charAt(b)=='-' )
		{
			nodes[b].mark( e, 4, -1 );

			left = parse( b+1, e, z );

			if( left.isError() )
				return left;

			return new Result( Complex.negate( left.value ) );
		}

		// Multiplicative operators are also split at the rightmost match, so "8/4/2" gives (8/4)/2
		// = 1.
		for( int k=e; k>b; k-- )
		{
			if( nesting[k]==nesting[b] )
			{
				switch( expr.charAt(k) )
				{
					case '!':
					{
						nodes[b].mark( e, 14, k );

						left = parse( b, k-1, z );
						if( left.isError() )
							return left;

						// The '!' must end the span, and only the real part is checked to be a
						// non-negative whole number before factorial is called.
						if( k!=e )
						{
							right = new Result( 1 );
							right.setMessage( "无法计算 “"+text+"”" );

							return right;
						}

						value = left.value;
						if( value.re%1.0!=0||value.re<0 )
						{
							left = new Result( 1 );
							left.setMessage( "阶乘只能作用于自然数" );

							return left;
						}

						return factorial( value );
					}

					case '/':
					{
						nodes[b].mark( e, 6, k );

						left = parse( b, k-1, z );
						if( left.isError() )
							return left;

						right = parse( k+1, e, z );
						if( right.isError() )
							return right;

						return new Result( Complex.div( left.value, right.value ) );
					}

					case '•':
					case '*':
					{
						nodes[b].mark( e, 5, k );

						left = parse( b, k-1, z );
						if( left.isError() )
							return left;

						right = parse( k+1, e, z );
						if( right.isError() )
							return right;

						return new Result( Complex.mul( left.value, right.value ) );
					}

					default:
					{
						// implicit multiplication: the right factor starts at k
						if( isImplicitMultiplication(k) )
						{
							nodes[b].mark( e, 7, k );

							left = parse( b, k-1, z );
							if( left.isError() )
								return left;

							right = parse( k, e, z );
							if( right.isError() )
								return right;

							return new Result( Complex.mul( left.value, right.value ) );
						}
					}
				}
			}
		}

		// Scanning from the left splits at the first '^', so powers group to the right: "2^3^2"
		// gives 2^9 = 512.
		for( int k=b; k<=e; k++ )
		{
			if(
				nesting[k]==nesting[b]&&
				expr.charAt(k)=='^'
			)
			{
				nodes[b].mark( e, 8, k );

				left = parse( b, k-1, z );
				if( left.isError() )
					return left;

				right = parse( k+1, e, z );
				if( right.isError() )
					return right;

				return new Result( Complex.pow( left.value, right.value ) );
			}
		}

		// '√' is reached only when no '^' exists at this level, so "√4^2" splits at '^' as (√4)^2
		// = 4.
		if( expr.charAt(b)=='√' )
		{
			nodes[b].mark( e, 9, -1 );

			left = parse( b+1, e, z );

			if( left.isError() )
				return left;

			return new Result( Complex.sqrt( left.value ) );
		}

		// A span wrapped in parentheses is unwrapped; any other span ending in ')' is taken as a
		// function call such as "sin(x)". Sums and products of bracketed groups were already split
		// by the scans above.
		if( expr.charAt(e)==')' )
		{
			if( expr.charAt(b)=='(' )
			{
				nodes[b].mark( e, 13, -1 );

				return parse( b+1, e-1, z );
			}

			nodes[b].mark( e, 11, -1 );

			return evaluateFunction( b, e, z );
		}

		left = new Result( 1 );
		left.setMessage( "无法计算 “"+text+"”" );

		return left;
	}

	// The other fragments of this evaluator, joined by the entry point's preprocess().
	public calculator.app.core.math.expression.complex.eval.ComplexFunctionSampler entry;
	public calc.app.core.math.parser.eval.expr.ComplexFunctionSampler functions;
	public calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler scanner;

	// the value "reg" stands for
	public Complex register = new Complex( 0 );

	/**
	 * A cache hit of type 11 comes here again, so parseCall splits the name from its arguments on
	 * every evaluation.
	 */
	public Result evaluateFunction( int b, int e, Complex z )
	{
		return functions.parseCall( b, e, z );
	}

	// A '+' or '-' that is neither a sign, as in "2*-3", nor an exponent's sign, as in "1.5E-7".
	public boolean isBinaryOperator( int k )
	{
		// Callers pass only k > b, so k-1 is always a valid index.
		return !entry.isExponentSign( k )&&expr.charAt( k-1 )!='E';
	}

	public boolean isImplicitMultiplication( int k )
	{
		// k is the first character of the right factor, not an operator.
		return scanner.needsImplicitMultiply( k );
	}

	public Result factorial( Complex x )
	{
		// parse checks beforehand that the real part is a non-negative whole number.
		return entry.factorial( x );
	}
}
