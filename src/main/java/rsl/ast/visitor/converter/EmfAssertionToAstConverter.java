/*
 * Turns a parsed axiom node into an AST Assertion. The HTTP verb is checked and mapped, and the
 * URI template and the pre- and postcondition expressions are converted through the shared
 * EmfToAstConverter. Alias, created resource type, context dependencies and expected status code
 * are then set on the result. The status-code fallback reads the assertion already built, so that
 * step must stay last.
 */
package rsl.ast.visitor.converter;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.assertion.context.ContextDependency;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.helper.AssertionHelper;
import rsl.http.HttpMethod;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.AxiomContext;
import rsl.restSpecificationLanguage.AxiomContextDependency;
import rsl.restSpecificationLanguage.AxiomContextDependencyVariableMapping;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.types.ResourceType;
import rsl.utils.symbolTable.Symbol;
import rsl.values.IntegerValue;

public class EmfAssertionToAstConverter extends RestSpecificationLanguageSwitch<ASTEntity> {
  /**
   * Central dispatcher for every nested node, so nested results also follow its lookup order and
   * get their source EObject attached.
   */
  private EmfToAstConverter emfToAstConverter;
  private AssertionHelper assertionHelper = new AssertionHelper();

  public EmfAssertionToAstConverter(EmfToAstConverter emfToAstConverter) {
    this.emfToAstConverter = emfToAstConverter;
  }

  @Override
  public Assertion caseAxiom(Axiom assertion) {
    String methodString = assertion.getVerb().getLiteral();

    // A verb literal that HttpMethod.getByName does not know stops conversion with
    // IllegalArgumentException before any sub-node is converted; a null literal skips this check.
    if (methodString != null && HttpMethod.getByName(methodString) == null) {
      throw new IllegalArgumentException("Invalid method: " + methodString);
    }

    Assertion assertionTransformed = new Assertion(
      HttpMethod.valueOf(assertion.getVerb().getName()),
      (UriTemplate) emfToAstConverter.doSwitch(assertion.getUriTemplate()),
      (Expression) emfToAstConverter.doSwitch(assertion.getPrecondition().getExpression()),
      (Expression) emfToAstConverter.doSwitch(assertion.getPostcondition().getExpression())
    );

    assertionTransformed.setAlias(assertionHelper.getAxiomAlias(assertion));

    ResourceType resourceTypeCreated = assertionHelper.getResourceTypeCreatedByAxiom(assertion);
    if (resourceTypeCreated != null) {
      assertionTransformed.setResourceTypeCreated(resourceTypeCreated);
    }

    // Context is optional; without it the assertion gets no context dependencies.
    if (assertion.getContext() != null) {
      fillContextDependencies(assertionTransformed, assertion.getContext());
    }

    // An explicit response code is converted as written. Otherwise a code is derived from the
    // built assertion: 201 becomes a ValueExpression of IntegerValue 201, while -1 leaves the
    // expected code null.
    if (assertion.getResponseCode() != null) {
      assertionTransformed.setExpectedResponseStatusCode(emfToAstConverter.convert(assertion.getResponseCode()));
    } else {
      int code = rsl.ast.helper.AssertionHelper.getAssertionExpectedResponseCode(assertionTransformed);
      Expression exp = code == -1 ? null : new ValueExpression(new IntegerValue(code));
      assertionTransformed.setExpectedResponseStatusCode(exp);
    }

    return assertionTransformed;
  }

  /**
   * Adds one ContextDependency per listed dependency, in list order, named after the referenced
   * axiom alias. Each gets an optional guard expression and any renamings from an original
   * variable symbol to a new one.
   */
  private void fillContextDependencies(Assertion assertion, AxiomContext context) {
    for (AxiomContextDependency dependency : context.getAxiomDependencies()) {
      ContextDependency contextDependency = new ContextDependency(dependency.getAxiomAlias().getName().getName());
      if (dependency.getExpression() != null) {
        contextDependency.setExpression(emfToAstConverter.convert(dependency.getExpression()));
      }

      if (dependency.getVariableMappings() != null) {
        for (AxiomContextDependencyVariableMapping variableMapping : dependency.getVariableMappings()) {
          Symbol originalVariable = Symbol.symbol(variableMapping.getOriginalVariable().getName());
          Symbol newVariable = Symbol.symbol(variableMapping.getNewVariable().getName());
          contextDependency.addVariableMapping(originalVariable, newVariable);
        }
      }

      assertion.addContextDependency(contextDependency);
    }
  }
}
