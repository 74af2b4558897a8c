/*
 * Converts parsed specification-language type nodes into the checker's rsl.types objects,
 * resolving type variables against the symbol table given at construction. caseType is the entry
 * point: it hands a node to doSwitch, which picks the case method for the node's concrete class.
 * Composite cases (union, array, refinement, object) recurse through caseType on their children.
 * When a child cannot be built, returnEmptyTypeOnIntermediumFailure decides whether the whole
 * result is empty or a fallback built with AnyType. The build methods instead fill a target object
 * the caller has already created, and they need every child to resolve.
 */
package rsl.types.visitor

import java.util.Optional

import rsl.restSpecificationLanguage.ArrayType
import rsl.restSpecificationLanguage.BooleanType
import rsl.restSpecificationLanguage.CharacterType
import rsl.restSpecificationLanguage.DecimalType
import rsl.restSpecificationLanguage.IntegerType
import rsl.restSpecificationLanguage.NullType
import rsl.restSpecificationLanguage.ObjectType
import rsl.restSpecificationLanguage.RefinementType
import rsl.restSpecificationLanguage.StringType
import rsl.restSpecificationLanguage.TypeVariable
import rsl.restSpecificationLanguage.TypeVariableRef
import rsl.restSpecificationLanguage.UnionType
import rsl.restSpecificationLanguage.UriType
import rsl.restSpecificationLanguage.impl.TypeImpl
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch
import rsl.symbolTable.Symbol
import rsl.symbolTable.SymbolTable
import rsl.types.AnyType
import rsl.types.Type

class BuildTypeVisitor(types : SymbolTable<Type>) : RestSpecificationLanguageSwitch<Optional<Type>>() {

    /**
     * When true, any unresolved child makes the enclosing case return empty. When false, that case
     * returns a fallback in which AnyType stands for what could not be built.
     */
    var returnEmptyTypeOnIntermediumFailure = true

    /**
     * Only read, by caseTypeVariable, to map variable names to already-known types.
     */
    private val types: SymbolTable<Type> = types

    /**
     * A null node, or one whose class is exactly TypeImpl, yields empty; any subclass goes to
     * doSwitch.
     */
    override fun caseType(eObject: rsl.restSpecificationLanguage.Type?): Optional<Type> {
        return when {
            eObject == null -> Optional.empty()
            // a bare TypeImpl carries no concrete type to dispatch on
            eObject::class.java != TypeImpl::class.java -> doSwitch(eObject)
            else -> Optional.empty()
        }
    }

    /**
     * Alternatives are built in order and the first failure stops the loop. For a union of an
     * integer and an unknown variable X, the result is empty when the flag is true, or a plain
     * AnyType (not a union) when it is false.
     */
    override fun caseUnionType(`object`: UnionType): Optional<Type> {
        val t = rsl.types.UnionType()
        val possibleTypes = `object`.possibleTypes
        for (possibleType in possibleTypes) {
            val optional = caseType(possibleType)
            if (!optional.isPresent)
                return if(returnEmptyTypeOnIntermediumFailure) Optional.empty() else Optional.of(AnyType())
            t.addPossibleType(optional.get())
        }
        return Optional.of(t)
    }

    /**
     * Adds to the given union; Optional.get throws NoSuchElementException if any alternative
     * resolves empty, so no fallback applies here.
     */
    fun buildUnionType(unionType: rsl.types.UnionType, node: UnionType): rsl.types.UnionType {
        val possibleTypes = node.possibleTypes
        for (possibleType in possibleTypes) {
            val t = caseType(possibleType).get()
            unionType.addPossibleType(t)
        }
        return unionType
    }

    /**
     * The fallback keeps the array shape and uses AnyType as the element type.
     */
    override fun caseArrayType(`object`: ArrayType): Optional<Type> {
        val optional = caseType(`object`.childType)
        return if (!optional.isPresent)
            if(returnEmptyTypeOnIntermediumFailure) Optional.empty() else Optional.of(rsl.types.ArrayType(AnyType()))
        else Optional.of(rsl.types.ArrayType(optional.get()))
    }

    /**
     * Overwrites the element type of the array passed in, which is also the return value.
     */
    fun buildArrayType(arrayType: rsl.types.ArrayType, node: ArrayType): rsl.types.ArrayType {
        val t = caseType(node.childType).get()
        arrayType.childType = t
        return arrayType
    }

    /**
     * The bound variable name comes from namedType, and the refinement expression is stored as
     * given, without evaluation. The fallback keeps both and only swaps the base type for AnyType.
     */
    override fun caseRefinementType(`object`: RefinementType): Optional<Type> {
        val optional: Optional<Type> = caseType(`object`.namedType.type)
        return if (!optional.isPresent)
            if(returnEmptyTypeOnIntermediumFailure) Optional.empty() else Optional.of(rsl.types.RefinementType(Symbol.symbol(`object`.namedType.name.name), AnyType(), `object`.expression))
        else
            Optional.of(rsl.types.RefinementType(Symbol.symbol(`object`.namedType.name.name), optional.get(), `object`.expression))
    }

    /**
     * Sets all three fields on the given refinement; an unresolved base type makes get() throw.
     */
    fun buildRefinementType(refinementType: rsl.types.RefinementType, node: RefinementType): rsl.types.RefinementType {
        val variable: Symbol = Symbol.symbol(node.namedType.name.name)
        val type: Type = caseType(node.namedType.type).get()
        refinementType.boundVariable = variable
        refinementType.type = type
        refinementType.expression = node.expression
        return refinementType
    }

    /**
     * Properties are added in source order. The fallback is a fresh empty ObjectType, so
     * properties built before the failing one are dropped.
     */
    override fun caseObjectType(`object`: ObjectType): Optional<Type> {
        val objectType = rsl.types.ObjectType()
        val properties = `object`.properties
        for (property in properties) {
            val prop: String = property.name
            val optional = caseType(property.type)
            if (!optional.isPresent)
                return if(returnEmptyTypeOnIntermediumFailure) Optional.empty() else Optional.of(rsl.types.ObjectType())
            val type: Type = optional.get()
            objectType.addPropertyType(prop, type)
        }
        return Optional.of(objectType)
    }

    /**
     * Adds every property to the given object, throwing if any property type is unresolved.
     */
    fun buildObjectType(objectType: rsl.types.ObjectType, node: ObjectType): rsl.types.ObjectType {
        val properties = node.properties
        for (property in properties) {
            val prop: String = property.name
            val t = caseType(property.type).get()
            objectType.addPropertyType(prop, t)
        }
        return objectType
    }

    /**
     * This and the following leaf cases need no recursion and return the DEFAULT value of the
     * matching type.
     */
    override fun caseAnyType(`object`: rsl.restSpecificationLanguage.AnyType?): Optional<Type> {
        return Optional.of(AnyType.DEFAULT)
    }

    override fun caseBooleanType(`object`: BooleanType): Optional<Type> {
        return Optional.of(rsl.types.BooleanType.DEFAULT)
    }

    override fun caseCharacterType(`object`: CharacterType): Optional<Type> {
        return Optional.of(rsl.types.CharacterType.DEFAULT)
    }

    override fun caseDecimalType(`object`: DecimalType): Optional<Type> {
        return Optional.of(rsl.types.DecimalType.DEFAULT)
    }

    override fun caseIntegerType(`object`: IntegerType): Optional<Type> {
        return Optional.of(rsl.types.IntegerType.DEFAULT)
    }

    override fun caseNullType(`object`: NullType): Optional<Type> {
        return Optional.of(rsl.types.NullType.DEFAULT)
    }

    override fun caseStringType(`object`: StringType): Optional<Type> {
        return Optional.of(rsl.types.StringType.DEFAULT)
    }

    override fun caseUriType(`object`: UriType): Optional<Type> {
        return Optional.of(rsl.types.UriType.DEFAULT)
    }

    /**
     * The lookup key is Symbol.symbol of the variable's name; a name missing from the table
     * follows the same empty-or-AnyType rule.
     */
    override fun caseTypeVariable(`object`: TypeVariable): Optional<Type> {
        return if(!types.contains(Symbol.symbol(`object`.name))) if(returnEmptyTypeOnIntermediumFailure) Optional.empty() else Optional.of(AnyType())
        else Optional.of(types.get(Symbol.symbol(`object`.name)))
    }

    /**
     * A reference is resolved through the TypeVariable it names, so it follows the same lookup
     * rules.
     */
    override fun caseTypeVariableRef(`object`: TypeVariableRef): Optional<Type> {
        val typeVariable: TypeVariable = `object`.name
        return caseTypeVariable(typeVariable)
    }
}
