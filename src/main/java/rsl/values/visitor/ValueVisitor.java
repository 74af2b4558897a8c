/*
 * Declares a visitor with one method for each RSL value kind, where T is the result that each
 * visit returns. The converters implement it to map a value tree to another form, such as plain
 * Java data or literal expressions.
 */
package rsl.values.visitor;

import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.UriValue;

public interface ValueVisitor<T>
{
    public T visitArrayValue(ArrayValue arrayValue);

    public T visitBooleanValue(BooleanValue booleanValue);

    public T visitIntegerValue(IntegerValue integerValue);

    public T visitNullValue(NullValue nullValue);

    public T visitObjectValue(ObjectValue objectValue);

    public T visitResourceValue(ResourceValue resourceValue);

    public T visitStringValue(StringValue stringValue);

    public T visitUriValue(UriValue uriValue);

    public T visitUndefinedValue(UndefinedValue undefinedValue);

}
