package com.viaudi.calc.history;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The numbers entered so far and the operator after each one; format() writes them out as the
 * expression line, e.g. "1,200 + 3".
 */
public class ExpressionHistory {

    public final List<BigDecimal> numbers = new ArrayList<>();
    /**
     * operators.get(i) follows numbers.get(i). This list may be as long as numbers or one shorter.
     */
    public final List<Object> operators = new ArrayList<>();

    public boolean isEmpty() {
        return numbers.isEmpty();
    }

    public void clear() {
        numbers.clear();
        operators.clear();
    }

    public String format(NumberFormat formatter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(formatter.format(numbers.get(i)));
            // With numbers [1200, 3], operators ["+"] give "1,200 + 3" and ["+", "×"] give "1,200
            // + 3 ×".
            if (i < operators.size()) {
                out.append(' ').append(operators.get(i));
            }
        }
        return out.toString();
    }
}
