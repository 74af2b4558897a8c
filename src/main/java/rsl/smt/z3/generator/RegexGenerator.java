package rsl.smt.z3.generator;

import com.microsoft.z3.Expr;
import com.microsoft.z3.ReExpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtom;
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

/**
 * Translates regex AST nodes into Z3 regular expressions over the alphabet in
 * validCharacterPattern.
 */
public class RegexGenerator extends AbstractSubGenerator {

	private ReExpr validCharacterPattern;

	RegexGenerator(Generator generator) {
		super(generator);
	}

	/**
	 * Must run before any visit. '.' and every complement read validCharacterPattern, which is
	 * null until then.
	 */
	void init() {
		createValidCharacterPattern();
	}

	@Override
	public Expr visitMatches(Matches matches) {
		ReExpr regex = (ReExpr) matches.getPattern().accept(generator);
		Expr stringValueExpr = matches.getString().accept(generator);
		return generator.vMatchesFuncDecl.apply(regex, stringValueExpr);
	}
	
	@Override
	public Expr visitRegex(Regex regex) {

		List<ReExpr> reExprs = new ArrayList<ReExpr>();

		// A pattern that is not anchored is padded with any run of valid characters. For example,
		// unanchored "ab" matches "xaby", while with both anchors it matches only "ab".
		if (!regex.isMatchBeginning()) {
			reExprs.add(generator.context.mkStar(validCharacterPattern));
		}
		reExprs.add((ReExpr) regex.getExpression().accept(this));
		if (!regex.isMatchEnding()) {
			reExprs.add(generator.context.mkStar(validCharacterPattern));
		}

		return createConcatenationPattern(reExprs);

	}
	
	@Override
	public Expr visitRegexDisjunction(RegexDisjunction disjunction) {

		List<ReExpr> reExprs = new ArrayList<ReExpr>();

		Arrays.stream(disjunction.getExpressions()).forEach(it -> reExprs.add((ReExpr) it.accept(this)));

		return createUnionPattern(reExprs);

	}

	@Override
	public Expr visitRegexConcatenation(RegexConcatenation concatenation) {

		List<ReExpr> reExprs = new ArrayList<ReExpr>();

		Arrays.stream(concatenation.getExpressions()).forEach(it -> reExprs.add((ReExpr) it.accept(this)));

		return createConcatenationPattern(reExprs);

	}

	@Override
	public Expr visitRegexKleeneStar(RegexKleeneStar kleeneStar) {

		return generator.context.mkStar((ReExpr) kleeneStar.getAtom().accept(this));

	}

	@Override
	public Expr visitRegexKleenePlus(RegexKleenePlus kleenePlus) {

		return generator.context.mkPlus((ReExpr) kleenePlus.getAtom().accept(this));

	}

	@Override
	public Expr visitRegexOptional(RegexOptional optional) {

		return generator.context.mkOption((ReExpr) optional.getAtom().accept(this));

	}

	@Override
	public Expr visitRegexLength(RegexLength regexLength) {

		int length = regexLength.getLength();
		ReExpr pattern = (ReExpr) regexLength.getAtom().accept(this);
		
		// Equal bounds mean exactly length repetitions. For example, {3} becomes ppp.
		return generator.context.mkLoop(pattern, length, length);

	}

	@Override
	public Expr visitRegexLengthNoMaximumLength(RegexLengthNoMaximumLength lengthNoMaximumLength) {

		int minimumLength = lengthNoMaximumLength.getMinimumLength();
		ReExpr pattern = (ReExpr) lengthNoMaximumLength.getAtom().accept(this);
		
		// Only a lower bound; any number of further repetitions is allowed.
		return generator.context.mkLoop(pattern, minimumLength);

	}

	@Override
	public Expr visitRegexLengthRange(RegexLengthRange lengthRange) {

		int minimumLength = lengthRange.getMinimumLength();
		int maximumLength = lengthRange.getMaximumLength();
		ReExpr pattern = (ReExpr) lengthRange.getAtom().accept(this);
		
		return generator.context.mkLoop(pattern, minimumLength, maximumLength);

	}

	@Override
	public Expr visitRegexAtomMetaCharacter(RegexAtomMetaCharacter atomMetaCharacter) {

		return atomMetaCharacter.getMetaCharacter().accept(this);

	}

	@Override
	public Expr visitRegexAtomInteger(RegexAtomInteger atomInteger) {

		int integer = atomInteger.getInteger();
		
		// Matched as its decimal text. For example, 42 becomes the literal "42".
		return generator.context.mkToRe(generator.context.mkString(String.valueOf(integer)));

	}

	@Override
	public Expr visitRegexAtomEscapedCharacter(RegexAtomEscapedCharacter escapedCharacter) {

		return createPatternForEscapedCharacter(escapedCharacter.getEscapedCharacter());

	}
	
	@Override
	public Expr visitRegexAtomAny(RegexAtomAny atomAny) {

		return validCharacterPattern;
	}

	@Override
	public Expr visitRegexAtomCharacterSet(RegexAtomCharacterSet atomCharacterSet) {

		List<ReExpr> patterns = new ArrayList<ReExpr>();

		for (RegexCharacterSetAtom element : atomCharacterSet.getCharacterSetAtoms()) {
			patterns.add((ReExpr) element.accept(this));
		}

		ReExpr pattern = createUnionPattern(patterns);
		if (atomCharacterSet.isComplement()) {
			pattern = getComplementPattern(pattern);
		}

		return pattern;

	}

	@Override
	public Expr visitRegexAtomGroup(RegexAtomGroup atomGroup) {

		return atomGroup.getExpression().accept(this);

	}

	@Override
	public Expr visitRegexCharacterSetAtomEscapedCharacter(
			RegexCharacterSetAtomEscapedCharacter characterSetAtomEscapedCharacter) {

		// Only the first character of the escaped string is used.
		return createPatternForEscapedCharacter(characterSetAtomEscapedCharacter.getEscapedCharacter().charAt(0));

	}

	@Override
	public Expr visitRegexCharacterSetAtomMetaCharacter(
			RegexCharacterSetAtomMetaCharacter characterSetAtomMetaCharacter) {

		return characterSetAtomMetaCharacter.getMetaCharacter().accept(this);

	}

	@Override
	public Expr visitRegexCharacterSetAtomCharacter(RegexCharacterSetAtomCharacter characterSetAtomCharacter) {

		String string = characterSetAtomCharacter.getLiteral();
		char[] characters = string.toCharArray();
		List<ReExpr> patterns = new ArrayList<ReExpr>();

		// Reads "x-y" triples as ranges and everything else as single characters. For example,
		// "a-cx" gives [a-c] ∪ {x}. A '-' at either end stays literal: "a-" gives {a} ∪ {-}.
		int curi = 0;
		while (curi < characters.length) {
			if (curi + 2 < characters.length && characters[curi + 1] == '-') {
				patterns.add(generator.context.mkRange(generator.context.mkString(String.valueOf(characters[curi])),
						generator.context.mkString(String.valueOf(characters[curi + 2]))));
				curi += 3;
			} else {
				patterns.add(generator.context.mkToRe(generator.context.mkString(String.valueOf(characters[curi]))));
				curi++;
			}
		}

		return createUnionPattern(patterns);
	}

	@Override
	public Expr visitRegexAtomUnescapedCharacter(RegexAtomUnescapedCharacter atomUnescapedCharacter) {

		return generator.context.mkToRe(generator.context.mkString(atomUnescapedCharacter.getLiteral()));

	}

	@Override
	public Expr visitRegexAnyDigit(RegexAnyDigit anyDigit) {

		return createDigitPattern();

	}

	@Override
	public Expr visitRegexAnyNonDigit(RegexAnyNonDigit anyNonDigit) {

		return getComplementPattern(createDigitPattern());

	}

	@Override
	public Expr visitRegexWord(RegexWord word) {

		return createWordPattern();

	}

	@Override
	public Expr visitRegexNonWord(RegexNonWord nonWord) {

		return getComplementPattern(createWordPattern());

	}

	@Override
	public Expr visitRegexWhitespace(RegexWhitespace whitespace) {

		return createWhitespacePattern();

	}

	@Override
	public Expr visitRegexNonWhitespace(RegexNonWhitespace nonWhitespace) {

		return getComplementPattern(createWhitespacePattern());

	}

	/**
	 * Z3's complement also contains the empty string and multi-character strings. Intersecting
	 * with the alphabet keeps the result to exactly one valid character, for example \D = one
	 * valid non-digit.
	 */
	private ReExpr getComplementPattern(ReExpr pattern) {
		return generator.context.mkIntersect(validCharacterPattern, generator.context.mkComplement(pattern));
	}

	private void createValidCharacterPattern() {

		// The alphabet: newline, carriage return, tab and two ranges. The single character between
		// the two ranges is not in the set, so '.' and complements never match it.
		validCharacterPattern = generator.context.mkUnion(
				createSingleCharacterReExpr("\n"),
				createSingleCharacterReExpr("\r"),
				createSingleCharacterReExpr("\t"),
				generator.context.mkRange(generator.context.mkString(" "), generator.context.mkString("[")),
				generator.context.mkRange(generator.context.mkString("]"), generator.context.mkString("\u007F")));

	}

	/**
	 * A single element is returned as is instead of being wrapped in a one-argument concat.
	 */
	private ReExpr createConcatenationPattern(List<ReExpr> reExprs) {
		if (reExprs.size() == 1) {
			return reExprs.get(0);
		} else {
			return generator.context.mkConcat((ReExpr<com.microsoft.z3.Sort>[]) reExprs.toArray(new ReExpr[0]));
		}
	}

	/**
	 * Same single-element shortcut as for concatenation, here for union.
	 */
	private ReExpr createUnionPattern(List<ReExpr> reExprs) {
		if (reExprs.size() == 1) {
			return reExprs.get(0);
		} else {
			return generator.context.mkUnion(reExprs.toArray(new ReExpr[0]));
		}
	}

	/**
	 * \w: [a-zA-Z0-9_].
	 */
	private ReExpr createWordPattern() {
		return generator.context.mkUnion(
				createAlphabeticPattern(),
				createDigitPattern(),
				createSingleCharacterReExpr("_"));
	}

	private ReExpr createAlphabeticPattern() {
		return generator.context.mkUnion(
				generator.context.mkRange(generator.context.mkString("a"), generator.context.mkString("z")),
				generator.context.mkRange(generator.context.mkString("A"), generator.context.mkString("Z")));
	}

	private ReExpr createDigitPattern() {
		return generator.context.mkRange(generator.context.mkString("0"), generator.context.mkString("9"));
	}

	/**
	 * \s: space, tab, newline, vertical tab, form feed and carriage return, as in java.util.regex.
	 */
	private ReExpr createWhitespacePattern() {
		return generator.context.mkUnion(
				createSingleCharacterReExpr(" "),
				createSingleCharacterReExpr("\t"),
				createSingleCharacterReExpr("\n"),
				createSingleCharacterReExpr("\u000B"),
				createSingleCharacterReExpr("\f"),
				createSingleCharacterReExpr("\r"));
	}

	private ReExpr createPatternForEscapedCharacter(char escapedCharacter) {
		return createSingleCharacterReExpr(String.valueOf(escapedCharacter));
	}

	/**
	 * A single character expressed as the range s..s.
	 */
	private ReExpr createSingleCharacterReExpr(String s) {
		return generator.context.mkRange(generator.context.mkString(s), generator.context.mkString(s));
	}
}
