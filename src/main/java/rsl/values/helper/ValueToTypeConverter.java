/*
 * Derives a static Type from a runtime Value by visiting it. Scalar values map to fresh type
 * instances. Arrays and objects recurse into their contents through accept(this), and resource
 * values report the type their resource already carries.
 */
package rsl.values.helper;

import java.util.Map;

import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.CharacterType;
import rsl.types.DecimalType;
import rsl.types.IntegerType;
import rsl.types.NullType;
import rsl.types.ObjectType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.UndefinedType;
import rsl.types.UriType;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.CharacterValue;
import rsl.values.DecimalValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.UriValue;
import rsl.values.Value;
import rsl.values.visitor.ValueVisitor;

public class ValueToTypeConverter implements ValueVisitor<Type> {

	@Override
	public Type visitArrayValue(ArrayValue arrayValue) {

		// An empty array gives no element to inspect, so its element type is AnyType.
		if (arrayValue.size() == 0) {
			return new ArrayType(new AnyType());
		} else {
			// Only the first element decides the element type. For example, an array holding 1 and
			// 'a' becomes ArrayType(IntegerType).
			return new ArrayType(arrayValue.getChild(0).accept(this));
		}
	}

	@Override
	public Type visitBooleanValue(BooleanValue booleanValue) {
		return new BooleanType();
	}

	public Type visitCharacterValue(CharacterValue characterValue) {
		return new CharacterType();
	}

	public Type visitDecimalValue(DecimalValue decimalValue) {
		return new DecimalType();
	}

	@Override
	public Type visitIntegerValue(IntegerValue integerValue) {
		return new IntegerType();
	}

	@Override
	public Type visitNullValue(NullValue nullValue) {
		return new NullType();
	}

	@Override
	public Type visitObjectValue(ObjectValue objectValue) {

		ObjectType type = new ObjectType();

		// Each property's type is computed recursively, so nested objects produce nested
		// ObjectTypes.
		for (Map.Entry<String, Value> entry : objectValue.getProperties().entrySet()) {
			type.addPropertyType(entry.getKey(), entry.getValue().accept(this));
		}

		return type;
	}

	@Override
	public Type visitResourceValue(ResourceValue resourceValue) {
		// Returns the resource's own Type object rather than building a new one.
		return resourceValue.getResource().getType();
	}

	@Override
	public Type visitStringValue(StringValue stringValue) {
		return new StringType();
	}

    @Override
    public Type visitUndefinedValue(UndefinedValue undefinedValue) {
        return new UndefinedType();
    }

    @Override
    public Type visitUriValue(UriValue uriValue) {
        return new UriType();
    }
}
