/*
 * Turns a tree of RSL values into plain Java data: arrays become an ArrayList, objects a HashMap
 * keyed by property name, and scalars their wrapped values. Children are converted by handing this
 * same visitor to their accept, so the conversion recurses depth-first. Resource and undefined
 * values cannot be converted and throw.
 */
package rsl.values.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ValueToDataConverter implements ValueVisitor<Object>
{
    @Override
    public Object visitArrayValue(ArrayValue arrayValue)
    {
        // The list is presized to the array length, and children are visited in index order, so
        // the list keeps the array's element order.
        List<Object> result = new ArrayList<>(arrayValue.size());

        for (int i = 0; i < arrayValue.size(); i++)
        {
            result.add(arrayValue.getChild(i).accept(this));
        }

        return result;
    }

    @Override
    public Object visitBooleanValue(BooleanValue booleanValue)
    {
        return booleanValue.getValue();
    }

    @Override
    public Object visitIntegerValue(IntegerValue integerValue)
    {
        return integerValue.getInteger();
    }

    @Override
    public Object visitNullValue(NullValue nullValue)
    {
        // A NullValue becomes Java null, so the lists and maps built here may hold null entries.
        return null;
    }

    @Override
    public Object visitObjectValue(ObjectValue objectValue)
    {
        // A HashMap does not keep the source property order.
        Map<String, Object> result = new HashMap<>();

        for (Map.Entry<String, Value> property : objectValue.getProperties().entrySet())
        {
            // A property whose slot holds no Value at all is left out of the map, while a
            // NullValue property yields its key mapped to null.
            if (property.getValue() != null)
            {
                result.put(property.getKey(), property.getValue().accept(this));
            }
        }

        return result;
    }

    @Override
    public Object visitResourceValue(ResourceValue resourceValue)
    {
        throw new IllegalStateException();
    }

    @Override
    public Object visitStringValue(StringValue stringValue)
    {
        return stringValue.getValue();
    }

    @Override
    public Object visitUriValue(UriValue uriValue)
    {
        return uriValue.getValue();
    }

    @Override
    public Object visitUndefinedValue(UndefinedValue undefinedValue)
    {
        throw new IllegalArgumentException();
    }

}
