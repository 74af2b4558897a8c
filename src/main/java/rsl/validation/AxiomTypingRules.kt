/*
 * Type-checks one axiom of a REST specification by walking its URI template, precondition, HTTP
 * method, flags and postcondition, and reports problems through the validator's error method.
 * Variables named in the URI template go into an outer scope of the shared variableTypes table, so
 * both condition blocks can see them. Each block also gets its own inner scope loaded with its
 * builtins. Block expressions are typed by an ExpressionTypingRules built on the same table, so
 * scope pushes and pops must stay balanced on every return path.
 */
package rsl.validation

import org.eclipse.emf.ecore.EObject
import rsl.helper.ProgramVariableTypesMapCreatorHelper
import rsl.http.HttpMethod
import rsl.restSpecificationLanguage.Axiom
import rsl.restSpecificationLanguage.AxiomBlock
import rsl.restSpecificationLanguage.ResourceCreatorFlag
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage
import rsl.restSpecificationLanguage.UriTemplate
import rsl.restSpecificationLanguage.UriTemplateExpression
import rsl.restSpecificationLanguage.UriTemplateLiteral
import rsl.restSpecificationLanguage.UriTemplateVarSpec
import rsl.specification.operation.axiom.OperationAxiomResponseCodeRetriever
import rsl.symbolTable.Symbol
import rsl.symbolTable.SymbolTable
import rsl.types.AnyType
import rsl.types.BooleanType
import rsl.types.ResourceType
import rsl.types.Type
import rsl.types.visitor.BuildTypeVisitor

class AxiomTypingRules(
    validator: RestSpecificationLanguageValidatorKotlin,
    private val variableTypes: SymbolTable<Type>,
    private val buildTypeVisitor: BuildTypeVisitor) : AbstractValidatorVisitor<Boolean>(validator) {

    /**
     * Shares variableTypes, so the expressions it types see whatever scopes caseAxiom has open at
     * the time of the call.
     */
    private val etr = ExpressionTypingRules(validator, buildTypeVisitor, variableTypes)
    private val variableTypesMapCreatorHelper = ProgramVariableTypesMapCreatorHelper()
    private val operationAxiomResponseCodeRetriever = OperationAxiomResponseCodeRetriever()

    /**
     * Reached for node kinds that have no case method here; it logs to stderr and returns false,
     * so a caller such as caseUriTemplate stops at that fragment.
     */
    override fun defaultCase(_eObject: EObject?): Boolean {
        if (_eObject == null) {
            return false
        }
        System.err.println("Shouldn't reach this point... (" + _eObject.javaClass.toString() + ")")
        return false
    }

    override fun caseAxiom(_axiom: Axiom?): Boolean {
        _axiom ?: return false

        // Outer scope for URI template variables; it stays open through both blocks and is closed
        // at the end or on each early return.
        variableTypes.beginScope()

        if (!caseUriTemplate(_axiom.uriTemplate)) {
            variableTypes.endScope()
            return false
        }

        // Precondition
        variableTypes.beginScope()
        variableTypesMapCreatorHelper.loadBuiltinsPrecondition(variableTypes)
        // A failed block closes both the precondition scope and the outer axiom scope before
        // returning, which keeps the table balanced.
        if (!caseAxiomBlock(_axiom.precondition)) {
            variableTypes.endScope()
            variableTypes.endScope()
            return false
        }
        variableTypes.endScope()

        // Method
        _axiom.method?.let { httpMethod ->
            if (HttpMethod.getByName(httpMethod) == null) {
                // An unknown method name is reported but does not stop checking, so the flags and
                // postcondition are still validated.
                val msg = "Invalid method: $httpMethod"
                error(msg, _axiom, RestSpecificationLanguagePackage.eINSTANCE.axiom_Method)
            }
        }

        // Flags
        _axiom.flags?.forEach { doSwitch(it) }

        // Postcondition
        variableTypes.beginScope()
        variableTypesMapCreatorHelper.loadBuiltinsPostcondition(variableTypes)
        // Same double close as for the precondition, because the postcondition scope sits inside
        // the outer axiom scope.
        if (!caseAxiomBlock(_axiom.postcondition)) {
            variableTypes.endScope()
            variableTypes.endScope()
            return false
        }

        // A missing response code is reported as an error, but the axiom still closes its scopes
        // and returns true.
        val responseCodeMappedNameOptional = operationAxiomResponseCodeRetriever.caseAxiom(_axiom)
        if (!responseCodeMappedNameOptional.isPresent) {
            val msg = "Axiom does not define expected response.code value in postcondition " +
                    "(should appear as part of a conjunction at top level"
            error(msg, _axiom, RestSpecificationLanguagePackage.eINSTANCE.axiom_Postcondition)
        }

        // Closes the postcondition scope; the next endScope closes the outer scope opened for the
        // URI template.
        variableTypes.endScope()

        variableTypes.endScope()

        return true
    }

    override fun caseUriTemplate(_uriTemplate: UriTemplate?): Boolean {
        _uriTemplate ?: return false

        // Each fragment is dispatched through doSwitch: literals pass, expressions declare their
        // variables, and the first false ends the loop.
        for (uriTemplateFragment in _uriTemplate.fragments) {
            if (!doSwitch(uriTemplateFragment)) {
                return false
            }
        }

        return true
    }

    override fun caseUriTemplateLiteral(theUriTemplateLiteral: UriTemplateLiteral?): Boolean {
        return true
    }

    override fun caseUriTemplateExpression(_uriTemplateExpression: UriTemplateExpression?): Boolean {
        _uriTemplateExpression ?: return false

        for (uriTemplateVarSpec in _uriTemplateExpression.variableSpecs) {
            if (!caseUriTemplateVarSpec(uriTemplateVarSpec)) {
                return false
            }
        }

        return true
    }

    /**
     * Declares a template variable as AnyType unless the table already holds that name, so an
     * existing type is kept and a name used twice in the template adds only one entry.
     */
    override fun caseUriTemplateVarSpec(_uriTemplateVarSpec: UriTemplateVarSpec?): Boolean {
        _uriTemplateVarSpec ?: return false
        val v = _uriTemplateVarSpec.variable
        if (!variableTypes.contains(Symbol.symbol(v.name))) {
            variableTypes.put(Symbol.symbol(v.name), AnyType.DEFAULT)
        }

        return true
    }

    /**
     * Opens its own scope, so anything added to the table while typing the expression is dropped
     * when the block ends. A non-boolean type is reported but still returns true; only a null
     * block returns false.
     */
    override fun caseAxiomBlock(_axiomBlock: AxiomBlock?): Boolean {
        _axiomBlock ?: return false

        // Top-level scope
        variableTypes.beginScope()

        // Validate expression
        if (_axiomBlock.expression != null) {
            val expressionType = etr.caseExpression(_axiomBlock.expression)
            if (!expressionType.isSubtypeOf(BooleanType.DEFAULT)) {
                error(
                    "Block expression must be a boolean typed expression",
                    _axiomBlock,
                    RestSpecificationLanguagePackage.eINSTANCE.axiomBlock_Expression
                )
            }
        }

        // End top-level scope
        variableTypes.endScope()

        return true
    }

    /**
     * Checks that a resource creator flag names a subtype of Resource. An empty result from the
     * type builder is thrown as an exception rather than reported as a validation error.
     */
    override fun caseResourceCreatorFlag(_resourceCreatorFlag: ResourceCreatorFlag?): Boolean {
        _resourceCreatorFlag ?: return false

        val attributeTypeOptional = buildTypeVisitor.caseType(_resourceCreatorFlag.type)
        if (!attributeTypeOptional.isPresent) {
            throw IllegalStateException("Scoping doesn't seem to be working correctly...")
        }
        val attributeType = attributeTypeOptional.get()
        if (!attributeType.isSubtypeOf(ResourceType.DEFAULT)) {
            error(
                "Expected a Resource type",
                _resourceCreatorFlag,
                RestSpecificationLanguagePackage.eINSTANCE.resourceCreatorFlag_Type
            )
        }

        return true
    }

}
