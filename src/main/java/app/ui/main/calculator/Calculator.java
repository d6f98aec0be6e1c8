/*
 * Turns keypad key strings into a calculator expression and its result, and pushes changes to a
 * CalculatorListener. input is the entry point: it sorts keys into digits, arithmetic operators,
 * functions, angle modes and "=", and folds the pending operator and the number being typed into
 * the expression. Most function keys then go to handleOperation. State lives in two parallel
 * strings: displayExpression, with grouping commas and display symbols, and evalExpression, with
 * raw digits for MathEngine. setListener must be called before input, since most paths call the
 * listener, and evaluate rewrites symbols into engine syntax and formats the outcome.
 */
package app.ui.main.calculator;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore;
import app.math.expression.parser.calculator.engine.core.AngleSettings;
import app.math.expression.parser.calculator.engine.core.MathEngine;

public class Calculator {

	/**
	 * Callbacks the calculator drives: showExpression gets the editing line, showResult the
	 * computed value, and setEquation the finished equation, either with "=" appended from
	 * closeParentheses or empty on clear.
	 */
	public interface CalculatorListener {
		void showExpression(String expr);
		void showResult(String result);
		void setEquation(String expr);
		void onSecondFunction();
	}
	
	public CalculatorListener listener;
	public String lastExpression = "";//expression shown as the equation once "=" is pressed
	public String displayExpression = "";//expression shown to the user, without the number being typed
	/**
	 * clearOrBackspace compares its argument against these two mutable instance fields with ==, so
	 * callers should pass one of them.
	 */
	public int MODE_CLEAR = 1;
	public int MODE_BACKSPACE = 2;
	/**
	 * Holds an arithmetic operator that has been typed but not yet appended; it joins both
	 * expressions only when the next operand, function key or "=" arrives.
	 */
	public String pendingOperator = "";
	/**
	 * input matches keys against these exact strings, and lastAngleMode records whichever of them
	 * was last pressed.
	 */
	public String degrees = "degrees";
	public String radians = "Radians";
	public String lastAngleMode = "Radians";
	/**
	 * US formatting groups with ',' and uses '.', which is why rawNumber is rebuilt by stripping
	 * ','; the maximum fraction digits set here persists across calls (30 while typing, the
	 * preference value in evaluate).
	 */
	public NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	public String currentNumber = "";//formatted number being typed
	public String rawNumber = "";//number being typed, without grouping separators
	public String evalExpression = "";//expression passed to the math engine
	/**
	 * Set by "!" when the typed number has more than two characters; evaluate then shows a fixed
	 * message instead of evaluating.
	 */
	public boolean overflow = false;
	/**
	 * True after "=", so the next digit starts a new expression instead of extending the result.
	 */
	public boolean resultShown = false;
	
	
	
	/**
	 * For function keys, input has already committed the operand to both expressions before
	 * calling this; ".", "%" and "+/-" instead work on the number still being typed.
	 */
	public final void handleOperation(String key) {
		String result[];
		if (key.equals(".")) {
			// A point goes onto the typed number if it has none. With no number being typed, it
			// goes onto the expression only if the expression holds no point anywhere.
			if (!currentNumber.isEmpty() && !currentNumber.contains(".")) {	
				currentNumber = currentNumber + ".";
				rawNumber = rawNumber + key;
			} else if (currentNumber.isEmpty() && !displayExpression.isEmpty()&& !displayExpression.contains(".")){
			
				displayExpression = displayExpression + ".";
				evalExpression = evalExpression + ".";
			}
			listener.showExpression(displayExpression + currentNumber);
		} else if (key.equals("=")) {
			if (!displayExpression.isEmpty()) {
				evaluate();
			}
		} else if (key.equals("+/-")) {
			// Negation is done by evaluating "0-" plus the raw number through MathEngine; an empty
			// number or "0" is skipped.
			if (!rawNumber.isEmpty()&& !rawNumber.equals("0")) {
				result = MathEngine.evaluate("0" + "-" + rawNumber);
				
				// An infinity, a NaN form or the engine's error sentinel shows that sentinel on
				// both views and leaves the typed number unchanged.
				if (result[0].equals("\u221e") || result[0].equals("\u8868\u8fbe\u5f0f\u9519\u8bef")||result[0].equals("nan+nan*i")||result[0].equals("Infinity")||result[0].equals("-Infinity")||result[0].equals("-\u221e")||result[0].equals("nan")) {	
					listener.showExpression("\u8868\u8fbe\u5f0f\u9519\u8bef");
					listener.showResult("\u8868\u8fbe\u5f0f\u9519\u8bef");
					
					return;
				}
				BigDecimal bigDecimalResult = new BigDecimal(result[0]);
				currentNumber = numberFormat.format(bigDecimalResult);
				// Example: raw "1234" gives engine "-1234", formatted "-1,234", and stripped back
				// to "-1234".
				rawNumber = currentNumber.replaceAll(",", "");
		
				// Only the display copy gets parentheses, so "5×" then "+/-" on "3" shows "5×(-3)"
				// while rawNumber stays "-3".
				if(Double.parseDouble(rawNumber) < 0) currentNumber = "(" + currentNumber + ")";
				
				listener.showExpression(displayExpression + currentNumber);
			} 
			// Drops a trailing ".0", e.g. "-3.0" becomes "-3"; the check requires the first ".0"
			// to be the last two characters.
			if(!rawNumber.isEmpty()&&rawNumber.indexOf(".0") == rawNumber.length()-2) rawNumber = rawNumber.replace(".0", "");
			
		} else if (key.equals("%")) {
			{
				if (!rawNumber.isEmpty()) {
					// The engine computes the percentage, and its formatted value replaces the
					// typed number.
					result = MathEngine.evaluate(rawNumber + "%");
					if (result[0].equals("\u221e") || result[0].equals("\u8868\u8fbe\u5f0f\u9519\u8bef")||result[0].equals("nan+nan*i")||result[0].equals("Infinity")||result[0].equals("-Infinity")||result[0].equals("-\u221e")||result[0].equals("nan")) {	
						
						
						listener.showExpression("\u8868\u8fbe\u5f0f\u9519\u8bef");
						listener.showResult("\u8868\u8fbe\u5f0f\u9519\u8bef");
						return;
					}
					
					BigDecimal bigDecimalResult = new BigDecimal(result[0]);
					currentNumber = numberFormat.format(bigDecimalResult);
					rawNumber = currentNumber.replaceAll(",", "");
							
					listener.showExpression(displayExpression + currentNumber);
				}
			}
		} else if (key.equals("tan")||key.equals("sin")||key.equals("cot")||key.equals("cos")||key.equals("tan-1")||key.equals("sin-1")||key.equals("cos-1")||key.equals("cot-1")) {
		
			// The name is rewritten for inverse functions in evaluate, and closeParentheses adds
			// the ")" if it is never typed.
			evalExpression = evalExpression + key + "(";
			displayExpression = displayExpression + key + "(";
			listener.showExpression(displayExpression);
		} else if (key.equals("lg")||key.equals("ln")) {
			evalExpression = evalExpression + key + "(";
			displayExpression = displayExpression + key + "(";
			listener.showExpression(displayExpression);
		} else if (key.equals("e") || key.equals("\u03c0")||key.equals("(")||key.equals(")")) {
			evalExpression = evalExpression + key;
			displayExpression = displayExpression + key;
			listener.showExpression(displayExpression);
		} else if (key.equals("x2")) {
			// "x2" and "x3" become "^2" and "^3" in both expressions.
			evalExpression = evalExpression + "^" + "2";
			displayExpression = displayExpression + "^" + "2";
			listener.showExpression(displayExpression);
		} else if (key.equals("x3")) {
			evalExpression = evalExpression + "^" + "3";
			displayExpression = displayExpression + "^" + "3";
			listener.showExpression(displayExpression);
		} else if (key.equals("2\u221a")||key.equals("^")||key.equals("\u221a")) {
			// Appended only after a digit, e or π, or onto an empty expression; since input
			// commits the typed number first, "3" then "^" gives "3^".
			if(canAppendOperand()){
				evalExpression = evalExpression  + key;
				displayExpression = displayExpression  + key;
				listener.showExpression(displayExpression);
			}
		} else if (key.equals("3\u221a")) {
			// The display shows the root sign while the engine receives cbrt(.
			evalExpression = evalExpression + "cbrt" + "(";
			displayExpression = displayExpression + "3\u221a" + "(";
			listener.showExpression(displayExpression);
		} else if (key.equals("mod")) {	
			if(canAppendOperand()){
				
				// evaluate later turns "mod" into "," and wraps the whole expression in remn(...).
				evalExpression = evalExpression + key;
				displayExpression = displayExpression + key;
				listener.showExpression(displayExpression);
				
			}
		} else if (key.equals("\u5927\u5199")) {
			// This key changes no state and is only forwarded to the listener.
			listener.onSecondFunction();
		} else if (key.equals("!")) {
			if(canAppendOperand()){
				// factorials of numbers with more than two digits are treated as out of range
				if(rawNumber.length() > 2) overflow = true;
				else overflow = false;
				evalExpression = evalExpression + key;
				displayExpression = displayExpression + key;
				listener.showExpression(displayExpression);
			}
		}
		
	}
		
	/**
	 * A Additional method for closing the remain parentheses.
	 */



	public final void closeParentheses() {
		
		// Counts '(' and ')' in lastExpression and in evalExpression separately and appends the
		// shortfall to each, e.g. "sin(30" has one open and no close, so it becomes "sin(30)".
		// When there are more closings, the loops do not run.
		int oparenCount = 0;
		int cparenCount = 0;	
		for (int i = 0; i < lastExpression.length(); i++) {
			if (lastExpression.charAt(i) == '(')
				oparenCount++;
			if (lastExpression.charAt(i) == ')')
				cparenCount++;
			
		}
		for (int i = oparenCount - cparenCount; i > 0; i--){
			lastExpression = lastExpression + ")";
			}
		oparenCount = 0;
		cparenCount = 0;	
		for (int i = 0; i < evalExpression.length(); i++) {
			if (evalExpression.charAt(i) == '(')
				oparenCount++;
			if (evalExpression.charAt(i) == ')')
				cparenCount++;
		}
		for (int i = oparenCount - cparenCount; i > 0; i--){
			evalExpression = evalExpression + ")";
		}
		listener.setEquation(lastExpression + "=");
	}
	
	
	/**
	 * Clear and backspace.
	 * 
	 * @param mode
	 *            MODE_CLEAR to clear everything, MODE_BACKSPACE to remove
	 *            the last character
	 */

	public void clearOrBackspace(int mode) {
		// The pending operator is committed first so backspace removes it like any other
		// character: "5" then "+" gives display "5+", and backspace puts "5" back into
		// currentNumber and empties the expression.
		displayExpression = displayExpression + pendingOperator;
		evalExpression = evalExpression + pendingOperator;
		pendingOperator = "";
		overflow = false;
		// overflow has just been cleared, so a clear leaves no stale flag.
		if (mode == MODE_CLEAR) { // Clear
			lastExpression = "";
			displayExpression = "";
			rawNumber = "";
			evalExpression = "";
			currentNumber = "";
			listener.showExpression("");
			listener.setEquation(lastExpression);
		} else if (mode == MODE_BACKSPACE) { // Backspace
			// The display side and the eval side are trimmed separately, because the display copy
			// holds grouping commas and the eval copy does not.
			if (!currentNumber.isEmpty()) {
				currentNumber = currentNumber.substring(0, currentNumber
						.length() - 1);
						
			} else if (!displayExpression.isEmpty()) {

				if (displayExpression.substring(displayExpression.length() - 1)
						.matches("[0-9]")) {
							
					// A trailing digit in the expression is removed on its own.
					displayExpression = displayExpression.substring(0,	displayExpression.length() - 1);} 
					
				else {
					// Otherwise the last character is dropped, and the run of digits, points or
					// commas before it becomes currentNumber again, so typing continues that
					// number.
					for(int i = displayExpression.length() - 1; i >= 0; i--){
						 // Reaching index 0 means everything before the last character is digits,
						 // points or grouping commas, so all of it returns to currentNumber and the
						 // expression becomes empty.
						 if(i == 0){
						
							 currentNumber = displayExpression.substring(
										0, displayExpression.length() - 1);	
									 
							displayExpression = "";
							break;
						 }else if(!displayExpression.substring(i-1, i).matches("[0-9.,]")){
							 currentNumber = displayExpression.substring(
										i, displayExpression.length() - 1);
								
								displayExpression = displayExpression.substring(
										0, i);
							break;
						 }
				} 
						
			}
			}
			// Same scan on the raw side, matching [0-9.] because evalExpression holds no commas.
			if (!rawNumber.isEmpty()) {
			
				rawNumber = rawNumber.substring(0, rawNumber.length() - 1);
				
			} else if (!evalExpression.isEmpty()) {
				if (evalExpression.substring(evalExpression.length() - 1)
						.matches("[0-9]")) {
					evalExpression = evalExpression.substring(0,evalExpression.length() - 1);
				} else {
					for(int i = evalExpression.length() - 1; i >= 0; i--){
						 if(i == 0){
							 rawNumber = evalExpression.substring(0,evalExpression.length() - 1);
							evalExpression = "";
							break;
						 }else if(!evalExpression.substring(i-1, i).matches("[0-9.]")){
							rawNumber = evalExpression.substring(
									i, evalExpression.length() - 1);
								
							evalExpression = evalExpression.substring(
									0, i);
							break;
						 }
				} 
						
			}
			}
			listener.showExpression(displayExpression + currentNumber);
		}
	}

	
	
	
	public final void evaluate() {
		
		
		
		
		
		// Set first, so the next digit clears the expression even after an error.
		resultShown = true;
		// closeParentheses then replaces this with the closed expression plus "=".
		listener.setEquation(lastExpression);
		closeParentheses();
		// convert display symbols into the engine's syntax
		evalExpression = evalExpression.replaceAll("\u00d7", "*");
		evalExpression = evalExpression.replaceAll("\u00f7", "/");
		// With the wrap at the next step, "7mod3" reaches the engine as "remn(7,3)".
		evalExpression = evalExpression.replaceAll("mod", ",");
		evalExpression = evalExpression.replaceAll("sin-1", "asin");
		evalExpression = evalExpression.replaceAll("cos-1", "acos");
		evalExpression = evalExpression.replaceAll("tan-1", "atan");
		evalExpression = evalExpression.replaceAll("cot-1", "acot");
	
		
		String result[]; // {value, "true" when the value is shown as is}
		
		try {
			if(overflow){
				// The flag covers this evaluation only; the next expression is checked afresh.
				overflow = false;
				listener.showExpression("\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4");
				listener.showResult("\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4");
			}else {
				// Only mod produces a comma here, so its presence selects the remn wrapper.
				if(evalExpression.contains(",")) result = MathEngine.evaluate("remn("+ evalExpression + ")");
			
				else result = MathEngine.evaluate(evalExpression);
				
			// When result[1] is "true", the value is shown unformatted and the expressions are
			// left alone.
			if (!result[1].equals("true")) {	
				
				if (result[0].equals("\u221e") || result[0].equals("\u8868\u8fbe\u5f0f\u9519\u8bef")||result[0].equals("nan+nan*i")||result[0].equals("Infinity")||result[0].equals("-Infinity")||result[0].equals("NaN")||result[0].equals("-\u221e")||result[0].equals("nan")) {	
					
					listener.showExpression("\u8868\u8fbe\u5f0f\u9519\u8bef");
					listener.showResult("\u8868\u8fbe\u5f0f\u9519\u8bef");
				}
				else if(result[0].contains("E")){
					
					
					// A result in exponent form replaces both expressions unformatted, so further
					// keys extend it.
					displayExpression = result[0];
					evalExpression = result[0];
					listener.showExpression(result[0]);
					listener.showResult(result[0]);
				} 
				else if(result[0].contains("\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4")){
					// This message goes only to the expression line.
					listener.showExpression(result[0]);
					
				}
				else {
						// The plain numeric result becomes evalExpression, so further keys
						// continue from it.
						evalExpression = result[0];
						BigDecimal bigDecimalResult = new BigDecimal(evalExpression);
						
						// The "point" preference sets the decimals, with 0 meaning a default of
						// 10; with 4, a result of 2/3 formats as "0.6667".
						numberFormat.setMaximumFractionDigits(PreferenceStore.getInt("point",0) == 0? 10 : PreferenceStore.getInt("point",0));
						currentNumber = numberFormat.format(bigDecimalResult);
						
						// A zero result leaves both expressions empty, so the next key
						// starts fresh.
						if (currentNumber.equals("0.0")||currentNumber.equals("0"))
						{
							displayExpression = "";
							evalExpression = "";
						}
						else displayExpression = currentNumber;
			
						listener.showExpression(currentNumber);
						listener.showResult(currentNumber);
					} 
					
		}
			
			else {
				listener.showExpression(result[0]);
				listener.showResult(result[0]);
			}
			
			// The typed number is cleared on every non-overflow branch.
			rawNumber = "";
			currentNumber = "";
			
			}
		} catch (Exception e) {
			// An exception, such as BigDecimal rejecting the engine text, is only printed, and the
			// state keeps the changes made so far.
			e.printStackTrace();
		}
		// Trims a trailing ".0" from the new evalExpression, e.g. "4.0" becomes "4"; a zero result
		// has already emptied it.
		if(!evalExpression.isEmpty()&&evalExpression.indexOf(".0") == evalExpression.length()-2) evalExpression = evalExpression.replace(".0", "");
		
	}


	/**
	 * True on an empty expression or after a digit, e or π; after ")" or "!" it returns false, so
	 * "(2)" then "^" is ignored.
	 */
	public final boolean canAppendOperand() {
		if(!displayExpression.isEmpty()){
			String lastchar = displayExpression.substring(displayExpression.length() - 1);
			return lastchar.matches("[0-9e\u03C0]");
		}else return true;
		
	}
	public void setListener(CalculatorListener listener) {
		this.listener = listener;
	}

	/**
	 * Here we handle calculator functions such as number, binary and unary
	 * operation and trigonometrical functions and degrees and radians.
	 * 
	 * @param key
	 */

	public void input(String key) {
		// For these keys, the pending operator and typed number are committed to both expressions
		// before handleOperation runs, then cleared.
		if (key.equals("\u03c0") || key.equals("e") || key.equals("sin")
				|| key.equals("!") || key.equals("cos") || key.equals("tan")
				|| key.equals("cot") || key.equals("lg") || key.equals("^")
				|| key.equals("\u221a") || key.equals("sin-1")
				|| key.equals("cos-1") || key.equals("tan-1")
				|| key.equals("cot-1") || key.equals("ln")
				|| key.equals("x2") || key.equals("x3") 
				|| key.equals("2\u221a") || key.equals("3\u221a")
				|| key.equals("mod")|| key.equals("(") || key.equals(")")) {	
			resultShown = false;
			displayExpression = displayExpression + pendingOperator;
			displayExpression = displayExpression + currentNumber;
			evalExpression = evalExpression + pendingOperator;
			evalExpression = evalExpression + rawNumber;
			
			handleOperation(key);
			
			

			currentNumber = "";
			rawNumber = "";
			pendingOperator = "";
			
			
		} else if (key.equals("\u5927\u5199")) {
			handleOperation(key);
		}else if (key.equals(radians) || key.equals(degrees)) {
			resultShown = false;
			displayExpression = displayExpression + pendingOperator;
			displayExpression = displayExpression + currentNumber;
			evalExpression = evalExpression + pendingOperator;
			evalExpression = evalExpression + rawNumber;
			// AngleSettings.angleMode is set to 1 for radians and 2 for degrees, and nothing is
			// shown to the listener.
			lastAngleMode = key;
			if (key.equals(radians))
				AngleSettings.angleMode = 1;
			else
				AngleSettings.angleMode = 2;
			currentNumber = "";
			rawNumber = "";
			pendingOperator = "";
		} else if (key.equals("." ) ||key.equals("%")||key.equals("+/-")) {
			resultShown = false;
			

			handleOperation(key);
			
		} else if (key.equals("=")) {

			// Commits the operand and records lastExpression; currentNumber is left for evaluate
			// to clear, and handleOperation evaluates only when displayExpression is non-empty.
			displayExpression = displayExpression + pendingOperator;
			displayExpression = displayExpression + currentNumber;
			
			evalExpression = evalExpression + pendingOperator;
			evalExpression = evalExpression + rawNumber;
			
			lastExpression = displayExpression;
			rawNumber = "";
			pendingOperator = "";
			
			listener.showExpression(displayExpression);
			handleOperation(key);
		} else if (key.equals("0") || key.equals("1") || key.equals("2") || key.equals("3")|| key.equals("4") || key.equals("5") || key.equals("6")|| key.equals("7") || key.equals("8") || key.equals("9")) {
			// typing a digit after a result starts a new expression
			if(resultShown){
				evalExpression = "";
				displayExpression = "";
				resultShown = false;
			}     
			displayExpression = displayExpression + pendingOperator;
			
				
			evalExpression = evalExpression + pendingOperator;
		
			// The digit extends rawNumber, which is reparsed and reformatted into currentNumber
			// each time, e.g. "1234" shows as "1,234".
			rawNumber = rawNumber + key;
			if(!rawNumber.contains(".")){
			BigDecimal bigDecimalResult = new BigDecimal(rawNumber);
			// avoid leading zeros
			if(numberFormat.format(bigDecimalResult).equals("0") && key.equals("0")){
				rawNumber = "0";
			}
			}
			
			// Formatting would drop trailing zeros, turning "1.50" into "1.5", so such numbers are
			// shown raw.
			if(rawNumber.contains(".") && rawNumber.endsWith("0")){
				currentNumber = rawNumber;
			}else{
				BigDecimal bigDecimalResult = new BigDecimal(rawNumber);
				// Thirty fraction digits keep typed decimals from being rounded on screen.
				numberFormat.setMaximumFractionDigits(30);
			
			currentNumber = numberFormat.format(bigDecimalResult);}
			pendingOperator = "";
			
			listener.showExpression(displayExpression + currentNumber);
		} else if (key.equals("+") || key.equals("\u00d7") || key.equals("\u00f7")|| key.equals("-")) {
			resultShown = false;
			// Only the first operator of a run is taken; later ones return with no change while
			// one is pending.
			if(!pendingOperator.matches("[+\u00d7\u00f7-]")){
				// an operator typed first works on 0, except for a leading minus
				if(!key.equals("-")&&currentNumber.isEmpty()&&rawNumber.isEmpty()&&displayExpression.isEmpty()){
					
					currentNumber = "0";
					rawNumber = "0";
				}
				// The number is committed, but the operator stays pending and is only shown after
				// the expression.
				displayExpression = displayExpression + currentNumber;
				
				evalExpression = evalExpression + rawNumber;
				rawNumber = "";
				currentNumber = "";
				pendingOperator = key;
				
				listener.showExpression(displayExpression + key);
			}else return;
		} 
	}
}
