/*
 * Runs text expressions through MathEngine.evaluate and checks the strings it returns, then drives
 * the x-expression parser built by parserOf through parsing, derivatives, limits, roots, primality
 * and integrals. evaluate answers with a two-element array whose second entry is the flag "false"
 * for a value or "true" for a message, and value and assertMessage check that flag.
 * AngleSettings.angleMode is static state shared by every test, so it is reset before each one.
 * Results are compared as strings, so ten-decimal rounding and the "∞", "nan" and "a+b*i" forms
 * are part of what is checked.
 */
package app.math.expression.parser.calculator.engine.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.engine.core.function.math.eval.Result;

import org.junit.Before;
import org.junit.Test;

public class MathEngineTest {

    /**
     * The text evaluate puts in the value slot for a factorial too large to show.
     * factorialIsExactAndBounded expects it paired with the flag "false", so assertMessage cannot
     * check it.
     */
    private static final String TOO_BIG = "\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4";

    /**
     * The expression is the assertion text, so a failing case names its input.
     */
    private static String value(String expression) {
        String[] result = MathEngine.evaluate(expression);
        assertEquals(expression, "false", result[1]);
        return result[0];
    }

    private static void assertMessage(String expression) {
        assertEquals(expression, "true", MathEngine.evaluate(expression)[1]);
    }

    @Before
    public void degrees() {
        // Mode 2 is the degree mode these tests assume, since sin(30) must give 0.5. It is reset
        // before every test because radianModeFollowsAngleSettings sets the static field to 1,
        // which would otherwise carry into later tests.
        AngleSettings.angleMode = 2;
    }

    @Test
    public void precedenceAndAssociativity() {
        assertEquals("24", value("12+3*4"));
        // Subtraction groups left: (8-3)-2 = 3, whereas 8-(3-2) would give 7.
        assertEquals("3", value("8-3-2"));
        // Power groups right: 2^(3^2) = 2^9 = 512, whereas (2^3)^2 would give 64.
        assertEquals("512", value("2^3^2"));
        assertEquals("-6", value("2*-3"));
        assertEquals("2.5", value("5/2"));
    }

    @Test
    public void implicitProductsPercentAndBrackets() {
        assertEquals("14", value("2(3+4)"));
        // A number written before π multiplies it: 2 × 3.14159265358... is shown rounded to ten
        // decimals.
        assertEquals("6.2831853072", value("2\u03c0"));
        // Percent divides by 100, so 50% is 0.5.
        assertEquals("0.5", value("50%"));
        assertEquals("-5", value("(-5)"));
    }

    @Test
    public void degreeModeTrigConvertsInverseResults() {
        assertEquals("0.5", value("sin(30)"));
        // Inverse functions answer in degrees in this mode: asin(0.5) gives 30 rather than about
        // 0.5236.
        assertEquals("30", value("asin(0.5)"));
        assertEquals("60", value("acos(0.5)"));
        assertEquals("45", value("acot(1)"));
        assertEquals("45", value("atan(1)"));
        // tan(90) is reported as a message, not as a huge number.
        assertMessage("tan(90)");
    }

    @Test
    public void radianModeFollowsAngleSettings() {
        AngleSettings.angleMode = 1;
        assertEquals("1.5707963268", value("asin(1)"));
        assertEquals("-1", value("cos(\u03c0)"));
        // An out-of-domain asin yields "nan" as a value, with flag "false", not as a message.
        assertEquals("nan", value("asin(2)"));
    }

    @Test
    public void calculatorFunctions() {
        assertEquals("1", value("remn(7,3)"));
        assertEquals("25", value("5^2"));
        assertEquals("3", value("cbrt(27)"));
        assertEquals("3", value("lg(1000)"));
        assertEquals("1", value("ln(e)"));
    }

    @Test
    public void factorialIsExactAndBounded() {
        // 10! is exact and printed without a decimal part.
        assertEquals("3628800", value("10!"));
        assertArrayEquals(new String[]{TOO_BIG, "false"}, MathEngine.evaluate("100!"));
        assertMessage("2.5!");
    }

    @Test
    public void infiniteAndUndefinedResultsReachTheCalculatorChecks() {
        assertEquals("-\u221e", value("ln(0)"));
        assertEquals("\u221e", value("1/0"));
        // 0/0 prints both parts of a complex number as nan, while 1/0 and ln(0) print a signed
        // infinity.
        assertEquals("nan+nan*i", value("0/0"));
    }

    @Test
    public void malformedInputGivesAMessage() {
        assertMessage("sin(30");
        assertMessage("5+");
        assertMessage("foo(1)");
        assertMessage("remn(7)");
    }

    @Test
    public void engineNotationFromAnEarlierResultIsRead() {
        // E-notation input is read back, and 3e-7 is printed without an exponent.
        assertEquals("0.0000003", value("1.5E-7*2"));
        assertEquals("24000000", value("1.2E7*2"));
    }

    // The parser of x-expressions, joined as the entry point's preprocess() joins it.
    private static calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parserOf(String expression) {
        calculator.app.core.math.expression.complex.eval.ComplexFunctionSampler entry =
                new calculator.app.core.math.expression.complex.eval.ComplexFunctionSampler(expression);
        // The flag is set before preprocess(), and the parser is read only after that call.
        entry.running = true;
        entry.preprocess();
        return entry.parser;
    }

    @Test
    public void logarithmToABase() {
        // Log base 2 of 8 is 3.
        assertEquals("3", Complex.logBase(new Complex(8), new Complex(2)).toString());
    }

    @Test
    public void aCachedSpanThatNowFailsReportsTheError() {
        // The two int arguments to parse and to the functions below are the first and last
        // character index of the expression. "x!+1" has four characters, so its span is 0..3.
        calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser = parserOf("x!+1");
        // With x = 3 the span gives 3! + 1 = 7. The same span is then parsed with 2.5, where the
        // factorial fails and must report its message instead of a remembered value.
        assertEquals("7", parser.parse(0, 3, new Complex(3)).value.toString());
        Result again = parser.parse(0, 3, new Complex(2.5));
        assertTrue(again.isError());
        assertEquals("\u9636\u4e58\u53ea\u80fd\u4f5c\u7528\u4e8e\u81ea\u7136\u6570", again.message);
    }

    @Test
    public void derivativeAndLimit() {
        // The derivative of x*x at 3 along direction 1 is 2·3 = 6. It is found numerically, so it
        // is checked to 1e-6.
        Result slope = parserOf("x*x").functions.directionalDerivative(0, 2, new Complex(3), new Complex(1));
        assertEquals(6, slope.value.re, 1e-6);
        // (x*x-1)/(x-1) is 0/0 at 1 but tends to x+1 = 2. Its 13 characters give the span 0..12,
        // and a clean limit has code 0 and no message.
        Result limit = parserOf("(x*x-1)/(x-1)").functions.limit(0, 12, new Complex(1));
        assertEquals(0, limit.getCode());
        assertEquals("2", limit.value.toString());
        assertNull(limit.message);
    }

    @Test
    public void rootsAndPrimes() {
        // The Newton step from 0.5 lands exactly on 0, so the first ranked secant step is NaN.
        assertTrue(parserOf("\u221a(x*x)+x").functions.root(0, 7, new Complex(0.5)).isError());
        // Starting from 1, the search on x*x-4 settles on the positive root 2.
        assertEquals("2", parserOf("x*x-4").functions.root(0, 4, new Complex(1)).value.toString());
        // isPrime rejects a non-integer such as 5.5.
        assertEquals("false", parserOf("x").functions.isPrime(new Complex(5.5)).toString());
        assertEquals("true", parserOf("x").functions.isPrime(new Complex(7)).toString());
    }

    @Test
    public void integrals() {
        Result square = parserOf("x*x").functions.integral(0, 2, new Complex(0), new Complex(1));
        // The integral of x*x from 0 to 1 is 1/3, shown to ten decimals, and no warning is
        // attached.
        assertEquals("0.3333333333", square.value.toString());
        assertNull(square.message);
        // The kink at 0 keeps one segment from settling before the depth limit, which warns.
        Result kink = parserOf("\u221a(x*x)").functions.integral(0, 5, new Complex(-1), new Complex(2));
        // √(x*x) is |x|, whose integral from -1 to 2 is 0.5 + 2 = 2.5. The value is still returned
        // alongside the warning message.
        assertEquals("2.5", kink.value.toString());
        assertEquals("\u67d0\u4e9b\u60c5\u51b5\u4e0b\u51fd\u6570\u5931\u6548", kink.message);
        // (1/x)! fails at x = -0.5 and at x = 0, which the swapped and the split integrals reach.
        calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser = parserOf("(1/x)!");
        assertTrue(parser.functions.integral(0, 5, new Complex(Double.NEGATIVE_INFINITY), new Complex(-0.5)).isError());
        // Complex.INF is accepted as an upper bound.
        assertTrue(parser.functions.integral(0, 5, new Complex(Double.NEGATIVE_INFINITY), Complex.INF).isError());
    }
}
