package util;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

/**
 * A utility class for evaluating mathematical expressions
 *
 */
public class MathParser {

    /**
     * Evaluates an expression using JEval
     * @param math the mathematical expression
     * @return the parsed double result
     */
    public static double eval(String math) {
        // A new evaluator is created on every call, with no state shared between evaluations.
        Evaluator evaluator = new Evaluator('"', true, true, true, true);
        try {
            String result = evaluator.evaluate(math);
            // The evaluator returns its result as text, which is then parsed as a double.
            return Double.parseDouble(result);
        } catch (EvaluationException | NumberFormatException e) {
            // Both failure kinds are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
