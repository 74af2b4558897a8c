package rsl.evaluator.expression.handlers;

import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.repository.ResourceRepository;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.Value;

/**
 * A pluggable evaluation step that the ExpressionEvaluator tries before its own visitor. Handlers
 * are kept in a TreeSet and tried in their natural order: higher priority first, then by class
 * name. Two handlers of the same class compare equal, so a set holds at most one of each class.
 */
public interface ExpressionEvaluatorHandler extends Comparable<ExpressionEvaluatorHandler> {

    boolean canHandle(Class<? extends Expression> expressionClass);

    /**
     * Returns the expression's value, or empty to let the next handler, and finally the visitor,
     * evaluate it.
     */
    Optional<Value> handle(Expression expression, ExpressionEvaluator evaluator,
                           SymbolTable<Value> variableValues, ResourceRepository repository);

    default int getPriority() {
        return 0;
    }

    @Override
    default int compareTo(ExpressionEvaluatorHandler other) {
        int byPriority = Integer.compare(other.getPriority(), this.getPriority());
        if (byPriority != 0) {
            return byPriority;
        }
        return this.getClass().getName().compareTo(other.getClass().getName());
    }
}
