package rsl.evaluator.expression.regex;

import java.util.regex.Pattern;

import rsl.ast.entity.expression.binary.Matches;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.values.BooleanValue;
import rsl.values.StringValue;
import rsl.values.Value;

/**
 * Evaluates matches with java.util.regex on the regex's source text, /^...$/ without its slashes.
 * An unanchored side may be preceded or followed by anything, as in the SMT encoding.
 */
public class RegexEvaluator {

	private ExpressionEvaluator expressionEvaluator;

	public RegexEvaluator(ExpressionEvaluator expressionEvaluator) {
		this.expressionEvaluator = expressionEvaluator;
	}

	/**
	 * The string operand must evaluate to a StringValue (a URI value is one), or the cast fails.
	 */
	public Value handleMatches(Matches matches) {
		StringValue string = (StringValue) expressionEvaluator.evaluate(matches.getString());
		String source = matches.getPattern().toString();
		Pattern pattern = Pattern.compile(source.substring(1, source.length() - 1), Pattern.DOTALL);
		return new BooleanValue(pattern.matcher(string.getValue()).find());
	}
}
