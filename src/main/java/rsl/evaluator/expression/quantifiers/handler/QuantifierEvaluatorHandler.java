package rsl.evaluator.expression.quantifiers.handler;

import java.util.Optional;

import rsl.ast.entity.expression.Quantifier;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.values.Value;

/**
 * A way to decide a quantifier that the QuantifierEvaluator tries before its own strategies. A
 * present value decides the quantifier; empty passes it on.
 */
public interface QuantifierEvaluatorHandler {

    Optional<Value> evaluate(Quantifier quantifier, ExpressionEvaluator evaluator);
}
