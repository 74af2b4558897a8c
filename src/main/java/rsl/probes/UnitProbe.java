package rsl.probes;

import rsl.ast.entity.expression.Expression;

/**
 * Matches any expression, null included. It stands for an operand whose form does not matter.
 */
public class UnitProbe implements Probe {

    @Override
    public boolean matches(Expression expression) {
        return true;
    }
}
