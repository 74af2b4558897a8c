/*
 * Declares one visit method per syntax tree node class, covering specifications, assertions,
 * expressions, regex pieces, URI templates, types and value literals. Each method takes that node
 * and returns a result of the type T chosen by the implementer. An implementation defines one
 * operation over every node kind in a single class. AbstractASTVisitor in the same package
 * implements every method by forwarding to one fallback.
 */
package rsl.ast.visitor;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Equivalence;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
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
import rsl.ast.entity.specification.Specification;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;

/**
 * T is fixed per visitor, so one visitor returns the same result type for every node kind. A
 * visitor with nothing to return can use Void and return null.
 */
public interface ASTVisitor<T> {

    /**
     * Specification and Assertion are the top-level kinds. The methods that follow, up to
     * visitUnary, take expression nodes from the expression package and its binary and vararg
     * subpackages.
     */
    T visitSpecification(Specification specification);

    T visitAssertion(Assertion assertion);

    T visitAdditive(Additive additive);

    T visitArrayElementAccess(ArrayElementAccess arrayElementAccess);

    T visitConditional(Conditional conditional);

    /**
     * Conjunction and Disjunction come from the vararg package, while Additive and the other
     * operators come from the binary package. The package split does not change the method shape.
     */
    T visitConjunction(Conjunction conjunction);

    T visitDisjunction(Disjunction disjunction);

    T visitEquality(Equality equality);

    T visitEquivalence(Equivalence equivalence);

    T visitExpand(Expand expand);

    T visitImplication(Implication implication);

    T visitInType(InType inType);

    T visitMatches(Matches matches);

    T visitMultiplicative(Multiplicative multiplicative);

    T visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess);

    T visitPredicate(Predicate predicate);

    T visitProgramVariableRef(ProgramVariableRef programVariableRef);

    /**
     * This takes the expression-level Quantifier, not the regex repetition classes such as
     * RegexKleeneStar, which have their own methods below.
     */
    T visitQuantifier(Quantifier quantifier);

    T visitRelational(Relational relational);

    T visitRepresentationOf(RepresentationOf representationOf);

    T visitResourceCreated(ResourceCreated resourceCreated);

    T visitResourceIdOf(ResourceIdOf resourceIdOf);

    T visitStringConcatenation(StringConcatenation stringConcatenation);

    T visitUnary(Unary unary);

    /**
     * Regex methods start here. RegexDisjunction and RegexConcatenation are different classes from
     * the expression Disjunction and Conjunction, so the overloads stay distinct even where
     * parameter names repeat.
     */
    T visitRegex(Regex regex);

    T visitRegexDisjunction(RegexDisjunction disjunction);

    T visitRegexConcatenation(RegexConcatenation concatenation);

    T visitRegexKleeneStar(RegexKleeneStar kleeneStar);

    T visitRegexKleenePlus(RegexKleenePlus kleenePlus);

    T visitRegexOptional(RegexOptional optional);

    /**
     * Each of the three length-repetition classes has its own method, so an implementation must
     * handle all three rather than one shared case.
     */
    T visitRegexLength(RegexLength length);

    T visitRegexLengthNoMaximumLength(RegexLengthNoMaximumLength lengthNoMaximumLength);

    T visitRegexLengthRange(RegexLengthRange lengthRange);

    T visitRegexAtomMetaCharacter(RegexAtomMetaCharacter atomMetaCharacter);

    T visitRegexAtomInteger(RegexAtomInteger atomInteger);

    T visitRegexAtomUnescapedCharacter(RegexAtomUnescapedCharacter atomUnescapedCharacter);

    T visitRegexAtomEscapedCharacter(RegexAtomEscapedCharacter escapedCharacter);

    T visitRegexAtomAny(RegexAtomAny atomAny);

    T visitRegexAtomCharacterSet(RegexAtomCharacterSet atomCharacterSet);

    T visitRegexAtomGroup(RegexAtomGroup atomGroup);

    /**
     * Character-set atoms are separate classes from the RegexAtom kinds above and get their own
     * three methods.
     */
    T visitRegexCharacterSetAtomCharacter(RegexCharacterSetAtomCharacter characterSetAtomCharacter);

    T visitRegexCharacterSetAtomEscapedCharacter(RegexCharacterSetAtomEscapedCharacter characterSetAtomEscapedCharacter);

    T visitRegexCharacterSetAtomMetaCharacter(RegexCharacterSetAtomMetaCharacter characterSetAtomMetaCharacter);

    /**
     * The six metacharacter classes from the metacharacter package each get a method of their own.
     */
    T visitRegexAnyDigit(RegexAnyDigit anyDigit);

    T visitRegexAnyNonDigit(RegexAnyNonDigit anyNonDigit);

    T visitRegexWhitespace(RegexWhitespace whitespace);

    T visitRegexNonWhitespace(RegexNonWhitespace nonWhitespace);

    T visitRegexWord(RegexWord word);

    T visitRegexNonWord(RegexNonWord nonWord);

    /**
     * The parameter named expression below is a UriTemplateExpression, not a node from the
     * expression package.
     */
    T visitUriTemplate(UriTemplate uriTemplate);

    T visitUriTemplateExpression(UriTemplateExpression expression);

    T visitUriTemplateLiteral(UriTemplateLiteral literal);

    T visitUriTemplateVarSpec(UriTemplateVarSpec varSpec);

    T visitType(ASTType astType);

    /**
     * ArrayValueExpression and ObjectValueExpression have methods of their own apart from
     * visitValue. An implementation must answer all three.
     */
    T visitArrayValue(ArrayValueExpression arrayValueExpression);

    T visitObjectValue(ObjectValueExpression objectValueExpression);

    T visitValue(ValueExpression valueExpression);
}
