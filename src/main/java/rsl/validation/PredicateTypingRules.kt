/*
 * Types predicate calls inside specification expressions by dispatching on the predicate's name to
 * one rule per supported predicate. Each rule first checks the argument count, then types the
 * arguments through the shared ExpressionTypingRules and reports problems to the validator. The
 * type returned to the expression typer is Boolean for the test predicates and Integer for length.
 * It is AnyType whenever an error has been reported.
 */
package rsl.validation

import org.eclipse.emf.ecore.EObject
import rsl.restSpecificationLanguage.Predicate
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage
import rsl.types.AnyType
import rsl.types.ArrayType
import rsl.types.BooleanType
import rsl.types.IntegerType
import rsl.types.ObjectType
import rsl.types.ResourceType
import rsl.types.Type
import rsl.types.UriType

class PredicateTypingRules(
    validator: RestSpecificationLanguageValidatorKotlin,
    val expressionTypingRules: ExpressionTypingRules
) : AbstractValidatorVisitor<Type>(validator) {

    /**
     * Names that match no branch of the when fall through, are reported on the name feature and
     * yield AnyType.
     */
    override fun casePredicate(`object`: Predicate): Type {

        when (`object`.name) {
            "contains" -> return validateContainsPredicate(`object`)
            "length" -> return validateLengthPredicate(`object`)
            "isDefined" -> return validateIsDefinedPredicate(`object`)
            "isNull" -> return validateIsNullPredicate(`object`)
            "resourceIdOf" -> return validateResourceIdOfPredicate(`object`)
            "representationOf" -> return validateRepresentationOfPredicate(`object`)
        }

        val functionNotFoundError = "There is no predicate called ${`object`.name} available"
        error(functionNotFoundError, `object`, RestSpecificationLanguagePackage.eINSTANCE.predicate_Name)

        return AnyType.DEFAULT
    }

    /**
     * Accepts an array together with a value of its element type, for example an array of Integer
     * with an Integer. Otherwise, including an array with a mismatched element, the second
     * argument must be an object type.
     */
    private fun validateContainsPredicate(`object`: Predicate): Type {

        if (!validateArity(`object`, 2)) {
            return AnyType.DEFAULT
        }

        val arg1Type = expressionTypingRules.caseExpression(`object`.args[0])
        val arg2Type = expressionTypingRules.caseExpression(`object`.args[1])

        // Special case for arrays
        if (arg1Type.isSubtypeOf(ArrayType.DEFAULT)) {
            // Arg types should match
            if (arg2Type.isSubtypeOf((arg1Type as ArrayType).childType)) {
                return BooleanType.DEFAULT
            }
        }

        // Otherwise the second argument has to be an object type
        if (! arg2Type.isSubtypeOf(ObjectType.default)) {
            predicateError(`object`.name, arrayOf(arg1Type, arg2Type), `object`)
            return AnyType.DEFAULT
        }

        return BooleanType.DEFAULT
    }

    /**
     * length is defined only on arrays and yields Integer, so length applied to an object is
     * reported with its argument type.
     */
    private fun validateLengthPredicate(`object`: Predicate): Type {
        if (!validateArity(`object`, 1)) {
            return AnyType.DEFAULT
        }

        val arg1Type = expressionTypingRules.caseExpression(`object`.args[0])

        if (!arg1Type.isSubtypeOf(ArrayType.DEFAULT)) {
            predicateError(`object`.name, arrayOf(arg1Type), `object`)
            return AnyType.DEFAULT
        }

        return IntegerType.DEFAULT
    }

    private fun validateIsDefinedPredicate(`object`: Predicate): Type {

        if (!validateArity(`object`, 1)) {
            return AnyType.DEFAULT
        }

        // The argument is still typed so that errors inside it are reported, even though its type
        // is not checked.
        expressionTypingRules.caseExpression(`object`.args[0])

        // Any argument type is accepted
        return BooleanType.DEFAULT
    }

    private fun validateIsNullPredicate(`object`: Predicate): Type {

        if (!validateArity(`object`, 1)) {
            return AnyType.DEFAULT
        }

        expressionTypingRules.caseExpression(`object`.args[0])

        // Any argument type is accepted
        return BooleanType.DEFAULT
    }

    /**
     * Requires a URI first and a resource second; both arguments are typed before the check, so
     * both types appear in the error message.
     */
    private fun validateResourceIdOfPredicate(`object`: Predicate): Type {

        if (!validateArity(`object`, 2)) {
            return AnyType.DEFAULT
        }

        val arg1Type = expressionTypingRules.caseExpression(`object`.args[0])
        val arg2Type = expressionTypingRules.caseExpression(`object`.args[1])

        if (!arg1Type.isSubtypeOf(UriType.DEFAULT) || !arg2Type.isSubtypeOf(ResourceType.DEFAULT)) {
            predicateError(`object`.name, arrayOf(arg1Type, arg2Type), `object`)
            return AnyType.DEFAULT
        }

        return BooleanType.DEFAULT
    }

    /**
     * Only the second argument must be a resource; the first is typed so its own errors are
     * reported, but any type is accepted.
     */
    private fun validateRepresentationOfPredicate(`object`: Predicate): Type {
        if (!validateArity(`object`, 2)) {
            return AnyType.DEFAULT
        }

        val arg1Type = expressionTypingRules.caseExpression(`object`.args[0])
        val arg2Type = expressionTypingRules.caseExpression(`object`.args[1])

        if (!arg2Type.isSubtypeOf(ResourceType.DEFAULT)) {
            predicateError(`object`.name, arrayOf(arg1Type, arg2Type), `object`)
            return AnyType.DEFAULT
        }

        return BooleanType.DEFAULT
    }

    /**
     * Reports the expected count against the whole predicate. When it fails, callers return
     * AnyType without typing the arguments, so args[0] and args[1] are never read out of range.
     */
    private fun validateArity(`object`: Predicate, expectedArity: Int): Boolean {
        if (`object`.args.size != expectedArity) {
            val error = "Expected arity of predicate ${`object`.name} is $expectedArity"
            error(error, `object`)
            return false
        }

        return true
    }

    /**
     * Joins the argument types with " x ", so argument types A and B produce the text (A x B).
     */
    private fun predicateError(name: String, argTypes: Array<Type>, function: EObject) {

        val argTypesString = argTypes.joinToString(" x ") { it.toString() }

        val error = "Predicate $name is undefined for the argument type(s) ($argTypesString)"
        error(error, function)
    }
}
