/*
 * Declares a single constant, CALCULATOR, whose ten constructor integers are kept in buttonIds.
 */
package app.ui.main.calculator;

public enum ComplexFunctionSampler {
	
	CALCULATOR(2131230836, 2131230837, 2131230838, 2131230839, 2131230840, 2131230841, 2131230842, 2131230843, 2131230844, 2131230845);
	public int[] buttonIds;
	private ComplexFunctionSampler(int... buttons) {
		this.buttonIds = buttons;
	}
}
