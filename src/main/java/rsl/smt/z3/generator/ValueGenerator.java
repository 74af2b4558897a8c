package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rsl.types.ArrayType;
import rsl.types.EmptyObjectType;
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
 * Class in charge of generating all Z3 value logic based on the Abstract Syntax Tree of the RSL code.
 */
public class ValueGenerator extends LiteralGenerator implements ValueVisitor<Expr> {
    ValueGenerator(Generator generator) {
        super(generator);
    }

    /**
     * Creates a Z3 expression of a created variable with generated name and the specified type to match
     * the provided array value. Also creates an assertion equivalent to that variable being the same
     * expression as the one contained in the provided array value.
     */
    @Override
    public Expr visitArrayValue(ArrayValue arrayValue) {
        // A fresh array-typed variable stands for the literal, and the assertion pins it to
        // exactly this array.
        Expr arrayExpr = generator.expressionGenerator.createVariableExpr(ArrayType.DEFAULT);
        generator.createAssertion(getArrayExpressionValueRestriction(arrayExpr, arrayValue), true);
        return arrayExpr;
    }

    /**
     * Creates an assertion that verifies that the passed in array expression is equal to the the
     * expression that the provided array value is made of. Also verifies the type of the expression as
     * an array, its length and the equality for each one of the expression's defined children.
     */
    BoolExpr getArrayExpressionValueRestriction(Expr arrayExpr, ArrayValue arrayValue) {
        List<BoolExpr> restrictions = new ArrayList<>();
        restrictions.add((BoolExpr) generator.goodAFuncDecl.apply(arrayExpr));
        restrictions.add(generator.context.mkEq(
                generator.vLengthFuncDecl.apply(arrayExpr),
                generator.createIntegerValueExpr(generator.context.mkInt(arrayValue.size()))));
        int index = 0;
        for (Value child : arrayValue.getChildren()) {
            // Null children get no equality, but the index still advances so later children keep
            // their positions. For [1, null, 3], positions 0 and 2 are fixed and position 1 is
            // left free.
            if(child != null) {
                Expr indexExpr = generator.createIntegerValueExpr((generator.context.mkInt(index)));
                Expr childExpr = generator.vNthFuncDecl.apply(arrayExpr, indexExpr);
                restrictions.add(generator.expressionValueEqualityGenerator.createEquality(childExpr, child));
            }
            index++;
        }
        return generator.expressionGenerator.createAndExpression(restrictions);
    }

    /**
     * Creates a Z3 literal expression for a boolean true or false value based on the provided value.
     */
    @Override
    public Expr visitBooleanValue(BooleanValue booleanValue) {
        // Boolean and integer literals are wrapped into the value sort rather than returned as raw
        // Z3 bool or int.
        return generator.createBooleanValueExpr(generator.context.mkBool(booleanValue.getValue()));
    }

    /**
     * Creates a Z3 literal expression for an integer value based on the provided value.
     */
    @Override
    public Expr visitIntegerValue(IntegerValue integerValue) {
        return generator.createIntegerValueExpr(generator.context.mkInt(integerValue.getInteger()));
    }

    /**
     * Retrieves the distinguished Z3 Expression corresponding to the Null literal expression for a
     * value.
     */
    @Override
    public Expr visitNullValue(NullValue nullValue) {
        return generator.vNullConstExpr;
    }

    /**
     * Creates a Z3 expression of a created variable with generated name and the specified type  to match
     * the provided object value. Also creates an assertion equivalent to that variable being the same
     * expression as the one contained in the provided object value.
     */
    @Override
    public Expr visitObjectValue(ObjectValue objectValue) {
        // A fresh empty-object-typed variable stands for the literal, and the assertion pins its
        // fields.
        Expr objectExpr = generator.expressionGenerator.createVariableExpr(EmptyObjectType.DEFAULT);
        generator.createAssertion(getObjectExpressionValueRestriction(objectExpr, objectValue), true);
        return objectExpr;
    }

    /**
     * Creates an assertion that verifies that the passed in object expression is equal to the the
     * expression that the provided object value is made of. Also verifies the presence and equality of
     * each one of the expression's defined properties and that the object has no other properties.
     */
    BoolExpr getObjectExpressionValueRestriction(Expr objectExpr, ObjectValue objectValue) {
        List<BoolExpr> restrictions = new ArrayList<>();
        List<String> definedKeys = new ArrayList<>();
        for(Map.Entry<String,Value> property : objectValue.getProperties().entrySet()) {
            // A property with a null value is skipped entirely and left out of definedKeys.
            if(property.getValue() != null){
                String propertyName = property.getKey();
                Expr propertyNameExpr = generator.context.mkString(propertyName);
                definedKeys.add(propertyName);
                Value propertyValue = property.getValue();
                Expr propertyExpr = generator.vDotFuncDecl.apply(objectExpr, propertyNameExpr);
                restrictions.add(
                        (BoolExpr) generator.vHasFieldFuncDecl.apply(objectExpr, propertyNameExpr));
                restrictions.add(generator.expressionValueEqualityGenerator.createEquality(
                        propertyExpr, propertyValue));
            }
        }
        // Only the keys in definedKeys are passed to the closed-object assertion. Per the method's
        // contract, no other property may be present.
        restrictions.add(createClosedObjectAssertion(objectExpr, definedKeys));
        return generator.expressionGenerator.createAndExpression(restrictions);
    }

    /**
     * Creates a Z3 expression of a created variable with generated name and the specified type  to match
     * the provided resource value. Also creates an assertion equivalent to that variable being the same
     * expression as the one contained in the provided resource value.
     */
    @Override
    public Expr visitResourceValue(ResourceValue resourceValue) {
        // The variable takes the resource's own type, so its in-type restriction names that
        // resource type.
        Expr resourceExpr = generator.expressionGenerator.createVariableExpr(
                resourceValue.getResource().getType());
        generator.createAssertion(getResourceExpressionValueRestriction(resourceExpr, resourceValue), true);
        return resourceExpr;
    }

    /**
     * Creates an assertion based on the provided resource expression reference and the given resource
     * value.
     */
    BoolExpr getResourceExpressionValueRestriction(Expr resourceExpr, ResourceValue resourceValue) {
        // Identity is fixed by the numeric id plus the type name. A resource whose type has no
        // name throws NullPointerException here.
        Expr idExpr = generator.context.mkInt(resourceValue.getResource().getId());
        Expr typeExpr = generator.context.mkString(resourceValue.getResource().getType().getName().getName());
        return createResourceEqualityLiteralExpr(resourceExpr, idExpr, typeExpr);
    }

    /**
     * Creates a Z3 literal expression for a String based on the provided value.
     */
    @Override
    public Expr visitStringValue(StringValue strValue) {
        return generator.createStringValueExpr(generator.context.mkString(strValue.getValue()));
    }

    /**
     * Creates a Z3 literal expression for an Uri based on the provided value.
     */
    @Override
    public Expr visitUriValue(UriValue uriValue) {
        return generator.createStringValueExpr(generator.context.mkString(uriValue.getValue()));
    }

    /**
     * Undefined value should generate no code
     */
    @Override
    public Expr visitUndefinedValue(UndefinedValue undefinedValue) {
        // Returns null, so every caller must handle the absence of an expression.
        return null;
    }
}
