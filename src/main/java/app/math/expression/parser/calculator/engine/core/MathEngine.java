package app.math.expression.parser.calculator.engine.core;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import calculator.app.core.math.expression.complex.eval.ComplexFunctionSampler;
import calculator.app.engine.core.function.math.eval.Result;

// The calculator's entry to the evaluator.
public class MathEngine {

    // Returns {text, "true" when the text is a message to show as it is, else "false"}. The text is
    // the value, "\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4" for a factorial over
    // 99, or "\u8868\u8fbe\u5f0f\u9519\u8bef" when there is no value and no message.
    public static String[] evaluate(String expression) {
        // AngleSettings counts 1 for radians and 2 for degrees; Complex counts 0 and 1.
        Complex.angleMode = AngleSettings.angleMode == 2 ? 1 : 0;
        Result result = new ComplexFunctionSampler(expression).evaluate();
        if (result.getCode() == 4) {
            return new String[]{"\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4", "false"};
        }
        if (result.getCode() == 0 && (result.message == null || !result.value.isNaN())) {
            return new String[]{result.value.toString(), "false"};
        }
        if (result.getCode() <= 1 && result.message != null) {
            return new String[]{result.message, "true"};
        }
        return new String[]{"\u8868\u8fbe\u5f0f\u9519\u8bef", "false"};
    }
}
