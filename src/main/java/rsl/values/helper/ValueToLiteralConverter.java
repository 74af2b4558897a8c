/*
 * Builds literal expressions that mirror an RSL value tree: arrays become an ArrayLiteral, objects
 * an ObjectLiteral of ObjectProperty entries, and scalars the matching literal. Every node is
 * created through the shared factory singleton, and children are converted by handing this visitor
 * to their accept. Strings and URIs both become a StringLiteral, so the URI kind is not kept.
 * Resource and undefined values throw.
 */
package rsl.values.helper;

import java.util.Map;

import rsl.restSpecificationLanguage.ArrayLiteral;
import rsl.restSpecificationLanguage.BooleanLiteral;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.IntegerLiteral;
import rsl.restSpecificationLanguage.NullLiteral;
import rsl.restSpecificationLanguage.ObjectLiteral;
import rsl.restSpecificationLanguage.ObjectProperty;
import rsl.restSpecificationLanguage.StringLiteral;
import rsl.restSpecificationLanguage.impl.RestSpecificationLanguageFactoryImpl;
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

public class ValueToLiteralConverter implements ValueVisitor<Expression>
{
    @Override
    public Expression visitArrayValue(ArrayValue arrayValue)
    {
        // Elements are appended to the literal's own value list in index order, so the literal
        // keeps the array's element order.
        ArrayLiteral arrayLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createArrayLiteral();

        for (int i = 0; i < arrayValue.size(); i++)
        {
            arrayLiteral.getValues().add(arrayValue.getChild(i).accept(this));
        }

        return arrayLiteral;
    }

    @Override
    public Expression visitBooleanValue(BooleanValue booleanValue)
    {
        BooleanLiteral booleanLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createBooleanLiteral();

        booleanLiteral.setValue(booleanValue.getValue());

        return booleanLiteral;
    }

    @Override
    public Expression visitIntegerValue(IntegerValue integerValue)
    {
        IntegerLiteral integerLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createIntegerLiteral();

        integerLiteral.setValue(integerValue.getInteger());

        return integerLiteral;
    }

    @Override
    public Expression visitNullValue(NullValue nullValue)
    {
        NullLiteral nullLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createNullLiteral();

        // The literal carries the text null rather than a Java null.
        nullLiteral.setValue("null");

        return nullLiteral;
    }

    @Override
    public Expression visitObjectValue(ObjectValue objectValue)
    {
        ObjectLiteral objectLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createObjectLiteral();

        // Each entry becomes an ObjectProperty that pairs the key with the converted value, in the
        // order the properties map iterates.
        for (Map.Entry<String, Value> property : objectValue.getProperties().entrySet())
        {
            objectLiteral.getProperties().add(createObjectProperty(property.getKey(), property.getValue().accept(this)));
        }

        return objectLiteral;
    }

    @Override
    public Expression visitResourceValue(ResourceValue resourceValue)
    {
        // Resource values have no literal form here, so conversion stops with
        // IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public Expression visitStringValue(StringValue stringValue)
    {
        return createStringLiteral(stringValue.getValue());
    }

    @Override
    public Expression visitUriValue(UriValue uriValue)
    {
        return createStringLiteral(uriValue.getValue());
    }

    @Override
    public Expression visitUndefinedValue(UndefinedValue undefinedValue)
    {
        // Undefined values are rejected with IllegalArgumentException, not the
        // IllegalStateException used for resources.
        throw new IllegalArgumentException();
    }

    /**
     * Pairs a key with an expression that has already been converted; visitObjectValue calls this
     * once for each property.
     */
    private ObjectProperty createObjectProperty(String propertyName, Expression value)
    {
        ObjectProperty objectProperty = RestSpecificationLanguageFactoryImpl.eINSTANCE.createObjectProperty();

        objectProperty.setKey(propertyName);
        objectProperty.setValue(value);

        return objectProperty;
    }

    /**
     * Used for both string and URI values, so each becomes a StringLiteral that holds the raw
     * text.
     */
    private Expression createStringLiteral(String value)
    {
        StringLiteral stringLiteral = RestSpecificationLanguageFactoryImpl.eINSTANCE.createStringLiteral();
        stringLiteral.setValue(value);

        return stringLiteral;
    }
}
