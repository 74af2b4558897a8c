/*
 * Builds a Z3 boolean constraint stating that an already translated expression equals a concrete
 * value, choosing the encoding by the value's kind through a visitor. Booleans, integers, null,
 * strings and URIs are wrapped into the generator's value sort and compared with mkEq. Arrays,
 * objects and resources are handed to inherited restriction helpers, and an undefined value adds
 * no constraint.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;

import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.UriValue;
import rsl.values.Value;
import rsl.values.visitor.ValueVisitor;

/**
 * Generates Z3 constraints stating that an expression equals a given value.
 */
class ExpressionValueEqualityGenerator extends ValueGenerator {

    /**
     * Holds the expression for a single createEquality call; a new instance is made for every
     * call.
     */
    private class InternalExpressionValueEqualityGenerator implements ValueVisitor<BoolExpr> {

        private Expr expr;

        private InternalExpressionValueEqualityGenerator(Expr expr) {
            this.expr = expr;
        }

        @Override
        public BoolExpr visitArrayValue(ArrayValue arrayValue) {
            return getArrayExpressionValueRestriction(expr, arrayValue);
        }

        @Override
        public BoolExpr visitBooleanValue(BooleanValue booleanValue) {
            return generator.context.mkEq(expr, generator.createBooleanValueExpr(generator.context.mkBool(booleanValue.getValue())));
        }

        @Override
        public BoolExpr visitIntegerValue(IntegerValue integerValue) {
            return generator.context.mkEq(expr, generator.createIntegerValueExpr(generator.context.mkInt(integerValue.getInteger())));
        }

        @Override
        public BoolExpr visitNullValue(NullValue nullValue) {
            return generator.context.mkEq(expr, generator.vNullConstExpr);
        }

        @Override
        public BoolExpr visitObjectValue(ObjectValue objectValue) {
            return getObjectExpressionValueRestriction(expr, objectValue);
        }

        @Override
        public BoolExpr visitResourceValue(ResourceValue resourceValue) {
            return getResourceExpressionValueRestriction(expr, resourceValue);
        }

        @Override
        public BoolExpr visitStringValue(StringValue stringValue) {
            return generator.context.mkEq(expr, generator.createStringValueExpr(generator.context.mkString(stringValue.getValue())));
        }

        @Override
        public BoolExpr visitUriValue(UriValue uriValue) {
            // URIs are encoded as string values, so a URI and a string with the same text give the
            // same constraint.
            return generator.context.mkEq(expr, generator.createStringValueExpr(generator.context.mkString(uriValue.getValue())));
        }

        @Override
        public BoolExpr visitUndefinedValue(UndefinedValue undefinedValue) {
            // Returns true, so an undefined value leaves the expression unrestricted.
            return generator.context.mkTrue();
        }
    }

    ExpressionValueEqualityGenerator(Generator generator) {
        super(generator);
    }

    BoolExpr createEquality(Expr expr, Value value) {
        return value.accept(new InternalExpressionValueEqualityGenerator(expr));
    }

}
