package rsl.evaluator.expression.regex;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.regex.RegexConcatenation;
import rsl.ast.entity.regex.RegexDisjunction;
import rsl.ast.entity.regex.atom.RegexAtomAny;
import rsl.ast.entity.regex.atom.RegexAtomCharacterSet;
import rsl.ast.entity.regex.atom.RegexAtomEscapedCharacter;
import rsl.ast.entity.regex.atom.RegexAtomGroup;
import rsl.ast.entity.regex.atom.RegexAtomInteger;
import rsl.ast.entity.regex.atom.RegexAtomMetaCharacter;
import rsl.ast.entity.regex.atom.RegexAtomUnescapedCharacter;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtomCharacter;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtomEscapedCharacter;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtomMetaCharacter;
import rsl.ast.entity.regex.metacharacter.RegexAnyDigit;
import rsl.ast.entity.regex.metacharacter.RegexAnyNonDigit;
import rsl.ast.entity.regex.metacharacter.RegexNonWhitespace;
import rsl.ast.entity.regex.metacharacter.RegexNonWord;
import rsl.ast.entity.regex.metacharacter.RegexWhitespace;
import rsl.ast.entity.regex.metacharacter.RegexWord;
import rsl.ast.entity.regex.term.quantifier.RegexKleenePlus;
import rsl.ast.entity.regex.term.quantifier.RegexKleeneStar;
import rsl.ast.entity.regex.term.quantifier.RegexLength;
import rsl.ast.entity.regex.term.quantifier.RegexLengthNoMaximumLength;
import rsl.ast.entity.regex.term.quantifier.RegexLengthRange;
import rsl.ast.entity.regex.term.quantifier.RegexOptional;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.values.BooleanValue;
import rsl.values.StringValue;
import rsl.values.Value;

/**
 * Evaluates matches by translating the regex AST into a java.util.regex pattern with the meaning
 * the SMT encoding gives it: an unanchored side may be preceded or followed by anything, \w is
 * [a-zA-Z0-9_], \s is space, tab or newline, an escaped character stands for itself and an atom
 * is matched as a whole (an integer atom 42 is the text "42").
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
		Pattern pattern = Pattern.compile(matches.getPattern().accept(new JavaPatternBuilder()), Pattern.DOTALL);
		return new BooleanValue(pattern.matcher(string.getValue()).find());
	}

	private static class JavaPatternBuilder extends AbstractASTVisitor<String> {

		@Override
		public String defaultCase(ASTEntity entity) {
			throw new IllegalStateException(entity.getClass().getName());
		}

		@Override
		public String visitRegex(Regex regex) {
			// \z rather than $, since $ also matches before a final line terminator.
			return (regex.isMatchBeginning() ? "^" : "") + "(?:" + regex.getExpression().accept(this) + ")"
					+ (regex.isMatchEnding() ? "\\z" : "");
		}

		@Override
		public String visitRegexDisjunction(RegexDisjunction disjunction) {
			return "(?:" + Arrays.stream(disjunction.getExpressions()).map(it -> it.accept(this))
					.collect(Collectors.joining("|")) + ")";
		}

		@Override
		public String visitRegexConcatenation(RegexConcatenation concatenation) {
			return Arrays.stream(concatenation.getExpressions()).map(it -> it.accept(this))
					.collect(Collectors.joining());
		}

		@Override
		public String visitRegexKleeneStar(RegexKleeneStar kleeneStar) {
			return kleeneStar.getAtom().accept(this) + "*";
		}

		@Override
		public String visitRegexKleenePlus(RegexKleenePlus kleenePlus) {
			return kleenePlus.getAtom().accept(this) + "+";
		}

		@Override
		public String visitRegexOptional(RegexOptional optional) {
			return optional.getAtom().accept(this) + "?";
		}

		@Override
		public String visitRegexLength(RegexLength length) {
			return length.getAtom().accept(this) + "{" + length.getLength() + "}";
		}

		@Override
		public String visitRegexLengthNoMaximumLength(RegexLengthNoMaximumLength lengthNoMaximumLength) {
			return lengthNoMaximumLength.getAtom().accept(this) + "{" + lengthNoMaximumLength.getMinimumLength() + ",}";
		}

		@Override
		public String visitRegexLengthRange(RegexLengthRange lengthRange) {
			return lengthRange.getAtom().accept(this)
					+ "{" + lengthRange.getMinimumLength() + "," + lengthRange.getMaximumLength() + "}";
		}

		@Override
		public String visitRegexAtomMetaCharacter(RegexAtomMetaCharacter atomMetaCharacter) {
			return atomMetaCharacter.getMetaCharacter().accept(this);
		}

		@Override
		public String visitRegexAtomInteger(RegexAtomInteger atomInteger) {
			return "(?:" + atomInteger.getInteger() + ")";
		}

		@Override
		public String visitRegexAtomUnescapedCharacter(RegexAtomUnescapedCharacter atomUnescapedCharacter) {
			return "(?:" + Pattern.quote(atomUnescapedCharacter.getLiteral()) + ")";
		}

		@Override
		public String visitRegexAtomEscapedCharacter(RegexAtomEscapedCharacter escapedCharacter) {
			return "[" + escapeInSet(escapedCharacter.getEscapedCharacter()) + "]";
		}

		@Override
		public String visitRegexAtomAny(RegexAtomAny atomAny) {
			return ".";
		}

		@Override
		public String visitRegexAtomCharacterSet(RegexAtomCharacterSet atomCharacterSet) {
			StringBuilder sb = new StringBuilder("[");
			if (atomCharacterSet.isComplement()) {
				sb.append("^");
			}
			Arrays.stream(atomCharacterSet.getCharacterSetAtoms()).forEach(it -> sb.append(it.accept(this)));
			return sb.append("]").toString();
		}

		@Override
		public String visitRegexAtomGroup(RegexAtomGroup atomGroup) {
			return "(?:" + atomGroup.getExpression().accept(this) + ")";
		}

		/**
		 * Reads "x-y" triples as ranges and everything else as single characters, as the SMT
		 * encoding does: "a-cx" is a to c or x, and a '-' at either end stays literal.
		 */
		@Override
		public String visitRegexCharacterSetAtomCharacter(RegexCharacterSetAtomCharacter characterSetAtomCharacter) {
			char[] characters = characterSetAtomCharacter.getLiteral().toCharArray();
			StringBuilder sb = new StringBuilder();
			int curi = 0;
			while (curi < characters.length) {
				if (curi + 2 < characters.length && characters[curi + 1] == '-') {
					sb.append(escapeInSet(characters[curi])).append("-").append(escapeInSet(characters[curi + 2]));
					curi += 3;
				} else {
					sb.append(escapeInSet(characters[curi]));
					curi++;
				}
			}
			return sb.toString();
		}

		@Override
		public String visitRegexCharacterSetAtomEscapedCharacter(
				RegexCharacterSetAtomEscapedCharacter characterSetAtomEscapedCharacter) {
			return escapeInSet(characterSetAtomEscapedCharacter.getEscapedCharacter().charAt(0));
		}

		@Override
		public String visitRegexCharacterSetAtomMetaCharacter(
				RegexCharacterSetAtomMetaCharacter characterSetAtomMetaCharacter) {
			// A nested class inside a set is a union with the rest of the set.
			return characterSetAtomMetaCharacter.getMetaCharacter().accept(this);
		}

		@Override
		public String visitRegexAnyDigit(RegexAnyDigit anyDigit) {
			return "[0-9]";
		}

		@Override
		public String visitRegexAnyNonDigit(RegexAnyNonDigit anyNonDigit) {
			return "[^0-9]";
		}

		@Override
		public String visitRegexWhitespace(RegexWhitespace whitespace) {
			return "[ \\t\\n]";
		}

		@Override
		public String visitRegexNonWhitespace(RegexNonWhitespace nonWhitespace) {
			return "[^ \\t\\n]";
		}

		@Override
		public String visitRegexWord(RegexWord word) {
			return "[a-zA-Z0-9_]";
		}

		@Override
		public String visitRegexNonWord(RegexNonWord nonWord) {
			return "[^a-zA-Z0-9_]";
		}

		/**
		 * A backslash before any character that is not a letter or digit makes it literal, also
		 * inside a character class.
		 */
		private static String escapeInSet(char character) {
			return Character.isLetterOrDigit(character) ? String.valueOf(character) : "\\" + character;
		}
	}
}
