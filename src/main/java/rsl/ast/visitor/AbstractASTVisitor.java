/*
 * Gives every visit method of ASTVisitor a body that hands the node to defaultCase, so each method
 * returns whatever defaultCase returns. A subclass overrides the visit methods for the node kinds
 * it handles and can override defaultCase to set one fallback result for all the rest. No method
 * here visits a node's children; any walk over a tree has to be written into the overrides. For
 * example, with T as Integer, overriding defaultCase to return 0 and visitAdditive to return 1
 * gives 1 for an Additive and 0 for an Equality.
 */
package rsl.ast.visitor;

import rsl.ast.entity.ASTEntity;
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
 * The class is not declared abstract, so it can be created directly. The result is a visitor whose
 * every method returns null.
 */
public class AbstractASTVisitor<T> implements ASTVisitor<T> {

    /**
     * The parameter is widened to ASTEntity, so one override serves all node kinds but loses the
     * specific class. A subclass that needs to tell kinds apart here must test the runtime class,
     * e.g. entity instanceof Additive.
     */
    public T defaultCase(ASTEntity entity){
        // With T a wrapper such as Boolean, a caller that assigns this null to a primitive gets a
        // NullPointerException on unboxing.
        return null;
    }

    /**
     * Only the node itself reaches defaultCase; the specification's contents are not visited. A
     * traversal therefore stops at the root unless a subclass overrides this method and descends
     * itself.
     */
    @Override
    public T visitSpecification(Specification specification) {
        return defaultCase(specification);
    }

    @Override
    public T visitAssertion(Assertion assertion) {
        return defaultCase(assertion);
    }

    @Override
    public T visitAdditive(Additive additive) {
        return defaultCase(additive);
    }

    @Override
    public T visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
        return defaultCase(arrayElementAccess);
    }

    @Override
    public T visitConditional(Conditional conditional) {
        return defaultCase(conditional);
    }

    /**
     * Conjunction and Disjunction both land in the same defaultCase. Giving them different results
     * needs an override of at least one of these two methods, or a class test inside defaultCase.
     */
    @Override
    public T visitConjunction(Conjunction conjunction) {
        return defaultCase(conjunction);
    }

    @Override
    public T visitDisjunction(Disjunction disjunction) {
        return defaultCase(disjunction);
    }

    @Override
    public T visitEquality(Equality equality) {
        return defaultCase(equality);
    }

    @Override
    public T visitEquivalence(Equivalence equivalence) {
        return defaultCase(equivalence);
    }

    @Override
    public T visitExpand(Expand expand) {
        return defaultCase(expand);
    }

    @Override
    public T visitImplication(Implication implication) {
        return defaultCase(implication);
    }

    @Override
    public T visitInType(InType inType) {
        return defaultCase(inType);
    }

    @Override
    public T visitMatches(Matches matches) {
        return defaultCase(matches);
    }

    @Override
    public T visitMultiplicative(Multiplicative multiplicative) {
        return defaultCase(multiplicative);
    }

    @Override
    public T visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
        return defaultCase(objectPropertyAccess);
    }

    @Override
    public T visitPredicate(Predicate predicate) {
        return defaultCase(predicate);
    }

    @Override
    public T visitProgramVariableRef(ProgramVariableRef programVariableRef) {
        return defaultCase(programVariableRef);
    }

    /**
     * This receives the expression-level Quantifier only. Overriding it does not affect the regex
     * repetition methods further down, which keep returning the default.
     */
    @Override
    public T visitQuantifier(Quantifier quantifier) {
        return defaultCase(quantifier);
    }

    /**
     * From here through visitRegexNonWord every regex method forwards the same way. A visitor
     * meant only for regex nodes can override these and let defaultCase answer every other kind.
     */
    @Override
    public T visitRegex(Regex regex) {
        return defaultCase(regex);
    }

    @Override
    public T visitRegexDisjunction(RegexDisjunction disjunction) {
        return defaultCase(disjunction);
    }

    @Override
    public T visitRegexConcatenation(RegexConcatenation concatenation) {
        return defaultCase(concatenation);
    }

    @Override
    public T visitRegexKleeneStar(RegexKleeneStar kleeneStar) {
        return defaultCase(kleeneStar);
    }

    @Override
    public T visitRegexKleenePlus(RegexKleenePlus kleenePlus) {
        return defaultCase(kleenePlus);
    }

    @Override
    public T visitRegexOptional(RegexOptional optional) {
        return defaultCase(optional);
    }

    /**
     * The three length-repetition methods are independent. Overriding visitRegexLength alone
     * leaves visitRegexLengthNoMaximumLength and visitRegexLengthRange returning the default.
     */
    @Override
    public T visitRegexLength(RegexLength length) {
        return defaultCase(length);
    }

    @Override
    public T visitRegexLengthNoMaximumLength(RegexLengthNoMaximumLength lengthNoMaximumLength) {
        return defaultCase(lengthNoMaximumLength);
    }

    @Override
    public T visitRegexLengthRange(RegexLengthRange lengthRange) {
        return defaultCase(lengthRange);
    }

    /**
     * Atom methods pass the atom, not any character or group it wraps. A subclass that wants the
     * inner node must fetch and visit it itself.
     */
    @Override
    public T visitRegexAtomMetaCharacter(RegexAtomMetaCharacter atomMetaCharacter) {
        return defaultCase(atomMetaCharacter);
    }

    @Override
    public T visitRegexAtomInteger(RegexAtomInteger atomInteger) {
        return defaultCase(atomInteger);
    }

    @Override
    public T visitRegexAtomUnescapedCharacter(RegexAtomUnescapedCharacter atomUnescapedCharacter) {
        return defaultCase(atomUnescapedCharacter);
    }

    @Override
    public T visitRegexAtomEscapedCharacter(RegexAtomEscapedCharacter escapedCharacter) {
        return defaultCase(escapedCharacter);
    }

    @Override
    public T visitRegexAtomAny(RegexAtomAny atomAny) {
        return defaultCase(atomAny);
    }

    @Override
    public T visitRegexAtomCharacterSet(RegexAtomCharacterSet atomCharacterSet) {
        return defaultCase(atomCharacterSet);
    }

    @Override
    public T visitRegexAtomGroup(RegexAtomGroup atomGroup) {
        return defaultCase(atomGroup);
    }

    /**
     * Character-set atoms forward separately from the top-level atoms above. Overriding
     * visitRegexAtomMetaCharacter does not change visitRegexCharacterSetAtomMetaCharacter.
     */
    @Override
    public T visitRegexCharacterSetAtomCharacter(RegexCharacterSetAtomCharacter characterSetAtomCharacter) {
        return defaultCase(characterSetAtomCharacter);
    }

    @Override
    public T visitRegexCharacterSetAtomEscapedCharacter(RegexCharacterSetAtomEscapedCharacter characterSetAtomEscapedCharacter) {
        return defaultCase(characterSetAtomEscapedCharacter);
    }

    @Override
    public T visitRegexCharacterSetAtomMetaCharacter(RegexCharacterSetAtomMetaCharacter characterSetAtomMetaCharacter) {
        return defaultCase(characterSetAtomMetaCharacter);
    }

    @Override
    public T visitRegexAnyDigit(RegexAnyDigit anyDigit) {
        return defaultCase(anyDigit);
    }

    @Override
    public T visitRegexAnyNonDigit(RegexAnyNonDigit anyNonDigit) {
        return defaultCase(anyNonDigit);
    }

    @Override
    public T visitRegexWhitespace(RegexWhitespace whitespace) {
        return defaultCase(whitespace);
    }

    @Override
    public T visitRegexNonWhitespace(RegexNonWhitespace nonWhitespace) {
        return defaultCase(nonWhitespace);
    }

    @Override
    public T visitRegexWord(RegexWord word) {
        return defaultCase(word);
    }

    @Override
    public T visitRegexNonWord(RegexNonWord nonWord) {
        return defaultCase(nonWord);
    }

    /**
     * These expression methods sit after the regex ones only in source order. Java matches each
     * override to the interface by signature, so placement has no effect.
     */
    @Override
    public T visitRelational(Relational relational) {
        return defaultCase(relational);
    }

    @Override
    public T visitRepresentationOf(RepresentationOf representationOf) {
        return defaultCase(representationOf);
    }

    @Override
    public T visitResourceCreated(ResourceCreated resourceCreated) {
        return defaultCase(resourceCreated);
    }

    @Override
    public T visitResourceIdOf(ResourceIdOf resourceIdOf) {
        return defaultCase(resourceIdOf);
    }

    @Override
    public T visitStringConcatenation(StringConcatenation stringConcatenation) {
        return defaultCase(stringConcatenation);
    }

    @Override
    public T visitUnary(Unary unary) {
        return defaultCase(unary);
    }

    /**
     * The template and its parts each forward on their own. Handling a whole URI template means
     * overriding visitUriTemplate and visiting its expressions and literals from there.
     */
    @Override
    public T visitUriTemplate(UriTemplate uriTemplate) {
        return defaultCase(uriTemplate);
    }

    @Override
    public T visitUriTemplateExpression(UriTemplateExpression expression) {
        return defaultCase(expression);
    }

    @Override
    public T visitUriTemplateLiteral(UriTemplateLiteral literal) {
        return defaultCase(literal);
    }

    @Override
    public T visitUriTemplateVarSpec(UriTemplateVarSpec varSpec) {
        return defaultCase(varSpec);
    }

    /**
     * Type nodes also fall through to defaultCase. A fallback that expects only expression nodes
     * must be ready to receive an ASTType here.
     */
    @Override
    public T visitType(ASTType astType) {
        return defaultCase(astType);
    }

    @Override
    public T visitArrayValue(ArrayValueExpression arrayValueExpression) {
        return defaultCase(arrayValueExpression);
    }

    @Override
    public T visitObjectValue(ObjectValueExpression objectValueExpression) {
        return defaultCase(objectValueExpression);
    }

    /**
     * None of the three value methods calls another. Overriding visitValue leaves visitArrayValue
     * and visitObjectValue returning the default, so each needs its own override.
     */
    @Override
    public T visitValue(ValueExpression valueExpression) {
        return defaultCase(valueExpression);
    }
}
