/*
 * Keeps the number being typed as a BigDecimal and turns key presses into display updates sent to
 * a Listener. Digits, the decimal point and backspace edit value through its plain text from
 * valueText, while fractionDigits tracks how many digits follow the point so trailing zeros and a
 * bare point survive. updateDisplay formats the value for onDisplay, and publishDisplay sends the
 * history's formatted expression to onExpression. Each key method first calls ensureInitialized,
 * and the editing keys also call prepareValue, which starts a new entry depending on the cleared
 * flag.
 */
package ud569ud569ru30deu30deub108.uc5d0u30deu30b1u30b1.uc5d0ud569ud569ub108ub108u30de.u30b1u30derud569u30der;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.viaudi.calc.history.ExpressionHistory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CalcController {

    private static final int ERROR_NONE = -1;

    public interface Listener {
        public void onExpression(String expression);

        public void onDisplay(String number);
    }

    public Listener listener;
    public @NonNull ExpressionHistory history;
    public @NonNull NumberFormat formatter;
    public @Nullable BigDecimal value;
    // -1 while no decimal point has been entered
    public int fractionDigits;
    public int errorState;
    public boolean showEquals;
    /**
     * freshInput false makes the next key press empty the history first; cleared false makes the
     * next edit start a new value instead of changing the shown one.
     */
    public boolean freshInput;
    public boolean cleared;

    public CalcController() {
        formatter = NumberFormat.getInstance();
        // Integer digits are not capped, so large values keep every digit, while fractions show up
        // to 10 places.
        formatter.setMaximumIntegerDigits(Integer.MAX_VALUE);
        formatter.setMaximumFractionDigits(10);
        history = new ExpressionHistory();
        fractionDigits = -1;
    }

    /**
     * Works in three stages: a value not yet being edited is dropped, an edited value loses its
     * last character, and with no value the last number and operator come back from the history
     * for editing.
     */
    public void backspace() {
        ensureInitialized();
        if (clearError()) {
            return;
        }
        showEquals = false;
        if (!cleared) {
            value = null;
            cleared = true;
        } else if (value != null) {
            String text = valueText();
            // Dropping one character keeps fractionDigits in step: 1.25 with 2 becomes 1.2 with 1,
            // and 1. with 0 becomes 1 with -1.
            text = text.substring(0, text.length() - 1);
            try {
                value = new BigDecimal(text);
                if (fractionDigits >= 0) {
                    fractionDigits--;
                }
            } catch (NumberFormatException e) {
                value = null;
                fractionDigits = -1;
            }
        } else if (!history.isEmpty()) {
            value = history.numbers.remove(history.numbers.size() - 1);
            history.operators.remove(history.operators.size() - 1);
            // The restored number's scale becomes fractionDigits, and scale 0 means no decimal
            // point.
            fractionDigits = value.scale();
            if (fractionDigits == 0) {
                fractionDigits = -1;
            }
            publishDisplay();
        }
        updateDisplay();
    }

    public void onDecimalPoint() {
        ensureInitialized();
        prepareValue();
        // A second point does nothing because fractionDigits is no longer -1; with no value yet
        // the entry becomes 0, so the display reads 0 followed by a point.
        if (fractionDigits == -1) {
            if (value == null) {
                value = BigDecimal.ZERO;
            }
            fractionDigits = 0;
            updateDisplay();
        }
    }

    public final void publishDisplay() {
        String expression = history.format(formatter);
        if (showEquals) {
            expression += " =";
        }
        if (listener != null) {
            listener.onExpression(expression);
        }
    }

    /**
     * Returns true when an error was pending, so the caller spends that key press on dismissing
     * it.
     */
    public final boolean clearError() {
        if (errorState != ERROR_NONE) {
            errorState = ERROR_NONE;
            updateDisplay();
            return true;
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void reset() {
        history.clear();
        value = null;
        fractionDigits = -1;
        errorState = ERROR_NONE;
        showEquals = false;
        cleared = false;
        freshInput = true;
    }

    public final void prepareValue() {
        clearError();
        if (!cleared) {
            value = null;
            cleared = true;
            fractionDigits = -1;
        }
    }

    public final void ensureInitialized() {
        if (!freshInput) {
            history.clear();
            freshInput = true;
            showEquals = false;
            publishDisplay();
        }
    }

    public final void updateDisplay() {
        String number = null;
        BigDecimal value = this.value;
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        if (value != null) {
            // NumberFormat drops trailing fraction zeros, so the minimum is raised to the typed
            // count for this call and then restored: 1.50 with 2 digits shows 1.50, not 1.5.
            if ((fractionDigits > 0) &&
                    (formatter.getMinimumFractionDigits() < fractionDigits)) {
                int prev = formatter.getMinimumFractionDigits();
                formatter.setMinimumFractionDigits(fractionDigits);
                number = formatter.format(value);
                formatter.setMinimumFractionDigits(prev);
            } else if ((fractionDigits == 0)
                    && (formatter.getMinimumFractionDigits() == 0)
                    && (formatter instanceof DecimalFormat)) {
                // a decimal point without digits yet: show a trailing separator
                DecimalFormat decimalFormat = (DecimalFormat) formatter;
                char decimalSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
                // The sign decides which suffix gets the separator, so zero counts as positive.
                if (value.compareTo(BigDecimal.ZERO) >= 0) {
                    String positiveSuffix = decimalFormat.getPositiveSuffix();
                    decimalFormat.setPositiveSuffix(decimalSeparator + positiveSuffix);
                    number = formatter.format(value);
                    decimalFormat.setPositiveSuffix(positiveSuffix);
                } else {
                    String negativeSuffix = decimalFormat.getNegativeSuffix();
                    decimalFormat.setNegativeSuffix(decimalSeparator + negativeSuffix);
                    number = formatter.format(value);
                    decimalFormat.setNegativeSuffix(negativeSuffix);
                }
            } else {
                number = formatter.format(value);
            }
        }
        if (listener != null) {
            listener.onDisplay(number);
        }
    }

    /**
     * Appends to the plain text and reparses: 0 with fractionDigits 0 gives text 0., which gains 5
     * to become 0.5 with fractionDigits 1; without a point, 0 then 5 parses as 5.
     */
    public void appendDigit(int digit) {
        ensureInitialized();
        prepareValue();
        String text = valueText();
        if (text.indexOf('.') != -1) {
            fractionDigits++;
        }
        text += digit;
        value = new BigDecimal(text);
        updateDisplay();
    }

    /**
     * Clears the whole expression, not just the entry, then refreshes both lines; a pending error
     * is only dismissed.
     */
    public void clearEntry() {
        ensureInitialized();
        if (clearError()) {
            return;
        }
        reset();
        updateDisplay();
        publishDisplay();
    }

    public final String valueText() {
        if (value == null) {
            return "";
        } else {
            // RoundingMode.UNNECESSARY throws if digits would be lost, so fractionDigits must not
            // fall below the value's scale; -1 maps to scale 0.
            String text = value.setScale(Math.max(0, fractionDigits),
                    RoundingMode.UNNECESSARY).toPlainString();
            // A bare point stays in the text so that appendDigit sees it and backspace can remove
            // it.
            if (fractionDigits == 0) {
                text += ".";
            }
            return text;
        }
    }

}
