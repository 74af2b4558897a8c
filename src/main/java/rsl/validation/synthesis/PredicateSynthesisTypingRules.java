package rsl.validation.synthesis;

import java.util.Optional;

import org.eclipse.emf.ecore.resource.Resource;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.Predicate;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.IntegerType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;
import rsl.validation.environment.Environment;

/**
 * Synthesizes the types of the predicates contains(array, item), length(array or string) and
 * resourceId(resource). Arguments are checked through the expression synthesis rules.
 */
public class PredicateSynthesisTypingRules extends AbstractValidatorVisitor<Optional<Type>> {
	private ExpressionSynthesisTypingRules expressionSynthesisTypingRules;

	public PredicateSynthesisTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource,
			Environment environment,
			ExpressionSynthesisTypingRules expressionSynthesisTypingRules) {
		super(validator, resource, environment);
		this.expressionSynthesisTypingRules = expressionSynthesisTypingRules;
	}

	public Optional<Type> synthesize(Predicate predicate) {
		switch (predicate.getOperation()) {
		case CONTAINS:
			return synthesizeContains(predicate);
		case LENGTH:
			return synthesizeLength(predicate);
		case RESOURCEID:
			return synthesizeResourceId(predicate);
		default:
			error("Unsupported predicate " + predicate.getOperation(), predicate);
			return Optional.empty(); // Do not propagate any type
		}
	}

	private Optional<Type> synthesizeContains(Predicate predicate) {
		Type[] expectedTypes = new Type[] {ArrayType.DEFAULT, AnyType.DEFAULT};
		if (!checkArguments(predicate, "contains", expectedTypes)) {
			return Optional.of(BooleanType.DEFAULT); // No type available, so we use boolean
		}
		return Optional.of(expressionSynthesisTypingRules.typeHelper.createSingletonType(predicate, BooleanType.DEFAULT));
	}

	/**
	 * The argument may be an array or a string. Each possibility is tried in its own validator
	 * scope, so the errors of a failed try are dropped; only when both fail is one error reported.
	 */
	private Optional<Type> synthesizeLength(Predicate predicate) {
		Type[][] expectedTypesPossibilities = new Type[][] {{ArrayType.DEFAULT}, {StringType.DEFAULT}};
		Expression[] arguments = predicate.getArguments();
		boolean validArgument = arguments.length == 1
				&& (runInScope(() -> expressionSynthesisTypingRules.checkOperatorArgument(arguments[0], ArrayType.DEFAULT))
				|| runInScope(() -> expressionSynthesisTypingRules.checkOperatorArgument(arguments[0], StringType.DEFAULT)));
		if (!validArgument) {
			expressionSynthesisTypingRules.operatorError(this, predicate, "length", expectedTypesPossibilities);
			return Optional.of(IntegerType.DEFAULT); // No type available, so we use integer
		}
		// A length is never negative, so the result is a natural number.
		return Optional.of(expressionSynthesisTypingRules.typeHelper.createSingletonType(predicate,
				expressionSynthesisTypingRules.typeHelper.createNaturalType()));
	}

	private Optional<Type> synthesizeResourceId(Predicate predicate) {
		Type[] expectedTypes = new Type[] {ResourceType.DEFAULT};
		if (!checkArguments(predicate, "resourceId", expectedTypes)) {
			return Optional.of(IntegerType.DEFAULT); // No type available, so we use integer
		}
		return Optional.of(expressionSynthesisTypingRules.typeHelper.createSingletonType(predicate, IntegerType.DEFAULT));
	}

	/**
	 * A wrong number of arguments is reported here; wrongly typed arguments are reported by the
	 * checking rules.
	 */
	private boolean checkArguments(Predicate predicate, String op, Type[] expectedTypes) {
		if (predicate.getArguments().length != expectedTypes.length) {
			expressionSynthesisTypingRules.operatorError(this, predicate, op, new Type[][] {expectedTypes});
			return false;
		}
		return expressionSynthesisTypingRules.checkOperatorArguments(predicate.getArguments(), expectedTypes);
	}
}
