/*
 * Renders a URI template model back into text: a leading slash, then the text of its fragments
 * concatenated in order. Literal fragments print their stored values, and expression fragments
 * print braces around an optional operator and comma-separated variable names. Each case uses only
 * its own node's fields and children, with no shared state.
 */
package rsl.printer;

import java.util.stream.Collectors;

import rsl.restSpecificationLanguage.UriTemplate;
import rsl.restSpecificationLanguage.UriTemplateExpression;
import rsl.restSpecificationLanguage.UriTemplateLiteralID;
import rsl.restSpecificationLanguage.UriTemplateLiteralInteger;
import rsl.restSpecificationLanguage.UriTemplateLiteralOther;
import rsl.restSpecificationLanguage.UriTemplateVarSpec;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

public class UriTemplatePrettyPrinter extends RestSpecificationLanguageSwitch<String> {

	@Override
	public String caseUriTemplate(UriTemplate object) {
		// Only the leading slash is added here, so any later separators have to come from literal
		// fragments.
		return new StringBuilder()
			.append("/")
			.append(object.getFragments().stream().map(this::doSwitch).collect(Collectors.joining()))
			.toString();
	}

	@Override
	public String caseUriTemplateExpression(UriTemplateExpression object) {
		final StringBuilder result = new StringBuilder();
		result.append("{");
		// A null operator means a plain expression: variables a and b print {a,b}, and with
		// operator ? they print {?a,b}.
		if (object.getOperator() != null) {
			result.append(object.getOperator());
		}
		result.append(object.getVariableSpecs().stream().map(this::doSwitch).collect(Collectors.joining(",")));
		result.append("}");
		return result.toString();
	}

	@Override
	public String caseUriTemplateLiteralInteger(UriTemplateLiteralInteger object) {
		// The integer literal is written as decimal text by String.valueOf.
		return String.valueOf(object.getLiteral());
	}

	@Override
	public String caseUriTemplateLiteralID(UriTemplateLiteralID object) {
		return object.getLiteral();
	}

	@Override
	public String caseUriTemplateLiteralOther(UriTemplateLiteralOther object) {
		return object.getLiteral();
	}

	@Override
	public String caseUriTemplateVarSpec(UriTemplateVarSpec object) {
		// Only the variable name is printed.
		return object.getVariable();
	}

}
