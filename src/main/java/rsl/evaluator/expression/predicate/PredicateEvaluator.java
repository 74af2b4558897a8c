/*
 * Evaluates built-in predicate operations: casePredicate picks a handler by the predicate's
 * operation, and each handler evaluates its argument expressions through the shared
 * ExpressionEvaluator and wraps the outcome in a BooleanValue or IntegerValue.
 */
package rsl.evaluator.expression.predicate;

import java.util.Arrays;

import rsl.ast.entity.expression.Predicate;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.Value;

public class PredicateEvaluator {
    private ExpressionEvaluator expressionEvaluator;

    public PredicateEvaluator(ExpressionEvaluator expressionEvaluator) {
        this.expressionEvaluator = expressionEvaluator;
    }

    /**
     * Operations without a case here fail with an IllegalStateException carrying the operation
     * name.
     */
    public Value casePredicate(Predicate predicate) {
        switch (predicate.getOperation()) {
            case CONTAINS:
                return handleContains(predicate);
            case LENGTH:
                return handleLength(predicate);
            case RESOURCEID:
                return handleResourceId(predicate);
            default:
                throw new IllegalStateException(predicate.getOperation().name());
        }
    }


    /**
     * The first argument must evaluate to an ArrayValue or the cast throws; membership uses equals
     * on each child, so an empty array yields false.
     */
    private Value handleContains(Predicate predicate) {
        ArrayValue array = (ArrayValue) predicate.getArguments()[0].accept(expressionEvaluator);
        Value item = predicate.getArguments()[1].accept(expressionEvaluator);

        return new BooleanValue(Arrays.stream(array.getChildren()).anyMatch(it -> it.equals(item)));
    }

    /**
     * An array gives its element count and a string its Java String length, so "abc" yields 3; any
     * other value type throws UnsupportedOperationException naming its class.
     */
    private Value handleLength(Predicate predicate) {
        Value value = predicate.getArguments()[0].accept(expressionEvaluator);
        if(value instanceof ArrayValue) {
            return new IntegerValue(((ArrayValue) value).size());
        }
        if(value instanceof StringValue) {
            return new IntegerValue(((StringValue) value).getValue().length());
        }
        throw new UnsupportedOperationException(value.getClass().getName());
    }

    /**
     * Only an UndefinedValue counts as not defined, so a NullValue or any other value yields true.
     */
    private Value handleIsDefined(Predicate predicate) {
        Value value = predicate.getArguments()[0].accept(expressionEvaluator);
        return new BooleanValue(!(value instanceof UndefinedValue));
    }

    /**
     * The argument must evaluate to a ResourceValue; the result is the id of the resource it
     * wraps.
     */
    private Value handleResourceId(Predicate predicate) {
        ResourceValue resourceValue = (ResourceValue) predicate.getArguments()[0].accept(expressionEvaluator);

        return new IntegerValue(resourceValue.getResource().getId());
    }


}
