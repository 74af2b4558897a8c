/*
 * Finds the program variable that an axiom's postcondition equates with the response's code.
 * doSwitch dispatches each node to a case method, descending from Axiom to its postcondition, from
 * AxiomBlock to its expression, and into both sides of a Conjunction. An Equality yields the
 * variable when its left side is the built-in response variable's "code" property and its right
 * side is a variable reference. Every other node yields empty, and the first match found wins.
 */
package rsl.specification.operation.axiom

import java.util.Optional

import org.eclipse.emf.ecore.EObject

import rsl.restSpecificationLanguage.Axiom
import rsl.restSpecificationLanguage.AxiomBlock
import rsl.restSpecificationLanguage.Conjunction
import rsl.restSpecificationLanguage.Equality
import rsl.restSpecificationLanguage.ObjectPropertyAccess
import rsl.restSpecificationLanguage.ProgramVariable
import rsl.restSpecificationLanguage.ProgramVariableRef
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch

/**
 * Retrieves the program variable that represents the returned response code from a REST operation.
 */
class OperationAxiomResponseCodeRetriever : RestSpecificationLanguageSwitch<Optional<ProgramVariable>>() {

    /**
     * These constants form the pattern that caseEquality and isExpectedObjectPropertyAccess test;
     * the variable name comes from the built-in response variable.
     */
    companion object {
        val EXPECTED_PROPERTY_NAME: String = "code"
        val EXPECTED_VARIABLE_NAME = rsl.values.ProgramVariable.BUILTIN_RESPONSE_VARIABLE.value.name
    }

    /**
     * Node types without a case below end the search down that branch with an empty result.
     */
    override fun defaultCase(`object`: EObject?): Optional<ProgramVariable> {
        return Optional.empty()
    }

    override fun caseAxiom(`object`: Axiom): Optional<ProgramVariable> {
        return doSwitch(`object`.postcondition)
    }

    override fun caseAxiomBlock(`object`: AxiomBlock): Optional<ProgramVariable> {
        return doSwitch(`object`.expression)
    }

    /**
     * The left side is searched first and a hit there skips the right, so "response.code == a &&
     * response.code == b" yields a.
     */
    override fun caseConjunction(`object`: Conjunction): Optional<ProgramVariable> {
        val leftResult = doSwitch(`object`.left)
        if (leftResult.isPresent)
            return leftResult

        return doSwitch(`object`.right)
    }

    /**
     * The pattern is matched in one orientation only, so "v == response.code" yields empty.
     */
    override fun caseEquality(`object`: Equality): Optional<ProgramVariable> {
        val left = `object`.left
        val right = `object`.right

        // matches <response variable>.code == <program variable>
        if (left !is ObjectPropertyAccess) return Optional.empty()
        if (right !is ProgramVariableRef) return Optional.empty()

        if (!isExpectedObjectPropertyAccess(left)) return Optional.empty()

        return Optional.of(right.programVariable)
    }

    private fun isExpectedObjectPropertyAccess(objectPropertyAccess: ObjectPropertyAccess): Boolean {
        // The property and variable are both matched by exact string comparison of their names.
        if (objectPropertyAccess.property != EXPECTED_PROPERTY_NAME) return false

        val obj = objectPropertyAccess.`object`

        if (obj !is ProgramVariableRef) return false

        if (obj.programVariable.name != EXPECTED_VARIABLE_NAME) return false

        return true
    }
}
