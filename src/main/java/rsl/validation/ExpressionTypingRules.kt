/*
 * Computes a static type for each node of an expression tree and reports type errors to the
 * validator as it goes. Each case method types its operands first by dispatching through
 * caseExpression/doSwitch, checks them against the operator's rule, and returns a result type even
 * after an error, usually AnyType, UndefinedType or the operator's nominal type, so checking
 * continues upward. Binders such as quantifiers, let-aliases and representation scopes open a
 * scope in the shared variableTypes table, bind names, type their body and close the scope.
 * Syntactic type annotations are turned into Type values by buildTypeVisitor, and predicates are
 * handed to a PredicateTypingRules that holds a reference back to this visitor.
 */
package rsl.validation

import java.util.Optional

import org.eclipse.emf.ecore.EObject

import rsl.restSpecificationLanguage.Additive
import rsl.restSpecificationLanguage.ArrayElementAccess
import rsl.restSpecificationLanguage.ArrayLiteral
import rsl.restSpecificationLanguage.BooleanLiteral
import rsl.restSpecificationLanguage.Cast
import rsl.restSpecificationLanguage.CharacterLiteral
import rsl.restSpecificationLanguage.Conjunction
import rsl.restSpecificationLanguage.DecimalLiteral
import rsl.restSpecificationLanguage.Disjunction
import rsl.restSpecificationLanguage.Equality
import rsl.restSpecificationLanguage.Equivalence
import rsl.restSpecificationLanguage.Expression
import rsl.restSpecificationLanguage.Implication
import rsl.restSpecificationLanguage.InstanceOf
import rsl.restSpecificationLanguage.IntegerLiteral
import rsl.restSpecificationLanguage.LetAliasExpression
import rsl.restSpecificationLanguage.LetRepresentationScope
import rsl.restSpecificationLanguage.Multiplicative
import rsl.restSpecificationLanguage.NamedType
import rsl.restSpecificationLanguage.NullLiteral
import rsl.restSpecificationLanguage.ObjectLiteral
import rsl.restSpecificationLanguage.ObjectPropertyAccess
import rsl.restSpecificationLanguage.Predicate
import rsl.restSpecificationLanguage.ProgramVariable
import rsl.restSpecificationLanguage.ProgramVariableRef
import rsl.restSpecificationLanguage.Quantifier
import rsl.restSpecificationLanguage.Relational
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage.Literals
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage.eINSTANCE
import rsl.restSpecificationLanguage.StringLiteral
import rsl.restSpecificationLanguage.Unary
import rsl.symbolTable.Symbol
import rsl.symbolTable.SymbolTable
import rsl.types.AnyType
import rsl.types.ArrayType
import rsl.types.BooleanType
import rsl.types.CharacterType
import rsl.types.DecimalType
import rsl.types.IntegerType
import rsl.types.NullType
import rsl.types.NumberType
import rsl.types.ObjectType
import rsl.types.ResourceType
import rsl.types.StringType
import rsl.types.Type
import rsl.types.UndefinedType
import rsl.types.visitor.BuildTypeVisitor
import rsl.xtext.ECoreUtils

/**
 * variableTypes is shared and mutated here: binders call beginScope/put/endScope on it, so every
 * beginScope must be matched by endScope on each return path. buildTypeVisitor returns an
 * Optional, and an empty one is treated as a type that is not well-formed.
 */
class ExpressionTypingRules(validator: RestSpecificationLanguageValidatorKotlin,
                             val buildTypeVisitor: BuildTypeVisitor,
                             val variableTypes: SymbolTable<Type>) : AbstractValidatorVisitor<Type>(validator) {

    /**
     * Built with this visitor so predicate typing can call back into expression typing;
     * casePredicate delegates here.
     */
    val predicateTypingRules: PredicateTypingRules = PredicateTypingRules(validator, this)

    /**
     * Reached for any node without a specific case; reports a generic error and returns AnyType so
     * typing of the enclosing expression can still finish.
     */
    override fun defaultCase(`object`: EObject?): Type {
        error("Validation failed...", `object`)
        return AnyType.DEFAULT
    }

    /**
     * A null subexpression yields AnyType without reporting an error; otherwise doSwitch
     * dispatches to the case method for the node's concrete class.
     */
    override fun caseExpression(`object`: Expression?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }
        return this.doSwitch(`object`) as Type
    }

    override fun caseQuantifier(`object`: Quantifier): Type {
        // The bound variable is put into this new scope by caseNamedType, so the body sees it; the
        // scope is closed on both the error and the normal return path.
        variableTypes.beginScope()
        val namedType = `object`.namedType
        caseNamedType(namedType)
        val expressionType = caseExpression(`object`.expr)
        if (!expressionType.isSubtypeOf(BooleanType.DEFAULT)) {
            val error = "Expected logical expression"
            error(error, `object`, Literals.QUANTIFIER__EXPR)
            variableTypes.endScope()
            return BooleanType.DEFAULT
        }
        variableTypes.endScope()
        return expressionType
    }

    override fun caseLetRepresentationScope(`object`: LetRepresentationScope?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }

        // A non-resource instance is reported but does not stop checking; the representation type
        // and body are still typed.
        val resourceInstanceType = caseExpression(`object`.resourceInstance)
        if (!resourceInstanceType.isEquivalentTo(ResourceType.DEFAULT)) {
            error("Expected a variable of type resource (is of type $resourceInstanceType)", `object`, eINSTANCE.letRepresentationScope_ResourceInstance)
        }

        val representationVariable = `object`.representationVariable
        val representationTypeOptional: Optional<Type> = buildTypeVisitor.caseType(`object`.representationType)

        // This return happens before beginScope, so no scope is left open.
        if (!representationTypeOptional.isPresent) {
            error("Type is not well-formed", `object`, eINSTANCE.letRepresentationScope_RepresentationType)
            return AnyType.DEFAULT
        }

        // The representation variable is visible only while the body is typed; the result is the
        // body's type.
        variableTypes.beginScope()
        variableTypes.put(Symbol.symbol(representationVariable.name), representationTypeOptional.get())

        val expressionType = caseExpression(`object`.expression)
        variableTypes.endScope()
        return expressionType
    }

    override fun caseLetAliasExpression(`object`: LetAliasExpression?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }

        variableTypes.beginScope()

        // Indexing variables by originalExpressions' size assumes both lists have the same length.
        // Each alias is put before the next original expression is typed, so a later original can
        // refer to an earlier alias in the same scope.
        for (index in 0 until `object`.originalExpressions.size) {
            val originalExpressionType = caseExpression(`object`.originalExpressions[index])
            val variable = `object`.variables[index]
            variableTypes.put(Symbol.symbol(variable.name), originalExpressionType)
        }

        val expressionType = caseExpression(`object`.expression)
        variableTypes.endScope()
        return expressionType
    }

    override fun caseEquivalence(`object`: Equivalence): Type {
        val leftType = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)

        // Both operands must be equivalent to Boolean; the result is Boolean even when the check
        // fails, so one bad operand does not cascade into errors further up.
        if (!leftType.isEquivalentTo(BooleanType.DEFAULT) || !rightType.isEquivalentTo(BooleanType.DEFAULT)) {
            expressionError(`object`.name, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseImplication(`object`: Implication): Type {
        val leftType = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op = `object`.name

        if (!leftType.isEquivalentTo(BooleanType.DEFAULT) || !rightType.isEquivalentTo(BooleanType.DEFAULT)) {
            expressionError(op, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseDisjunction(`object`: Disjunction): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op        = `object`.name

        if (!leftType.isEquivalentTo(BooleanType.DEFAULT) || !rightType.isEquivalentTo(BooleanType.DEFAULT)) {
            expressionError(op, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseConjunction(`object`: Conjunction): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op        = `object`.name

        if (!leftType.isEquivalentTo(BooleanType.DEFAULT) || !rightType.isEquivalentTo(BooleanType.DEFAULT)) {
            expressionError(op, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseEquality(`object`: Equality): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op        = `object`.name

        // Any two ObjectType operands pass regardless of their properties; every other pair must
        // be equivalent types, for example a string compared with an object literal is reported.
        if (!leftType.isEquivalentTo(rightType) && (leftType !is ObjectType || rightType !is ObjectType)) {
            expressionError(op, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseRelational(`object`: Relational): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op        = `object`.name

        // Both operands must be numeric; the result is always Boolean.
        if (!leftType.isSubtypeOf(NumberType.DEFAULT) || !rightType.isSubtypeOf(NumberType.DEFAULT)) {
            expressionError(op, leftType, rightType, `object`)
        }
        return BooleanType.DEFAULT
    }

    override fun caseInstanceOf(`object`: InstanceOf?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }

        val expressionType = caseExpression(`object`.expression)
        val typeOptional: Optional<Type> = buildTypeVisitor.caseType(`object`.type)

        if (!typeOptional.isPresent) {
            error("Type is not well-formed", `object`, eINSTANCE.instanceOf_Type)
            return AnyType.DEFAULT
        }

        val type = typeOptional.get()
        // The test type must be related to the expression's type in either direction, a subtype or
        // a supertype; unrelated types are reported, and the result is Boolean in both cases.
        if (!expressionType.isSubtypeOf(type) && !type.isSubtypeOf(expressionType)) {
            error("Type is not in upper/lower hierarchy of the type $expressionType", `object`, eINSTANCE.instanceOf_Type)
        }

        return BooleanType.DEFAULT
    }

    override fun caseAdditive(`object`: Additive): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op = `object`.name

        // Returns the narrower operand type: if left is a subtype of right, left's type wins,
        // otherwise right's type is returned, including when neither is a subtype of the other.
        if (leftType.isSubtypeOf(NumberType.DEFAULT) && rightType.isSubtypeOf(NumberType.DEFAULT)) {
            return if (leftType.isSubtypeOf(rightType)) leftType else rightType
        }

        expressionError(op, leftType, rightType, `object`)
        return NumberType.DEFAULT
    }

    override fun caseMultiplicative(`object`: Multiplicative): Type {
        val leftType  = caseExpression(`object`.left)
        val rightType = caseExpression(`object`.right)
        val op        = `object`.name

        // "%" requires integer operands and falls back to IntegerType on error; every other
        // operator needs numeric operands and falls back to NumberType. On success the result is
        // picked as in caseAdditive.
        if (op == "%") {
            if (!leftType.isSubtypeOf(IntegerType.DEFAULT) || !rightType.isSubtypeOf(IntegerType.DEFAULT)) {
                expressionError(op, leftType, rightType, `object`)
                return IntegerType.DEFAULT
            }
        } else if (!leftType.isSubtypeOf(NumberType.DEFAULT) || !rightType.isSubtypeOf(NumberType.DEFAULT)) {
            expressionError(op, leftType, rightType, `object`)
            return NumberType.DEFAULT
        }

        return if(leftType.isSubtypeOf(rightType)) leftType else rightType
    }

    override fun caseCast(`object`: Cast?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }

        val expressionType = caseExpression(`object`.expression)
        val targetTypeOptional: Optional<Type> = buildTypeVisitor.caseType(`object`.type)

        if (!targetTypeOptional.isPresent) {
            error("Type is not well-formed", `object`, eINSTANCE.cast_Type)
            return AnyType.DEFAULT
        }

        val targetType = targetTypeOptional.get()

        // Only narrowing casts pass: the target must be a subtype of the expression's current
        // type. A failing cast yields AnyType, not the target type, and the error is attached to
        // the cast's expression.
        if (!targetType.isSubtypeOf(expressionType)) {
            error("Can't cast expression to intended type (current type of expression is $expressionType and is not subtype of $targetType)", `object`, eINSTANCE.cast_Expression)
            return AnyType.DEFAULT
        }

        return targetType
    }

    override fun caseUnary(`object`: Unary): Type {
        val type  = caseExpression(`object`.expr)
        val op    = `object`.name

        // && binds tighter than ||, so this reads as ("!" on a non-boolean) or ("-" on a
        // non-number).
        if (op == "!" && !type.isSubtypeOf(BooleanType.DEFAULT) || op == "-" && !type.isSubtypeOf(NumberType.DEFAULT)) {
            val error = "Unary operator $op is undefined for the argument type $type"
            error(error, `object`)
        }

        // "!" always yields Boolean; "-" keeps a numeric operand's own type, so negating an
        // integer stays integer, and it falls back to NumberType for a non-numeric operand.
        if (op == "!") {
            return BooleanType.DEFAULT
        }
        return if (type.isSubtypeOf(NumberType.DEFAULT)) type else NumberType.DEFAULT
    }

    override fun caseArrayElementAccess(`object`: ArrayElementAccess): Type {
        val arrayType = caseExpression(`object`.array)
        val indexType = caseExpression(`object`.index)

        // Array and index errors are reported independently, so both can appear for one access
        // before the non-array case bails out.
        if (!arrayType.isSubtypeOf(ArrayType.DEFAULT)) {
            error("Expected an array type (was $arrayType)", `object`, Literals.ARRAY_ELEMENT_ACCESS__ARRAY)
        }

        if (!indexType.isSubtypeOf(IntegerType.DEFAULT)) {
            error("Expected an integer index (was $indexType)", `object`, Literals.ARRAY_ELEMENT_ACCESS__INDEX)
        }

        if (!arrayType.isSubtypeOf(ArrayType.DEFAULT)) {
            return AnyType.DEFAULT
        }

        // The cast relies on a subtype of ArrayType.DEFAULT always being an ArrayType instance;
        // the element type is the array's childType.
        val arrType = arrayType as ArrayType
        return arrType.childType
    }

    override fun caseObjectPropertyAccess(`object`: ObjectPropertyAccess): Type {
        // If the raw source text of the whole access is itself a bound symbol in scope, its bound
        // type is returned without typing the object or checking the property.
        val originalSourceText = ECoreUtils.getOriginalSourceText(`object`)
        if (variableTypes.contains(Symbol.symbol(originalSourceText))) {
            return variableTypes.get(Symbol.symbol(originalSourceText))
        }

        val type = caseExpression(`object`.`object`)

        if (!type.isSubtypeOf(ObjectType.default)) {
            val error = "Expected object type ('${ECoreUtils.getOriginalSourceText(`object`.`object`)}', was $type)"
            error(error, `object`, Literals.OBJECT_PROPERTY_ACCESS__OBJECT)
            return AnyType.DEFAULT
        }

        val objectType = type as ObjectType
        val property   = `object`.property

        // A declared property and a virtual property both satisfy the access; a missing property
        // yields UndefinedType rather than AnyType.
        if (!(objectType.hasPropertyType(property) || objectType.hasVirtualPropertyType(property))) {
            val error = "Object type ('${ECoreUtils.getOriginalSourceText(`object`.`object`)}', $objectType) does not contain in its signature the property '$property'"
            error(error, `object`, Literals.OBJECT_PROPERTY_ACCESS__PROPERTY)
            return UndefinedType.DEFAULT
        }

        // When a property exists both as declared and as virtual, the declared type is used.
        val propertyType =
                if (objectType.hasPropertyType(property)) objectType.getPropertyType(property)
                else objectType.getVirtualPropertyType(property)

        return propertyType
    }

    override fun caseArrayLiteral(`object`: ArrayLiteral): Type {
        // The first item's type sets the expected element type; every item, including the first,
        // must be equivalent to it, and mismatches are reported at the item's index. The result is
        // an ArrayType of the first item's type.
        val childType = this.doSwitch(`object`.values[0]) as Type
        var i = 0
        for (item in `object`.values) {
            val itemType = this.doSwitch(item) as Type
            if (!itemType.isEquivalentTo(childType)) {
                val error = "Array item at index #$i was expected to be of type $childType (was $itemType)"
                error(error, `object`, Literals.ARRAY_LITERAL__VALUES, i)
            }
            i++
        }
        return ArrayType(childType)
    }

    /**
     * Literals map straight to their fixed default types; no checks are made.
     */
    override fun caseBooleanLiteral(`object`: BooleanLiteral): Type {
        return BooleanType.DEFAULT
    }

    override fun caseCharacterLiteral(`object`: CharacterLiteral): Type {
        return CharacterType.DEFAULT
    }

    override fun caseDecimalLiteral(`object`: DecimalLiteral):Type {
        return DecimalType.DEFAULT
    }

    override fun caseIntegerLiteral(`object`: IntegerLiteral): Type {
        return IntegerType.DEFAULT
    }

    /**
     * Builds a fresh structural ObjectType by typing each property value and recording it under
     * its key in source order.
     */
    override fun caseObjectLiteral(`object`: ObjectLiteral): Type {
        val type = ObjectType()
        for (property in `object`.getProperties()) {
            val key = property.key
            val valueType = this.doSwitch(property.value)
            type.addPropertyType(key, valueType as Type)
        }
        return type
    }

    override fun caseStringLiteral(`object`: StringLiteral): Type {
        return StringType.DEFAULT
    }

    override fun caseNullLiteral(`object`: NullLiteral): Type {
        return NullType.DEFAULT
    }

    override fun casePredicate(`object`: Predicate?): Type {
        if (`object` == null) {
            return AnyType.DEFAULT
        }
        return predicateTypingRules.casePredicate(`object`)
    }

    /**
     * An unbound reference silently yields UndefinedType, while an unbound declaration in
     * caseProgramVariable is reported and yields AnyType.
     */
    override fun caseProgramVariableRef(`object`: ProgramVariableRef): Type {
        val symbol = Symbol.symbol(`object`.programVariable.name)
        if (!variableTypes.contains(symbol)) {
            return UndefinedType.DEFAULT
        }
        return variableTypes.get(symbol)
    }

    override fun caseProgramVariable(`object`: ProgramVariable): Type {
        val name = Symbol.symbol(`object`.name)
        val type: Type? = variableTypes.get(name)
        if (type == null) {
            val error = "Variable ${`object`.name} is not declared"
            error(error, `object`)
            return AnyType.DEFAULT
        }
        return type;
    }

    /**
     * Without an explicit type, the name must already be bound and its type is reused. With one,
     * the built type is put into the current scope of variableTypes as a side effect, so callers
     * such as caseQuantifier open a scope first; a type that cannot be built yields UndefinedType.
     */
    override fun caseNamedType(`object`: NamedType): Type {
        val symbol = Symbol.symbol(`object`.name.name)
        if (`object`.type == null) {
            val type: Type? = variableTypes.get(symbol);
            if (type == null) {
                val error = "Named type requires an explicit type"
                error(error, `object`);
                return AnyType.DEFAULT;
            }
            return type;
        } else {
            val type: Optional<Type> = buildTypeVisitor.caseType(`object`.type)
            if (!type.isPresent) {
                error("Type ${ECoreUtils.getOriginalSourceText(`object`.type)} is not defined", `object`, Literals.NAMED_TYPE__TYPE)
                return UndefinedType.DEFAULT
            }
            variableTypes.put(symbol, type.get())
            return type.get()
        }
    }

    /**
     * Shared message for operator mismatches, attached to the whole operator node rather than to
     * either operand.
     */
    private fun expressionError(op: String, leftType: Type, rightType: Type, `object`: EObject) {
        val error = "Operator $op is undefined for the argument type(s) ($leftType) x ($rightType)"
        error(error, `object`)
    }
}
