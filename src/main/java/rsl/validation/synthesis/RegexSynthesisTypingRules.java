package rsl.validation.synthesis;

import java.util.Optional;

import org.eclipse.emf.ecore.resource.Resource;

import rsl.ast.entity.expression.binary.Matches;
import rsl.types.BooleanType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;
import rsl.validation.environment.Environment;

/**
 * Synthesizes the type of matches(regex, string): the string operand must be a string and the
 * result is a boolean.
 */
public class RegexSynthesisTypingRules extends AbstractValidatorVisitor<Optional<Type>> {
	private ExpressionSynthesisTypingRules expressionSynthesisTypingRules;

	public RegexSynthesisTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource,
			Environment environment,
			ExpressionSynthesisTypingRules expressionSynthesisTypingRules) {
		super(validator, resource, environment);
		this.expressionSynthesisTypingRules = expressionSynthesisTypingRules;
	}

	public Optional<Type> synthesize(Matches matches) {
		if (!expressionSynthesisTypingRules.checkOperatorArgument(matches.getString(), StringType.DEFAULT)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(expressionSynthesisTypingRules.typeHelper.createSingletonType(matches, BooleanType.DEFAULT));
	}
}
