/*
 * Turns type objects into Java source text that rebuilds them. handle accepts any Type and
 * dispatches through accept to a fresh visitor bound to the given generator. Types without fields
 * return a fixed reference to their DEFAULT constant. Types with components pass the type object,
 * a boolean flag and those components to createJavaCode.
 */
package rsl.java.generator;

import java.util.Optional;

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

class TypeJavaCodeGenerator implements JavaConstructorGeneratorHandler {

    private static class InternalTypeJavaCodeGenerator
            implements TypeVisitor<String> {

        private JavaConstructorGenerator codeGenerator;

        InternalTypeJavaCodeGenerator(JavaConstructorGenerator codeGenerator) {
            this.codeGenerator = codeGenerator;
        }

        /**
         * Field-less types are emitted as references to a shared DEFAULT constant rather than as a
         * constructor call, so the generated code reuses that one instance.
         */
        @Override
        public String visitAnyType(AnyType anyType) {
            return "AnyType.DEFAULT";
        }

        @Override
        public String visitArrayType(ArrayType arrayType) {
            return codeGenerator.createJavaCode(arrayType, false,
                    arrayType.getChildType());
        }

        @Override
        public String visitBooleanType(BooleanType booleanType) {
            return "BooleanType.DEFAULT";
        }

        @Override
        public String visitEmptyObjectType(EmptyObjectType emptyObjectType) {
            return "EmptyObjectType.DEFAULT";
        }

        @Override
        public String visitIntegerType(IntegerType integerType) {
            return "IntegerType.DEFAULT";
        }

        @Override
        public String visitNullType(NullType nullType) {
            return "NullType.DEFAULT";
        }

        /**
         * An object type supplies its property name and then its property type after the true
         * flag.
         */
        @Override
        public String visitObjectType(ObjectType objectType) {
            return codeGenerator.createJavaCode(objectType, true,
                    objectType.getPropertyName(), objectType.getPropertyType());
        }

        /**
         * The arguments follow this order: the bound variable, the underlying type, then the
         * refining expression.
         */
        @Override
        public String visitRefinementType(RefinementType refinementType) {

            return codeGenerator.createJavaCode(refinementType, true,
                    refinementType.getBoundVariable(), refinementType.getType(),
                    refinementType.getExpression());
        }

        @Override
        public String visitRegexType(RegexType regexType) {
            return codeGenerator.createJavaCode(regexType, false,
                    regexType.getRegex());
        }

        @Override
        public String visitResourceType(ResourceType resourceType) {
            return codeGenerator.createJavaCode(resourceType, false,
                    resourceType.getName());
        }

        @Override
        public String visitStringType(StringType stringType) {
            return "StringType.DEFAULT";
        }

        /**
         * Both the type name and the type it stands for are passed, name first, with the false
         * flag.
         */
        @Override
        public String visitTypeVariable(TypeVariable typeVariable) {
            return codeGenerator.createJavaCode(typeVariable, false,
                    typeVariable.getTypeName(), typeVariable.getType());
        }

        @Override
        public String visitUriType(UriType uriType) {
            return "UriType.DEFAULT";
        }
    }

    /**
     * Optional.of throws NullPointerException when accept returns null. Unlike the AST handlers,
     * this one therefore requires every visit method to produce code.
     */
    @Override
    public Optional<String> handle(JavaConstructorGenerator codeGenerator,
                                   Object object) {
        if (object instanceof Type) {
            return Optional.of(((Type) object).accept(
                    new InternalTypeJavaCodeGenerator(codeGenerator)));
        }
        return Optional.empty();
    }
}
