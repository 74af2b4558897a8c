/*
 * Serves as the single entry point for turning a parsed RSL model into AST objects. It owns one
 * converter per node family, each holding a reference back to it, so nested nodes re-enter
 * doSwitch here. doSwitch asks them in a fixed order and returns the first non-null result,
 * optionally tagging it with its source EObject. The typed convert methods cast or unwrap that
 * result for callers.
 */
package rsl.ast.visitor.converter;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.specification.Specification;
import rsl.ast.entity.type.ASTType;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;

public class EmfToAstConverter extends RestSpecificationLanguageSwitch<ASTEntity> {
  private static final int CACHE_MAXIMUM_SIZE = 1000;

  /**
   * When true, every doSwitch result and the specification from convert(RSpec, Set) keep a link to
   * the EObject they came from.
   */
  private boolean setOriginalEObject;

  private EmfAssertionToAstConverter axiomToAstConverter;
  private EmfExpressionToASTConverter expressionToASTConverter;
  private EmfLiteralToAstConverter literalToAstConverter;
  EmfRegexToAstConverter regexToAstConverter;
  private EmfSpecificationToAstConverter specificationToAstConverter;
  private EmfTypeToAstConverter typeToAstConverter;
  EmfUriTemplateToAstConverter uriTemplateToAstConverter;

  public EmfToAstConverter(Environment programVariables, Map<Symbol, Type> typeVariables,
                           Map<Symbol, Expression> expressionAliases) {
    // Defaults to linking results back to their source EObjects.
    this(true, programVariables, typeVariables, expressionAliases);
  }

  public EmfToAstConverter(boolean setOriginalEObject, Environment programVariables, Map<Symbol, Type> typeVariables,
                           Map<Symbol, Expression> expressionAliases) {
    this.setOriginalEObject = setOriginalEObject;
    this.axiomToAstConverter = new EmfAssertionToAstConverter(this);
    this.expressionToASTConverter = new EmfExpressionToASTConverter(this, expressionAliases);
    this.literalToAstConverter = new EmfLiteralToAstConverter(this);
    this.regexToAstConverter = new EmfRegexToAstConverter();
    this.specificationToAstConverter = new EmfSpecificationToAstConverter(this, programVariables, typeVariables, expressionAliases);
    this.typeToAstConverter = new EmfTypeToAstConverter(this, typeVariables);
    this.uriTemplateToAstConverter = new EmfUriTemplateToAstConverter(this);
  }

  @Override
  public ASTEntity doSwitch(EObject object) {
    // Order matters: each sub-switch returns null for classes it does not handle, so a class
    // handled by two converters goes to the earlier one. Types come back as plain Type values and
    // are wrapped in ASTType to fit the ASTEntity result.
    ASTEntity result = expressionToASTConverter.doSwitch(object);
    if (result == null) {
      result = literalToAstConverter.doSwitch(object);
    }

    if (result == null) {
      result = regexToAstConverter.doSwitch(object);
    }

    if (result == null) {
      result = uriTemplateToAstConverter.doSwitch(object);
    }

    if (result == null) {
      Type type = typeToAstConverter.doSwitch(object);
      if (type != null) {
        result = new ASTType(type);
      }
    }

    if (result == null) {
      result = axiomToAstConverter.doSwitch(object);
    }

    if (result == null) {
      result = specificationToAstConverter.doSwitch(object);
    }

    if (result == null) {
      // No converter handled the node; the exception message is the node's class name.
      throw new IllegalArgumentException(object.getClass().getName());
    }

    if (setOriginalEObject) {
      result.setOriginalEObject(object);
    }
    return result;
  }

  public Specification convert(RSpec specification, Set<Axiom> additionalAssertions) {
    // Goes straight to the specification converter and bypasses doSwitch, so the source EObject is
    // attached here. Additional assertions are converted one by one and appended after the RSpec's
    // own axioms.
    Specification astSpecification = specificationToAstConverter.doSwitch(specification);
    if (setOriginalEObject) {
      astSpecification.setOriginalEObject(specification);
    }

    additionalAssertions.forEach(it -> astSpecification.addAssertion(convert(it)));

    return astSpecification;
  }

  /**
   * The casts in these methods throw ClassCastException if the node converts to a different AST
   * kind.
   */
  public Assertion convert(Axiom axiom) {
    return (Assertion) doSwitch(axiom);
  }

  public rsl.ast.entity.expression.Expression convert(Expression expression) {
    return (rsl.ast.entity.expression.Expression) doSwitch(expression);
  }

  public Type convert(rsl.restSpecificationLanguage.Type type) {
    // Unwraps the ASTType that doSwitch builds around converted types.
    return ((ASTType) doSwitch(type)).getType();
  }
}
