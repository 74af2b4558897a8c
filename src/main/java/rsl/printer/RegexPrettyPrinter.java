/*
 * Turns a regular-expression model tree back into source text by recursive dispatch. Each case
 * builds its node's text from the doSwitch results of its children, so the output is put together
 * bottom-up as the calls return. caseRegex wraps the whole expression in slash delimiters with
 * optional anchors. Operators, quantifiers, groups and character sets add their own punctuation
 * around their children's text. Leaf cases return the strings stored on the model nodes, and a few
 * generic supertype cases call defaultCase instead of dispatching again; the class keeps no state
 * between calls.
 */
package rsl.printer;

import java.util.stream.Collectors;

import rsl.restSpecificationLanguage.Regex;
import rsl.restSpecificationLanguage.RegexAny;
import rsl.restSpecificationLanguage.RegexAnyDigit;
import rsl.restSpecificationLanguage.RegexAnyNonDigit;
import rsl.restSpecificationLanguage.RegexAtomEscapedCharacter;
import rsl.restSpecificationLanguage.RegexAtomInteger;
import rsl.restSpecificationLanguage.RegexAtomMetaCharacter;
import rsl.restSpecificationLanguage.RegexCharacterSet;
import rsl.restSpecificationLanguage.RegexCharacterSetAtom;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomCharacter;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomEscapedCharacter;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomID;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomInteger;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomMetaCharacter;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomUnescapedCharacter;
import rsl.restSpecificationLanguage.RegexConcatenation;
import rsl.restSpecificationLanguage.RegexDisjunction;
import rsl.restSpecificationLanguage.RegexExpression;
import rsl.restSpecificationLanguage.RegexGroup;
import rsl.restSpecificationLanguage.RegexKleenePlus;
import rsl.restSpecificationLanguage.RegexKleeneStar;
import rsl.restSpecificationLanguage.RegexLength;
import rsl.restSpecificationLanguage.RegexLengthNoMaximumLength;
import rsl.restSpecificationLanguage.RegexLengthRange;
import rsl.restSpecificationLanguage.RegexMetaCharacter;
import rsl.restSpecificationLanguage.RegexNonWhitespace;
import rsl.restSpecificationLanguage.RegexNonWord;
import rsl.restSpecificationLanguage.RegexOptional;
import rsl.restSpecificationLanguage.RegexUnescapedCharacter;
import rsl.restSpecificationLanguage.RegexWhitespace;
import rsl.restSpecificationLanguage.RegexWord;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

public class RegexPrettyPrinter extends RestSpecificationLanguageSwitch<String> {

	@Override
	public String caseRegex(Regex object) {
		final StringBuilder result = new StringBuilder();
		// Anchors go inside the delimiters: with both flags set and expression text a+, the result
		// is /^a+$/.
		result.append("/");
		if (object.isMatchBeginning()) {
			result.append("^");
		}
		result.append(doSwitch(object.getExpression()));
		if (object.isMatchEnding()) {
			result.append("$");
		}
		result.append("/");
		return result.toString();
	}

	/**
	 * Reached only when a node's own case gives no text. Such a node is not dispatched again, here
	 * and in the other generic cases below.
	 */
	@Override
	public String caseRegexExpression(RegexExpression object) {
		return new StringBuilder()
			.append("(")
			.append(defaultCase(object))
			.append(")")
			.toString();
	}

	@Override
	public String caseRegexDisjunction(RegexDisjunction object) {
		// Alternatives are joined with a bar and no parentheses are added, so grouping in the
		// output comes only from group nodes in the tree; alternatives x and y give x|y, and an
		// empty list gives an empty string.
		return object.getAlternatives().stream().map(this::doSwitch).collect(Collectors.joining("|"));
	}

	@Override
	public String caseRegexConcatenation(RegexConcatenation object) {
		// Terms are concatenated in list order with no separator between them.
		return object.getTerms().stream().map(this::doSwitch).collect(Collectors.joining());
	}

	@Override
	public String caseRegexKleeneStar(RegexKleeneStar object) {
		// The quantifier symbol is taken from the node's op string, not written as a literal, and
		// goes after the operand's text.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append(object.getOp())
			.toString();
	}

	@Override
	public String caseRegexKleenePlus(RegexKleenePlus object) {
		// Same shape as the star case: operand text first, then the stored op string.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append(object.getOp())
			.toString();
	}

	@Override
	public String caseRegexOptional(RegexOptional object) {
		// Operand text followed by the stored op string, as for the other unary quantifiers.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append(object.getOp())
			.toString();
	}

	@Override
	public String caseRegexLength(RegexLength object) {
		// Exact repetition count: operand a with length 3 prints a{3}.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append("{")
			.append(object.getLength())
			.append("}")
			.toString();
	}

	@Override
	public String caseRegexLengthNoMaximumLength(RegexLengthNoMaximumLength object) {
		// Lower bound only: operand a with length 2 prints a{2,}, and the trailing comma marks
		// that there is no upper limit.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append("{")
			.append(object.getLength())
			.append(",}")
			.toString();
	}

	@Override
	public String caseRegexLengthRange(RegexLengthRange object) {
		// Bounded range: operand a with minimum 2 and maximum 5 prints a{2,5}, with both bounds
		// written as stored.
		return new StringBuilder()
			.append(doSwitch(object.getExpression()))
			.append("{")
			.append(object.getMinimumLength())
			.append(",")
			.append(object.getMaximumLength())
			.append("}")
			.toString();
	}

	@Override
	public String caseRegexAtomMetaCharacter(RegexAtomMetaCharacter object) {
		// The atom only wraps a metacharacter node, so dispatching that inner node lets its own
		// case supply the text.
		return doSwitch(object.getMetacharacter());
	}

	@Override
	public String caseRegexAtomInteger(RegexAtomInteger object) {
		return String.valueOf(object.getInteger());
	}

	@Override
	public String caseRegexAtomEscapedCharacter(RegexAtomEscapedCharacter object) {
		// The two-character Java literal is a single backslash, so a stored character c prints as
		// backslash followed by c.
		return new StringBuilder().append("\\").append(object.getEscapedCharacter()).toString();
	}

	@Override
	public String caseRegexAny(RegexAny object) {
		return object.getOp();
	}

	@Override
	public String caseRegexCharacterSet(RegexCharacterSet object) {
		final StringBuilder result = new StringBuilder();
		result.append("[");
		// The complement marker goes right after the opening bracket: a complemented set with
		// elements a and b prints [^ab].
		if (object.isIsComplement()) {
			result.append("^");
		}
		// Set elements are concatenated with no separators, each one dispatched so that ranges or
		// escapes print through their own cases.
		result.append(object.getElements().stream().map(this::doSwitch).collect(Collectors.joining()));
		result.append("]");
		return result.toString();
	}

	@Override
	public String caseRegexGroup(RegexGroup object) {
		// Apart from the fallback in caseRegexExpression, parentheses are written only here,
		// around the group's inner expression.
		return new StringBuilder()
			.append("(")
			.append(doSwitch(object.getExpression()))
			.append(")")
			.toString();
	}

	@Override
	public String caseRegexCharacterSetAtom(RegexCharacterSetAtom object) {
		return defaultCase(object);
	}

	@Override
	public String caseRegexCharacterSetAtomEscapedCharacter(RegexCharacterSetAtomEscapedCharacter object) {
		// Same escaping as outside a set: one backslash, then the stored character.
		return new StringBuilder().append("\\").append(object.getEscapedCharacter()).toString();
	}

	@Override
	public String caseRegexCharacterSetAtomMetaCharacter(RegexCharacterSetAtomMetaCharacter object) {
		// Dispatches the wrapped metacharacter node, so a metacharacter reads the same inside and
		// outside a set.
		return doSwitch(object.getMetacharacter());
	}

	@Override
	public String caseRegexCharacterSetAtomCharacter(RegexCharacterSetAtomCharacter object) {
		return defaultCase(object);
	}

	@Override
	public String caseRegexCharacterSetAtomInteger(RegexCharacterSetAtomInteger object) {
		// The integer is written as decimal text by String.valueOf.
		return String.valueOf(object.getInteger());
	}

	@Override
	public String caseRegexCharacterSetAtomID(RegexCharacterSetAtomID object) {
		// Identifiers and unescaped characters are returned exactly as stored on the node.
		return object.getId();
	}

	@Override
	public String caseRegexCharacterSetAtomUnescapedCharacter(RegexCharacterSetAtomUnescapedCharacter object) {
		return object.getCharacter();
	}

	@Override
	public String caseRegexUnescapedCharacter(RegexUnescapedCharacter object) {
		return object.getCharacter();
	}

	@Override
	public String caseRegexMetaCharacter(RegexMetaCharacter object) {
		return defaultCase(object);
	}

	@Override
	public String caseRegexAnyDigit(RegexAnyDigit object) {
		// Each metacharacter leaf below returns its stored string unchanged, so the escape form
		// that is printed comes from the model, not from this class.
		return object.getDigit();
	}

	@Override
	public String caseRegexAnyNonDigit(RegexAnyNonDigit object) {
		return object.getNonDigit();
	}

	@Override
	public String caseRegexWhitespace(RegexWhitespace object) {
		return object.getWhitespace();
	}

	@Override
	public String caseRegexNonWhitespace(RegexNonWhitespace object) {
		return object.getNonWhitespace();
	}

	@Override
	public String caseRegexWord(RegexWord object) {
		return object.getWord();
	}

	@Override
	public String caseRegexNonWord(RegexNonWord object) {
		return object.getNonWord();
	}

}
