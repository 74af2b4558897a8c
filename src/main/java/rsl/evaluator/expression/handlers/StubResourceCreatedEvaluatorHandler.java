package rsl.evaluator.expression.handlers;

import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.repository.ResourceRepository;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.BooleanValue;
import rsl.values.Value;

/**
 * Stands in for resource creation, which the evaluator cannot observe: every resourcecreated
 * expression holds, as in the SMT encoding. Its priority is the lowest, so a handler that really
 * checks creation is tried before it.
 */
public class StubResourceCreatedEvaluatorHandler implements ExpressionEvaluatorHandler {

    @Override
    public boolean canHandle(Class<? extends Expression> expressionClass) {
        return ResourceCreated.class.isAssignableFrom(expressionClass);
    }

    @Override
    public Optional<Value> handle(Expression expression, ExpressionEvaluator evaluator,
                                  SymbolTable<Value> variableValues, ResourceRepository repository) {
        return Optional.of(new BooleanValue(true));
    }

    @Override
    public int getPriority() {
        return Integer.MIN_VALUE;
    }
}
