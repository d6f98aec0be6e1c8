package app.math.expression.parser.calculator.engine.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class MathEngineTest {

    private static final String TOO_BIG = "\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4";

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
        AngleSettings.angleMode = 2;
    }

    @Test
    public void precedenceAndAssociativity() {
        assertEquals("24", value("12+3*4"));
        assertEquals("3", value("8-3-2"));
        assertEquals("512", value("2^3^2"));
        assertEquals("-6", value("2*-3"));
        assertEquals("2.5", value("5/2"));
    }

    @Test
    public void implicitProductsPercentAndBrackets() {
        assertEquals("14", value("2(3+4)"));
        assertEquals("6.2831853072", value("2\u03c0"));
        assertEquals("0.5", value("50%"));
        assertEquals("-5", value("(-5)"));
    }

    @Test
    public void degreeModeTrigConvertsInverseResults() {
        assertEquals("0.5", value("sin(30)"));
        assertEquals("30", value("asin(0.5)"));
        assertEquals("60", value("acos(0.5)"));
        assertEquals("45", value("acot(1)"));
        assertMessage("tan(90)");
    }

    @Test
    public void radianModeFollowsAngleSettings() {
        AngleSettings.angleMode = 1;
        assertEquals("1.5707963268", value("asin(1)"));
        assertEquals("-1", value("cos(\u03c0)"));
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
        assertEquals("3628800", value("10!"));
        assertArrayEquals(new String[]{TOO_BIG, "false"}, MathEngine.evaluate("100!"));
        assertMessage("2.5!");
    }

    @Test
    public void infiniteAndUndefinedResultsReachTheCalculatorChecks() {
        assertEquals("-\u221e", value("ln(0)"));
        assertEquals("\u221e", value("1/0"));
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
        assertEquals("0.0000003", value("1.5E-7*2"));
        assertEquals("24000000", value("1.2E7*2"));
    }
}
