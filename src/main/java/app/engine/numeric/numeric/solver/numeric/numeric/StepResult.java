package app.engine.numeric.numeric.solver.numeric.numeric;

// The extrapolator's result: code 0 with a value, or the parser's nonzero code.
public class StepResult {
    public int code;
    public Vector2 value;

    public StepResult(int code) {
        this.code = code;
    }

    public StepResult(Vector2 value) {
        this.value = value;
    }

    public boolean isTerminal() {
        return code > 0;
    }
}
