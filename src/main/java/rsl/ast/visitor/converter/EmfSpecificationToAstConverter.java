/*
 * Builds the AST Specification for a parsed RSpec root. The specification takes the RSpec's name
 * and the resource set of the resource holding it. It is then filled in a fixed order: global
 * variables, assertions, named type declarations and define declarations. The type and define maps
 * are the same instances the type and expression converters receive, while each declared type and
 * axiom goes through the shared EmfToAstConverter.
 */
package rsl.ast.visitor.converter;

import java.util.Map;

import org.eclipse.emf.common.util.EList;

import rsl.ast.entity.specification.Specification;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.VariableDeclaration;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;

public class EmfSpecificationToAstConverter extends RestSpecificationLanguageSwitch<Specification> {
  private EmfToAstConverter emfToAstConverter;
  /**
   * Entries here become global variables in addition to those declared in the RSpec itself.
   */
  private final Environment programVariables;
  private final Map<Symbol, Type> typeVariables;
  /**
   * Define names mapped to still-unconverted parsed expressions; they are converted only when
   * copied into the specification.
   */
  private final Map<Symbol, Expression> expressionAliases;

  EmfSpecificationToAstConverter(EmfToAstConverter emfToAstConverter, Environment programVariables,
                                 Map<Symbol, Type> typeVariables, Map<Symbol, Expression> expressionAliases) {
    this.emfToAstConverter = emfToAstConverter;
    this.programVariables = programVariables;
    this.typeVariables = typeVariables;
    this.expressionAliases = expressionAliases;
  }

  @Override
  public Specification caseRSpec(RSpec object) {
    Specification specification = new Specification(object.getName(), object.eResource().getResourceSet());
    fillSpecificationGlobalVariables(specification, object.getVariableDeclarations());
    fillSpecificationAssertions(specification, object.getAxioms());
    fillSpecificationTypeDeclarations(specification, typeVariables);
    fillSpecificationDefineDeclarations(specification, expressionAliases);
    return specification;
  }

  private void fillSpecificationGlobalVariables(Specification specification,
                                                EList<VariableDeclaration> globalVariableDeclarations) {
    for (VariableDeclaration variableDeclaration : globalVariableDeclarations) {
      Symbol variable = Symbol.symbol(variableDeclaration.getVariableName().getName());
      Type type = emfToAstConverter.convert(variableDeclaration.getType());
      specification.addGlobalVariable(variable, type);
    }

    // Declared variables are added first, then every entry of the program environment; how a
    // symbol present in both ends up is left to Specification.addGlobalVariable.
    programVariables.getEntries().forEach((variable, type) -> specification.addGlobalVariable(variable, type));
  }

  private void fillSpecificationAssertions(Specification specification, EList<Axiom> assertions) {
    for (Axiom assertion : assertions) {
      specification.addAssertion(emfToAstConverter.convert(assertion));
    }
  }

  private void fillSpecificationTypeDeclarations(Specification specification, Map<Symbol, Type> typeVariables) {
    for (Map.Entry<Symbol, Type> typeVariable : typeVariables.entrySet()) {
      specification.addTypeDeclaration(typeVariable.getKey(), typeVariable.getValue());

      // Every entry becomes a type declaration; entries whose value is a ResourceType are also
      // registered as resource types.
      if (typeVariable.getValue() instanceof ResourceType) {
        specification.addResourceType((ResourceType) typeVariable.getValue());
      }
    }
  }

  private void fillSpecificationDefineDeclarations(Specification specification, Map<Symbol, Expression> defineDeclarations) {
    for (Map.Entry<Symbol, Expression> define : defineDeclarations.entrySet()) {
      // Keys are kept as symbols, while each value is converted from a parsed expression to an AST
      // expression here.
      specification.addDefineDeclaration(define.getKey(), emfToAstConverter.convert(define.getValue()));
    }
  }
}
