/*
 * Gives quick, structure-based subtyping answers by visiting the candidate subtype while the
 * expected supertype stays fixed. Most visits return IS_SUBTYPE for an equal type or the default
 * Any type, and NOT_SURE otherwise, leaving the case to other rules. Object types recurse on their
 * property types through the outer isSubtypeOf, and only a property-name mismatch gives
 * NOT_SUBTYPE. Refinement types go to a separate evaluator, which calls back into this visitor for
 * each type it deduces.
 */
package rsl.validation.subtyping.syntactic;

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
import rsl.validation.environment.Environment;
import rsl.validation.subtyping.SubtypingCheckResult;

public class SyntacticSubtypingEvaluator {
    public SubtypingCheckResult isSubtypeOf(Environment environment, Type type1, Type type2) {
        // A fresh visitor is built per call because it holds the supertype of this one check.
        return new InternalSyntacticSubtypingEvaluator(environment, type2).isSubtype(type1);
    }

    protected class InternalSyntacticSubtypingEvaluator implements TypeVisitor<SubtypingCheckResult> {
        private Environment environment;
        private Type expectedSuperType;
        /**
         * Receives this visitor on each call so that deduced types are checked against the same
         * supertype.
         */
        private SyntacticSubtypingRefinementTypeEvaluator refinementTypeEvaluator
                = new SyntacticSubtypingRefinementTypeEvaluator();

        private InternalSyntacticSubtypingEvaluator(Environment environment, Type expectedSuperType) {
            this.environment = environment;
            this.expectedSuperType = expectedSuperType;
        }

        public SubtypingCheckResult isSubtype(Type type) {
            return type.accept(this);
        }

        @Override
        public SubtypingCheckResult visitAnyType(AnyType anyType) {
            // Any is only known to sit under the default Any itself.
            if (expectedSuperType.equals(AnyType.DEFAULT) )
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitArrayType(ArrayType arrayType) {
            return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitBooleanType(BooleanType booleanType) {
            // For example, Boolean is accepted under Any or an equal Boolean; under String the
            // result is NOT_SURE, not NOT_SUBTYPE.
            if (expectedSuperType.equals(AnyType.DEFAULT) || expectedSuperType.equals(booleanType))
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitEmptyObjectType(EmptyObjectType emptyObjectType) {
            if (expectedSuperType.equals(AnyType.DEFAULT) || expectedSuperType.equals(emptyObjectType))
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitIntegerType(IntegerType integerType) {
            if (expectedSuperType.equals(AnyType.DEFAULT) || expectedSuperType.equals(integerType))
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitNullType(NullType nullType) {
            if (expectedSuperType.equals(AnyType.DEFAULT) || expectedSuperType.equals(nullType))
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitObjectType(ObjectType objectType) {
            if (this.expectedSuperType.equals(AnyType.DEFAULT))
                return SubtypingCheckResult.IS_SUBTYPE;

            // Each object type holds one property name and type; for example, a property a of
            // Integer against a property a of Any recurses to Integer against Any and gives
            // IS_SUBTYPE.
            if (this.expectedSuperType instanceof ObjectType) {
                ObjectType expectedSuperObjectType = (ObjectType) this.expectedSuperType;

                if (objectType.getPropertyName().equals(expectedSuperObjectType.getPropertyName())) {
                    // The nested result, NOT_SURE included, is returned as it stands, with the
                    // same environment.
                    return SyntacticSubtypingEvaluator.this.isSubtypeOf(
                            environment, objectType.getPropertyType(), expectedSuperObjectType.getPropertyType());
                } else {
                    // Differing property names are the only definite NOT_SUBTYPE this visitor
                    // produces.
                    return SubtypingCheckResult.NOT_SUBTYPE;
                }
            }

            return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitRefinementType(RefinementType refinementType) {
            // Passes itself so that types deduced from the refinement are checked against this
            // visitor's supertype.
            return this.refinementTypeEvaluator.isSubtype(this, environment, refinementType);
        }

        @Override
        public SubtypingCheckResult visitRegexType(RegexType regexType) {
            return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitResourceType(ResourceType resourceType) {
            if (this.expectedSuperType instanceof ResourceType) {
                ResourceType expectedSuperResourceType = (ResourceType) this.expectedSuperType;

                // A supertype resource with a null name accepts every resource type; a resource
                // type under Any still gives NOT_SURE here.
                if ((expectedSuperResourceType.getName() == null) || (expectedSuperResourceType.equals(resourceType)))
                    return SubtypingCheckResult.IS_SUBTYPE;
            }

            return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitStringType(StringType stringType) {
            if (expectedSuperType.equals(AnyType.DEFAULT) || expectedSuperType.equals(stringType))
                return SubtypingCheckResult.IS_SUBTYPE;
            else
                return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitTypeVariable(TypeVariable typeVariable) {
            return SubtypingCheckResult.NOT_SURE;
        }

        @Override
        public SubtypingCheckResult visitUriType(UriType uriType) {
            return SubtypingCheckResult.NOT_SURE;
        }
    }
}
