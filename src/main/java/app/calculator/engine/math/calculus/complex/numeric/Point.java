package app.calculator.engine.math.calculus.complex.numeric;

// A sample point kept in ComplexFunctionSampler.points; no member of it is read.
public class Point {
}
