package app.engine.numeric.numeric.solver.numeric.numeric;

// A point of the complex plane as the extrapolator uses it: x is the real part, y the imaginary part.
public class Vector2 {
    public double x, y;

    public Vector2() {
        this(Double.NaN, Double.NaN);
    }

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 add(Vector2 a, Vector2 b) {
        return new Vector2(a.x + b.x, a.y + b.y);
    }

    public static Vector2 subtract(Vector2 a, Vector2 b) {
        return new Vector2(a.x - b.x, a.y - b.y);
    }

    public static Vector2 scale(Vector2 a, double k) {
        return new Vector2(a.x * k, a.y * k);
    }

    public double length() {
        return Math.hypot(x, y);
    }

    // a finite point, around which samples can be paired
    public boolean isAnchored() {
        return !Double.isNaN(x) && !Double.isInfinite(x) && !Double.isNaN(y) && !Double.isInfinite(y);
    }
}
