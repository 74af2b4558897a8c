package rsl.probes;

import java.util.Objects;

import rsl.ast.entity.expression.Expression;

/**
 * Matches the expressions equal to a given one. Expression equality ignores the source objects, so
 * a node built by hand matches a parsed node with the same content.
 */
public class EqualToProbe implements Probe {

    private Expression expectedExpression;

    public EqualToProbe(Expression expectedExpression) {
        this.expectedExpression = expectedExpression;
    }

    @Override
    public boolean matches(Expression expression) {
        return Objects.equals(this.expectedExpression, expression);
    }
}
