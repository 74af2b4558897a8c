package rsl.probes;

import rsl.ast.entity.expression.Expression;

/**
 * A pattern over expressions. Probes nest, so a pattern can describe an expression and its
 * operands.
 */
public interface Probe {

    /**
     * Tells whether the expression, which may be null, fits this pattern.
     */
    boolean matches(Expression expression);
}
