package rsl.ast.factory;

import java.util.List;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.types.AnyType;
import rsl.types.ObjectType;
import rsl.types.Type;

/**
 * Builds the expressions that the type helpers, simplifiers and typing rules compose. Every
 * result is a fresh node with no source EObject; the operands are shared, not copied.
 */
public class ASTFactory {

    private ASTFactory() {
    }

    public static Expression createConjunction(final List<Expression> expressions,
                                               final boolean expandInternalConjunctions) {
        return new Conjunction(expandInternalConjunctions, expressions.toArray(new Expression[0]));
    }

    public static Expression createDisjunction(final List<Expression> expressions) {
        return createDisjunction(expressions.toArray(new Expression[0]));
    }

    /**
     * Nested disjunctions are flattened into the result; no operands give literal false.
     */
    public static Expression createDisjunction(final Expression... expressions) {
        return new Disjunction(expressions);
    }

    public static Expression createNotExpression(final Expression expression) {
        return new Unary(Unary.Type.NOT, expression);
    }

    /**
     * The same expansion the converter gives isdefined: isdefined(a.b.c) becomes
     * a in {b: {c: Any}}, and isdefined(x) with no property access becomes x in Any.
     */
    public static Expression createIsDefined(final Expression expression) {
        return expandIsDefined(expression, AnyType.DEFAULT);
    }

    /**
     * Peels one property access off the outside per step, wrapping the type built so far in an
     * object type with that property.
     */
    private static Expression expandIsDefined(final Expression expression, final Type currentType) {
        if (expression instanceof ObjectPropertyAccess) {
            final ObjectPropertyAccess objectPropertyAccess = (ObjectPropertyAccess) expression;
            return expandIsDefined(objectPropertyAccess.getObject(),
                    new ObjectType(objectPropertyAccess.getKey(), currentType));
        }
        return new InType(expression, currentType);
    }
}
