/*
 * Turns runtime values into Java source text. handle accepts any Value and dispatches through
 * accept to a fresh visitor bound to the given generator. Each visit method passes the value, a
 * boolean flag and its contents to createJavaCode. Null and undefined values have no contents, so
 * createJavaCode gets the value alone. Optional.of rejects a null visitor result with
 * NullPointerException.
 */
package rsl.java.generator;

import java.util.Optional;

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

class ValueJavaCodeGenerator implements JavaConstructorGeneratorHandler {

    private static class InternalValueJavaCodeGenerator
            implements ValueVisitor<String> {

        private JavaConstructorGenerator codeGenerator;

        InternalValueJavaCodeGenerator(JavaConstructorGenerator codeGenerator) {
            this.codeGenerator = codeGenerator;
        }

        /**
         * The composite kinds (array, object, resource) use the true flag, while the boolean,
         * integer, string and URI kinds use false.
         */
        @Override
        public String visitArrayValue(ArrayValue arrayValue) {
            return codeGenerator.createJavaCode(arrayValue, true,
                    arrayValue.getChildren());
        }

        @Override
        public String visitBooleanValue(BooleanValue booleanValue) {
            return codeGenerator.createJavaCode(booleanValue, false,
                    booleanValue.getValue());
        }

        @Override
        public String visitIntegerValue(IntegerValue integerValue) {
            return codeGenerator.createJavaCode(integerValue, false,
                    integerValue.getInteger());
        }

        @Override
        public String visitNullValue(NullValue nullValue) {
            return codeGenerator.createJavaCode(nullValue);
        }

        /**
         * The object's domain and its values are passed as two separate arguments, domain first.
         */
        @Override
        public String visitObjectValue(ObjectValue objectValue) {
            return codeGenerator.createJavaCode(objectValue, true,
                    objectValue.domain(), objectValue.values());
        }

        @Override
        public String visitResourceValue(ResourceValue resourceValue) {
            return codeGenerator.createJavaCode(resourceValue, true,
                    resourceValue.getResource());
        }

        @Override
        public String visitStringValue(StringValue stringValue) {
            return codeGenerator.createJavaCode(stringValue, false,
                    stringValue.getValue());
        }

        @Override
        public String visitUriValue(UriValue uriValue) {
            return codeGenerator.createJavaCode(uriValue, false,
                    uriValue.getValue());
        }

        @Override
        public String visitUndefinedValue(UndefinedValue undefinedValue) {
            return codeGenerator.createJavaCode(undefinedValue);
        }
    }

    @Override
    public Optional<String> handle(JavaConstructorGenerator codeGenerator,
                                   Object object) {
        if (object instanceof Value) {
            return Optional.of(((Value) object).accept(
                    new InternalValueJavaCodeGenerator(codeGenerator)));
        }
        return Optional.empty();
    }
}
