/*
 * Simplifies array, object and plain value literals. Each array entry or object property goes
 * through the shared expression simplifier. When every part reduces to a value, the literal
 * collapses into a single array or object value. Otherwise it is rebuilt from the simplified
 * parts, keeping its source EObject.
 */
package rsl.ast.simplifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.simplifier.ExpressionSimplifier.InternalSimplifyResult;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.values.ArrayValue;
import rsl.values.ObjectValue;
import rsl.values.Value;

class LiteralSimplifier extends AbstractASTVisitor<InternalSimplifyResult> {

    private ExpressionSimplifier.InternalExpressionSimplifier simplifier;

    LiteralSimplifier(ExpressionSimplifier.InternalExpressionSimplifier simplifier) {
        this.simplifier = simplifier;
    }

    @Override
    public InternalSimplifyResult visitArrayValue(ArrayValueExpression arrayValueExpression) {
        // Parallel arrays indexed by child position; the loop assumes getChildren yields exactly
        // size() entries.
        InternalSimplifyResult[] internalEntries = new InternalSimplifyResult[arrayValueExpression.size()];
        boolean canConvertToArrayValue = true;
        Value[] entryValues = new Value[internalEntries.length];

        int index = 0;
        // The loop does not stop at the first unresolved entry, because the rebuild below needs
        // every simplified child.
        for (Expression entry : arrayValueExpression.getChildren()) {
            InternalSimplifyResult internalEntry = entry.accept(simplifier);
            internalEntries[index] = internalEntry;
            Optional<Value> optionalEntryValue = simplifier.getValue(internalEntry);
            if (optionalEntryValue.isPresent()) {
                entryValues[index] = optionalEntryValue.get();
            } else {
                canConvertToArrayValue = false;
            }
            index++;
        }

        // An empty array keeps the flag true and becomes an empty array value. For example, [1, 2]
        // becomes an array value of both entries, while [1, y] with y unknown is rebuilt as an
        // expression.
        if (canConvertToArrayValue) {
            return new InternalSimplifyResult(new ArrayValue(entryValues));
        } else {
            Expression[] newChildren = new Expression[arrayValueExpression.size()];
            index = 0;
            for (InternalSimplifyResult internalEntry : internalEntries) {
                newChildren[index++] = (Expression) internalEntry.getEntity();
            }

            return new InternalSimplifyResult(new ArrayValueExpression(newChildren, arrayValueExpression.getOriginalEObject()));
        }
    }

    @Override
    public InternalSimplifyResult visitObjectValue(ObjectValueExpression objectValueExpression) {
        // Both maps are HashMaps, so the property order in the result follows hashing rather than
        // the source map's order.
        Map<String, InternalSimplifyResult> internalProperties = new HashMap<>();
        boolean canConvertToObjectValue = true;
        Map<String, Value> propertyValues = new HashMap<>();

        // As with arrays, every property is simplified even after one fails to resolve, since the
        // rebuild needs all of them.
        for (Map.Entry<String, Expression> property : objectValueExpression.getProperties().entrySet()) {
            InternalSimplifyResult internalEntry = property.getValue().accept(simplifier);
            internalProperties.put(property.getKey(), internalEntry);
            Optional<Value> optionalEntryValue = simplifier.getValue(internalEntry);
            if (optionalEntryValue.isPresent()) {
                propertyValues.put(property.getKey(), optionalEntryValue.get());
            } else {
                canConvertToObjectValue = false;
            }
        }

        // An object with no properties leaves the flag true and collapses to an empty object
        // value.
        if (canConvertToObjectValue) {
            return new InternalSimplifyResult(new ObjectValue(propertyValues));
        } else {
            Map<String, Expression> newProperties = new HashMap<>();
            // Each rebuilt property takes its simplified entity as an expression, including
            // properties that did reduce to a value.
            for (Map.Entry<String, InternalSimplifyResult> entry : internalProperties.entrySet()) {
                newProperties.put(entry.getKey(), (Expression) entry.getValue().getEntity());
            }

            return new InternalSimplifyResult(new ObjectValueExpression(newProperties, objectValueExpression.getOriginalEObject()));
        }
    }

    @Override
    public InternalSimplifyResult visitValue(ValueExpression valueExpression) {
        // The literal already holds a value, so it is wrapped unchanged.
        return new InternalSimplifyResult(valueExpression.getValue());
    }

}
