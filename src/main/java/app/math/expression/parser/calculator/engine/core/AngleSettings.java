package app.math.expression.parser.calculator.engine.core;

// The calculator's angle switch: 1 for radians, 2 for degrees (the default).
public class AngleSettings {
    public static int angleMode = 2;
}
