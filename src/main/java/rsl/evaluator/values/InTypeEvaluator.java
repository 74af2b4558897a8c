/*
 * Decides whether a value belongs to a type by visiting the type with a TypeVisitor. The public
 * evaluate creates a fresh internal visitor per call, which pushes the value on a stack and lets
 * the visit method for that type pop it. Compound types such as arrays, object properties,
 * refinements and type variables recurse by pushing the inner value and visiting the inner type.
 * Refinement predicates are evaluated through the supplied ExpressionEvaluator. An UndefinedValue
 * is rejected by every visit method that inspects the value directly.
 */
package rsl.evaluator.values;

import java.util.Stack;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.NullType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.RegexType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.UriType;
import rsl.types.visitor.TypeVisitor;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.ObjectValue;
import rsl.values.ResourceValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.Value;

public class InTypeEvaluator {

    private class InternalInTypeEvaluator implements TypeVisitor<BooleanValue> {
        // The value under test is pushed before visiting a type and popped by the visit method
        private Stack<Value> currentValues = new Stack<>();
        private ExpressionEvaluator evaluator;

        private InternalInTypeEvaluator(ExpressionEvaluator evaluator) {
            this.evaluator = evaluator;
        }

        /**
         * Every visit method except visitRegexType pops exactly the value pushed here, so each
         * nested call leaves the stack as it found it.
         */
        public BooleanValue evaluate(Value value, Type type) {
            currentValues.push(value);
            return type.accept(this);
        }

        @Override
        public BooleanValue visitAnyType(AnyType anyType) {
            // Any defined value other than a resource belongs to the any type, including a
            // NullValue.
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            return new BooleanValue(!(value instanceof ResourceValue));
        }

        @Override
        public BooleanValue visitArrayType(ArrayType arrayType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            if (!(value instanceof ArrayValue))
                return new BooleanValue(false);
            ArrayValue arrayValue = (ArrayValue) value;
            // Starts true so an empty array matches any element type; the non-short-circuiting &=
            // still checks every child, e.g. [1, "a"] against an integer element type gives true &
            // false = false.
            boolean result = true;
            for (Value child : arrayValue.getChildren()) {
                result &= this.evaluate(child, arrayType.getChildType()).getValue();
            }
            return new BooleanValue(result);
        }

        @Override
        public BooleanValue visitBooleanType(BooleanType booleanType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            return new BooleanValue(value instanceof BooleanValue);
        }

        @Override
        public BooleanValue visitIntegerType(IntegerType integerType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            return new BooleanValue(value instanceof IntegerValue);
        }

        @Override
        public BooleanValue visitNullType(NullType nullType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            return new BooleanValue(value instanceof NullValue);
        }

        @Override
        public BooleanValue visitEmptyObjectType(EmptyObjectType emptyObjectType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            return new BooleanValue(value instanceof ObjectValue);
        }

        @Override
        public BooleanValue visitObjectType(ObjectType objectType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            if (!(value instanceof ObjectValue)) {
                return new BooleanValue(false);
            }
            ObjectValue objectValue = (ObjectValue) value;
            // An ObjectType constrains one named property: the object must have it and its value
            // must belong to the property type, so extra properties do not matter.
            if (!objectValue.hasProperty(objectType.getPropertyName()))
                return new BooleanValue(false);
            return this.evaluate(objectValue.getProperty(objectType.getPropertyName()), objectType.getPropertyType());
        }

        @Override
        public BooleanValue visitRefinementType(RefinementType refinementType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue)
                return new BooleanValue(false);
            // The base type is checked first, so the refinement expression only runs on values of
            // the right shape; it is evaluated with the bound variable set to the value and must
            // return a BooleanValue.
            boolean result = this.evaluate(value, refinementType.getType()).getValue();
            if (!result) {
                return new BooleanValue(false);
            }
            return (BooleanValue) evaluator.evaluate(refinementType.getExpression(), refinementType.getBoundVariable(), value);
        }

        @Override
        public BooleanValue visitRegexType(RegexType regexType) {
            // Regex types are not supported by this visitor and throw.
            throw new IllegalStateException();
        }

        @Override
        public BooleanValue visitResourceType(ResourceType resourceType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue) {
                return new BooleanValue(false);
            }
            if (! (value instanceof ResourceValue)) {
                return new BooleanValue(false);
            }
            ResourceValue resourceValue = (ResourceValue) value;
            // Membership depends on the resource's own type equalling the requested resource type
            // by equals.
            if (resourceValue.getResource().getType().equals(resourceType)) {
                return new BooleanValue(true);
            }
            return new BooleanValue(false);
        }

        @Override
        public BooleanValue visitStringType(StringType stringType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue) {
                return new BooleanValue(false);
            }
            return new BooleanValue(value instanceof StringValue);
        }

        @Override
        public BooleanValue visitTypeVariable(TypeVariable typeVariable) {
            Value value = currentValues.pop();
            // No undefined check here; the underlying type's visit method decides, including for
            // an UndefinedValue.
            return this.evaluate(value, typeVariable.getType());
        }

        @Override
        public BooleanValue visitUriType(UriType uriType) {
            Value value = currentValues.pop();
            if (value instanceof UndefinedValue) {
                return new BooleanValue(false);
            }
            // Only strings can satisfy a URI type; matches() requires the whole string, not a
            // prefix, to fit PATTERN_URI.
            if (value instanceof StringValue) {
                return new BooleanValue(
                        PATTERN_URI.matcher(((StringValue) value).getValue()).matches()
                        );
            }
            return new BooleanValue(false);
        }
    }

    /**
     * Groups, in order, an optional scheme ending in a colon, an optional authority after two
     * slashes, a path, an optional query after a question mark and an optional fragment after a
     * hash.
     */
    private static final Pattern PATTERN_URI = Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");
    private static final Logger logger = LoggerFactory.getLogger("IN EVALUATOR");

    /**
     * Each call builds a new internal visitor, so the value stack starts empty and no state
     * carries over between calls.
     */
    public BooleanValue evaluate(Value value, Type type, ExpressionEvaluator evaluator) {
        return new InternalInTypeEvaluator(evaluator).evaluate(value, type);
    }

    /**
     * Key pairing a value with a type; equality compares both fields and treats two null fields as
     * equal.
     */
    private static class InTypeEvaluationResultCacheEntry {
        private Value value;
        private Type type;

        private InTypeEvaluationResultCacheEntry(Value value, Type type) {
            this.value = value;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof InTypeEvaluationResultCacheEntry)) return false;

            InTypeEvaluationResultCacheEntry that = (InTypeEvaluationResultCacheEntry) o;

            if (value != null ? !value.equals(that.value) : that.value != null) return false;
            return type != null ? type.equals(that.type) : that.type == null;
        }

        @Override
        public int hashCode() {
            // The hash is 31 times the value hash plus the type hash, using 0 for a null field, so
            // two null fields give 0.
            int result = value != null ? value.hashCode() : 0;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }
}
