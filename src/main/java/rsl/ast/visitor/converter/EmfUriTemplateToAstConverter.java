package rsl.ast.visitor.converter;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.restSpecificationLanguage.UriTemplateLiteralID;
import rsl.restSpecificationLanguage.UriTemplateLiteralInteger;
import rsl.restSpecificationLanguage.UriTemplateLiteralOther;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

/**
 * Converts URI templates into AST templates. Every literal kind becomes a UriTemplateLiteral with
 * its text, and the declared types of template variables go through the main converter.
 */
public class EmfUriTemplateToAstConverter extends RestSpecificationLanguageSwitch<ASTEntity> {
  private EmfToAstConverter emfToAstConverter;

  EmfUriTemplateToAstConverter(EmfToAstConverter emfToAstConverter) {
    this.emfToAstConverter = emfToAstConverter;
  }

  @Override
  public UriTemplate caseUriTemplate(rsl.restSpecificationLanguage.UriTemplate object) {
    // The leading "/" is not a fragment; the AST template prints it back in front of them.
    UriTemplateFragment[] fragments = new UriTemplateFragment[object.getFragments().size()];
    int index = 0;
    for (EObject fragment : object.getFragments()) {
      fragments[index++] = (UriTemplateFragment) doSwitch(fragment);
    }
    return new UriTemplate(fragments, object);
  }

  @Override
  public UriTemplateExpression caseUriTemplateExpression(rsl.restSpecificationLanguage.UriTemplateExpression object) {
    UriTemplateVarSpec[] varSpecs = new UriTemplateVarSpec[object.getVariableSpecs().size()];
    int index = 0;
    for (rsl.restSpecificationLanguage.UriTemplateVarSpec varSpec : object.getVariableSpecs()) {
      varSpecs[index++] = caseUriTemplateVarSpec(varSpec);
    }
    // A null operator means the expression has none.
    return new UriTemplateExpression(object.getOperator(), varSpecs, object);
  }

  @Override
  public UriTemplateVarSpec caseUriTemplateVarSpec(rsl.restSpecificationLanguage.UriTemplateVarSpec object) {
    // An untyped variable keeps a null type.
    ASTType type = object.getType() == null ? null
      : new ASTType(emfToAstConverter.convert(object.getType()), object.getType());
    return new UriTemplateVarSpec(object.getVariable(), type, object);
  }

  @Override
  public UriTemplateLiteral caseUriTemplateLiteralID(UriTemplateLiteralID object) {
    return new UriTemplateLiteral(object.getLiteral(), object);
  }

  @Override
  public UriTemplateLiteral caseUriTemplateLiteralInteger(UriTemplateLiteralInteger object) {
    return new UriTemplateLiteral(String.valueOf(object.getLiteral()), object);
  }

  @Override
  public UriTemplateLiteral caseUriTemplateLiteralOther(UriTemplateLiteralOther object) {
    return new UriTemplateLiteral(object.getLiteral(), object);
  }
}
