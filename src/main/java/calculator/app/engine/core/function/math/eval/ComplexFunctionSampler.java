package calculator.app.engine.core.function.math.eval;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;

public class ComplexFunctionSampler
{
	public Node[] nodes;

	public volatile boolean active;
	public boolean finished = false;

	public String expr;
	// nesting level of each character of expr
	public int[] ops;

	// Evaluates expr[b..e] for the variable value z; the operator chosen for a span is
	// remembered in nodes[b] so that later evaluations can skip the scan.
	public Result parse( int b, int e, Complex z )
	{
		Result REK, PAR;
		Span MID;

		String strMID;

		int type;

		if(!active)
			return new Result( 2 );

		if( b>e )
		{
			REK = new Result( 1 );
			REK.setMessage( "表达式语法错误" );
			return REK;
		}

		// A span that was evaluated before reuses the operator recorded in nodes[b], skipping the
		// scans below.
		MID = nodes[b].find( e );

		if( MID!=null )
		{
			type = MID.type;

			switch( type )
			{
				// Type 0 holds a parsed number and type 10 a named constant, so the stored value
				// is returned as is.
				case 0:
				case 10:
				{
					return new Result( MID.value );
				}

				case 1:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					PAR = parse( MID.position+1, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.add( REK.value, PAR.value ) );
				}

				case 2:
				{
					return parse( b+1, e, z );
				}

				case 3:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					PAR = parse( MID.position+1, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.sub( REK.value, PAR.value ) );
				}

				case 4:
				{
					REK = parse( b+1, e, z );
					if( REK.isError() )
						return REK;

					return new Result( Complex.negate( REK.value ) );
				}

				case 5:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					PAR = parse( MID.position+1, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.mul( REK.value, PAR.value ) );
				}

				case 6:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					PAR = parse( MID.position+1, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.div( REK.value, PAR.value ) );
				}

				case 7:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					// Implicit multiplication puts the right factor at position itself, because no
					// operator character sits between the factors.
					PAR = parse( MID.position, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.mul( REK.value, PAR.value ) );
				}

				case 8:
				{
					REK = parse( b, MID.position-1, z );
					if( REK.isError() )
						return REK;

					PAR = parse( MID.position+1, e, z );
					if( PAR.isError() )
						return PAR;

					return new Result( Complex.pow( REK.value, PAR.value ) );
				}

				case 9:
				{
					REK = parse( b+1, e, z );
					if( REK.isError() )
						return REK;

					return new Result( Complex.sqrt( REK.value ) );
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

		strMID = expr.substring( b, e+1 );

		if( strMID.equals("x") && (z.isValid()||z.isDefined()) )
		{
			return new Result( z );
		}

		if( strMID.equals("reg") )
		{
			return new Result( register );
		}

		// Surrounding spaces and line breaks are trimmed one character per call, and only after
		// the exact matches for "x" and "reg" have failed.
		if( expr.charAt(b)==' '||expr.charAt(b)=='\n'||expr.charAt(b)=='\r' )
		{
			return parse( b+1, e, z );
		}

		if( expr.charAt(e)==' '||expr.charAt(e)=='\n'||expr.charAt(e)=='\r' )
		{
			return parse( b, e-1, z );
		}

		Complex x1;

		x1 = null;

		if( strMID.equals("e") )
		{
			x1 = Complex.E;
		}

		else if( strMID.equals("π") )
		{
			x1 = Complex.PI;
		}

		else if( strMID.equals("i") )
		{
			x1 = Complex.I;
		}

		else if( strMID.equals("∞") )
		{
			x1 = Complex.INF;
		}

		else if( strMID.equals("°") )
		{
			x1 = new Complex( Math.PI/180 );
		}

		else if( strMID.equals("%") )
		{
			x1 = new Complex( 0.01 );
		}

		else
		{
			String constant = (String) Constants.getMap().get( strMID );

			if( constant!=null )
			{
				x1 = new Complex( constant );
			}
		}

		if( x1!=null )
		{
			nodes[b].store( e, 10, x1 );

			return new Result( x1 );
		}

		try
		{
			// Letters that Double.parseDouble would accept, such as exponent, hex or
			// "NaN"/"Infinity" spelling, are rejected here, so such text falls through to the
			// operator scans instead of becoming a number.
			if( strMID.indexOf('e')>=0||
				strMID.indexOf('I')>=0||strMID.indexOf('N')>=0||
				strMID.indexOf('X')>=0||strMID.indexOf('P')>=0||
				strMID.indexOf('x')>=0||strMID.indexOf('p')>=0
			)
			{
				throw new NumberFormatException();
			}

			try
			{
				// A 'D' or 'F' suffix is routed to NumberParser rather than accepted by
				// Double.parseDouble.
				if( strMID.indexOf('D')>=0||strMID.indexOf('F')>=0
				)
				{
					throw new NumberFormatException();
				}

				double number = Double.parseDouble(strMID);

				nodes[b].store( e, 0, new Complex(number) );

				return new Result( new Complex(number) );
			}

			catch( NumberFormatException NFE )
			{
				double number = NumberParser.parseNumber( strMID );
				nodes[b].store( e, 0, new Complex(number) );

				return new Result( new Complex(number) );
			}
		}

		catch( NumberFormatException NFE )
		{
			// not a number: evaluate it as an operator expression below
		}

		// The scan runs right to left, so the rightmost '+' or '-' at the span's own nesting level
		// splits it. For example, "8-3-2" splits at the last '-', giving (8-3)-2 = 3, which keeps
		// left associativity. The position b itself is never a split point, so a leading sign is
		// left to the unary cases below.
		for( int k=e; k>b; k-- )
		{
			type = expr.charAt( k );

			if( ops[k]==ops[b] && isBinaryOperator(k) )
			{
				switch( type )
				{
					case '+':
					{
						nodes[b].mark( e, 1, k );

						REK = parse( b, k-1, z );
						if( REK.isError() )
							return REK;

						PAR = parse( k+1, e, z );
						if( PAR.isError() )
							return PAR;

						return new Result( Complex.add( REK.value, PAR.value ) );
					}

					case '-':
					{
						nodes[b].mark( e, 3, k );

						REK = parse( b, k-1, z );
						if( REK.isError() )
							return REK;

						PAR = parse( k+1, e, z );
						if( PAR.isError() )
							return PAR;

						return new Result( Complex.sub( REK.value, PAR.value ) );
					}
				}
			}
		}

		// A leading sign is handled only after binary '+' and '-', so "-2*3" negates the product
		// instead of producing a sign for the 2 alone.
		if( expr.charAt(b)=='+' )
		{
			nodes[b].mark( e, 2, -1 );

			return parse( b+1, e, z );
		}

		if( expr.charAt(b)=='-' )
		{
			nodes[b].mark( e, 4, -1 );

			REK = parse( b+1, e, z );

			if( REK.isError() )
				return REK;

			return new Result( Complex.negate( REK.value ) );
		}

		// '!', '/', '*' and implicit multiplication share one rightmost scan, which makes them the
		// same precedence level and left associative.
		for( int k=e; k>b; k-- )
		{
			if( ops[k]==ops[b] )
			{
				switch( expr.charAt(k) )
				{
					case '!':
					{
						nodes[b].mark( e, 14, k );

						REK = parse( b, k-1, z );
						if( REK.isError() )
							return REK;

						// The factorial must be the last character of the span; text after '!' is
						// an error.
						if( k!=e )
						{
							PAR = new Result( 1 );
							PAR.setMessage( "无法计算 “"+strMID+"”" );

							return PAR;
						}

						x1 = REK.value;
						// Only the real part is checked, so the factorial accepts any value whose
						// real part is a whole number of zero or more.
						if( x1.re%1.0!=0||x1.re<0 )
						{
							REK = new Result( 1 );
							REK.setMessage( "阶乘只能作用于自然数" );

							return REK;
						}

						return factorial( x1 );
					}

					case '/':
					{
						nodes[b].mark( e, 6, k );

						REK = parse( b, k-1, z );
						if( REK.isError() )
							return REK;

						PAR = parse( k+1, e, z );
						if( PAR.isError() )
							return PAR;

						return new Result( Complex.div( REK.value, PAR.value ) );
					}

					case '•':
					case '*':
					{
						nodes[b].mark( e, 5, k );

						REK = parse( b, k-1, z );
						if( REK.isError() )
							return REK;

						PAR = parse( k+1, e, z );
						if( PAR.isError() )
							return PAR;

						return new Result( Complex.mul( REK.value, PAR.value ) );
					}

					default:
					{
						// implicit multiplication: the right factor starts at k
						if( isImplicitMultiplication(k) )
						{
							nodes[b].mark( e, 7, k );

							REK = parse( b, k-1, z );
							if( REK.isError() )
								return REK;

							PAR = parse( k, e, z );
							if( PAR.isError() )
								return PAR;

							return new Result( Complex.mul( REK.value, PAR.value ) );
						}
					}
				}
			}
		}

		// '^' is searched left to right, so "2^3^2" splits at the first '^' as 2^(3^2) = 512,
		// which makes it right associative.
		for( int k=b; k<=e; k++ )
		{
			if(
				ops[k]==ops[b]&&
				expr.charAt(k)=='^'
			)
			{
				nodes[b].mark( e, 8, k );

				REK = parse( b, k-1, z );
				if( REK.isError() )
					return REK;

				PAR = parse( k+1, e, z );
				if( PAR.isError() )
					return PAR;

				return new Result( Complex.pow( REK.value, PAR.value ) );
			}
		}

		if( expr.charAt(b)=='√' )
		{
			nodes[b].mark( e, 9, -1 );

			REK = parse( b+1, e, z );

			if( REK.isError() )
				return REK;

			return new Result( Complex.sqrt( REK.value ) );
		}

		// A span ending in ')' is a bracketed group if it also starts with '(', and otherwise is
		// taken as a function call.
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

		REK = new Result( 1 );
		REK.setMessage( "无法计算 “"+strMID+"”" );

		return REK;
	}

	// The other fragments of this evaluator, joined by the entry point's preprocess().
	public calculator.app.core.math.expression.complex.eval.ComplexFunctionSampler entry;
	public calc.app.core.math.parser.eval.expr.ComplexFunctionSampler functions;
	public calc.app.math.complex.numeric.eval.core.ComplexFunctionSampler scanner;

	// the value "reg" stands for
	public Complex register = new Complex( 0 );

	public Result evaluateFunction( int b, int e, Complex z )
	{
		return functions.parseCall( b, e, z );
	}

	// A '+' or '-' that is neither a sign, as in "2*-3", nor an exponent's sign, as in "1.5E-7".
	public boolean isBinaryOperator( int k )
	{
		return !entry.isExponentSign( k )&&expr.charAt( k-1 )!='E';
	}

	public boolean isImplicitMultiplication( int k )
	{
		return scanner.needsImplicitMultiply( k );
	}

	public Result factorial( Complex x )
	{
		return entry.factorial( x );
	}
}
