/*
 * Turns parsed literal expressions into runtime Values by dispatching on the literal's model class
 * through the generated switch. Array and object literals recurse into their elements with
 * doSwitch. An expression type without a case falls to defaultCase and yields an empty Optional.
 * That empty result spreads upward, so one non-literal element anywhere makes the whole enclosing
 * literal unconvertible.
 */
package rsl.values.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;

import rsl.restSpecificationLanguage.ArrayLiteral;
import rsl.restSpecificationLanguage.BooleanLiteral;
import rsl.restSpecificationLanguage.CharacterLiteral;
import rsl.restSpecificationLanguage.DecimalLiteral;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.IntegerLiteral;
import rsl.restSpecificationLanguage.NullLiteral;
import rsl.restSpecificationLanguage.ObjectLiteral;
import rsl.restSpecificationLanguage.ObjectProperty;
import rsl.restSpecificationLanguage.StringLiteral;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.CharacterValue;
import rsl.values.DecimalValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class LiteralToValueConverter extends RestSpecificationLanguageSwitch<Optional<Value>> {

	public LiteralToValueConverter() {
		super();
	}

	@Override
	public Optional<Value> defaultCase(EObject object) {
		return Optional.empty();
	}

	@Override
	public Optional<Value> caseArrayLiteral(ArrayLiteral object) {

		// The array is sized to the number of element expressions. The index advances even for a
		// failed element, so elements that convert keep their source positions.
		Value[] children = new Value[object.getValues().size()];
		boolean canReturnAsValue = true;

		int i = 0;

		// The loop runs through all the elements even after a failure. The result is still empty
		// if any element failed.
		for (Expression child : object.getValues()) {

			Optional<Value> childValueOptional = doSwitch(child);

			if (!childValueOptional.isPresent()) {
				canReturnAsValue = false;
			} else {
				children[i] = childValueOptional.get();
			}

			i++;
		}

		if (canReturnAsValue) {
			return Optional.of(new ArrayValue<>(children));
		} else {
			return Optional.empty();
		}
	}

	@Override
	public Optional<Value> caseBooleanLiteral(BooleanLiteral object) {
		return Optional.of(new BooleanValue(object.isValue()));
	}

	@Override
	public Optional<Value> caseCharacterLiteral(CharacterLiteral object) {
		// Reads the character at index 1 of the literal's text, not index 0. A text shorter than
		// two characters throws StringIndexOutOfBoundsException.
		return Optional.of(new CharacterValue(object.getValue().charAt(1)));
	}

	@Override
	public Optional<Value> caseDecimalLiteral(DecimalLiteral object) {
		return Optional.of(new DecimalValue(object.getValue()));
	}

	@Override
	public Optional<Value> caseIntegerLiteral(IntegerLiteral object) {
		return Optional.of(new IntegerValue(object.getValue()));
	}

	@Override
	public Optional<Value> caseObjectLiteral(ObjectLiteral object) {

		Map<String, Value> properties = new HashMap<>();
		boolean canReturnAsValue = true;

		for (ObjectProperty property : object.getProperties()) {

			Optional<Value> propertyValueOptional = doSwitch(property.getValue());

			if (!propertyValueOptional.isPresent()) {
				canReturnAsValue = false;
			} else {
				// Properties go into a HashMap, so a key that appears twice keeps the value of its
				// later occurrence.
				properties.put(property.getKey(), propertyValueOptional.get());
			}
		}

		if (canReturnAsValue) {
			return Optional.of(new ObjectValue(properties));
		} else {
			return Optional.empty();
		}
	}

	@Override
	public Optional<Value> caseStringLiteral(StringLiteral object) {
		return Optional.of(new StringValue(object.getValue()));
	}

	@Override
	public Optional<Value> caseNullLiteral(NullLiteral object) {
		return Optional.of(new NullValue());
	}
}
