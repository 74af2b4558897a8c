/*
 * Turns regex AST entities into Java source text by pairing each node kind with the arguments that
 * JavaConstructorGenerator.createJavaCode receives. handle is the entry point. It accepts any
 * ASTEntity, builds a fresh visitor bound to the given generator, and dispatches through accept,
 * so the visit method chosen matches the entity's runtime class. Each visit method passes the
 * entity, a boolean flag and the node's own fields (child expressions, quantifier bounds,
 * literals) to createJavaCode instead of visiting children itself.
 */
package rsl.java.generator;

import java.util.Optional;

import rsl.ast.entity.ASTEntity;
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

class RegexJavaCodeGenerator implements JavaConstructorGeneratorHandler {

    /**
     * Every method of this visitor returns the generated code for one node. Its only state is the
     * generator reference, so a new instance per handle call costs nothing and shares nothing
     * between calls.
     */
    private static class InternalRegexJavaCodeGenerator
            extends AbstractASTVisitor<String> {

        private JavaConstructorGenerator codeGenerator;

        InternalRegexJavaCodeGenerator(JavaConstructorGenerator codeGenerator) {
            this.codeGenerator = codeGenerator;
        }

        /**
         * The anchor flags surround the expression in source order: the beginning flag, then the
         * expression, then the ending flag.
         */
        @Override
        public String visitRegex(Regex regex) {
            return codeGenerator.createJavaCode(regex, true,
                    regex.isMatchBeginning(), regex.getExpression(),
                    regex.isMatchEnding());
        }

        /**
         * The cast to Object makes Java pass the expression collection as a single vararg element.
         * If getExpressions returned an array, leaving out the cast would spread its elements into
         * the varargs array instead.
         */
        @Override
        public String visitRegexConcatenation(RegexConcatenation concatenation) {
            return codeGenerator.createJavaCode(concatenation, true,
                    (Object) concatenation.getExpressions());
        }

        /**
         * The same single-argument cast as for concatenation applies here, so the alternatives
         * reach createJavaCode as one argument.
         */
        @Override
        public String visitRegexDisjunction(RegexDisjunction disjunction) {
            return codeGenerator.createJavaCode(disjunction, true,
                    (Object) disjunction.getExpressions());
        }

        /**
         * Kleene star, Kleene plus and optional carry no bounds, so only the quantified atom
         * follows the flag.
         */
        @Override
        public String visitRegexKleeneStar(RegexKleeneStar kleeneStar) {
            return codeGenerator.createJavaCode(kleeneStar, true,
                    kleeneStar.getAtom());
        }

        @Override
        public String visitRegexKleenePlus(RegexKleenePlus kleenePlus) {
            return codeGenerator.createJavaCode(kleenePlus, true,
                    kleenePlus.getAtom());
        }

        @Override
        public String visitRegexOptional(RegexOptional optional) {
            return codeGenerator.createJavaCode(optional, true,
                    optional.getAtom());
        }

        /**
         * The three bounded quantifiers differ only in their trailing arguments: an exact length,
         * a minimum alone, or a minimum then a maximum. For example, a range of 2 to 5 yields the
         * arguments atom, 2, 5 in that order.
         */
        @Override
        public String visitRegexLength(RegexLength length) {
            return codeGenerator.createJavaCode(length, true,
                    length.getAtom(), length.getLength());
        }

        @Override
        public String visitRegexLengthNoMaximumLength(
                RegexLengthNoMaximumLength lengthNoMaximumLength) {

            return codeGenerator.createJavaCode(lengthNoMaximumLength, true,
                    lengthNoMaximumLength.getAtom(),
                    lengthNoMaximumLength.getMinimumLength());
        }

        @Override
        public String visitRegexLengthRange(RegexLengthRange lengthRange) {
            return codeGenerator.createJavaCode(lengthRange, true,
                    lengthRange.getAtom(), lengthRange.getMinimumLength(),
                    lengthRange.getMaximumLength());
        }

        /**
         * The any-character atom has no fields, so only the entity and the false flag are passed.
         */
        @Override
        public String visitRegexAtomAny(RegexAtomAny atomAny) {
            return codeGenerator.createJavaCode(atomAny, false);
        }

        /**
         * The complement flag is passed before the list of set members. Unlike the
         * single-character atoms, this atom is passed with the true flag.
         */
        @Override
        public String visitRegexAtomCharacterSet(
                RegexAtomCharacterSet atomCharacterSet) {
            return codeGenerator.createJavaCode(atomCharacterSet, true,
                    atomCharacterSet.isComplement(),
                    atomCharacterSet.getCharacterSetAtoms());
        }

        @Override
        public String visitRegexAtomEscapedCharacter(
                RegexAtomEscapedCharacter escapedCharacter) {
            return codeGenerator.createJavaCode(escapedCharacter, false,
                    escapedCharacter.getEscapedCharacter());
        }

        @Override
        public String visitRegexAtomGroup(RegexAtomGroup atomGroup) {
            return codeGenerator.createJavaCode(atomGroup, true,
                    atomGroup.getExpression());
        }

        @Override
        public String visitRegexAtomInteger(RegexAtomInteger atomInteger) {
            return codeGenerator.createJavaCode(atomInteger, false,
                    atomInteger.getInteger());
        }

        @Override
        public String visitRegexAtomMetaCharacter(
                RegexAtomMetaCharacter atomMetaCharacter) {
            return codeGenerator.createJavaCode(atomMetaCharacter, false,
                    atomMetaCharacter.getMetaCharacter());
        }

        @Override
        public String visitRegexAtomUnescapedCharacter(
                RegexAtomUnescapedCharacter atomUnescapedCharacter) {
            return codeGenerator.createJavaCode(atomUnescapedCharacter, false,
                    atomUnescapedCharacter.getLiteral());
        }

        /**
         * Character-set members mirror the top-level atoms: each passes its single literal,
         * escaped character or metacharacter with the false flag.
         */
        @Override
        public String visitRegexCharacterSetAtomCharacter(
                RegexCharacterSetAtomCharacter characterSetAtomCharacter) {
            return codeGenerator.createJavaCode(characterSetAtomCharacter, false,
                    characterSetAtomCharacter.getLiteral());
        }

        @Override
        public String visitRegexCharacterSetAtomEscapedCharacter(
                RegexCharacterSetAtomEscapedCharacter
                        characterSetAtomEscapedCharacter) {
            return codeGenerator.createJavaCode(characterSetAtomEscapedCharacter,
                    false, characterSetAtomEscapedCharacter.getEscapedCharacter());
        }

        @Override
        public String visitRegexCharacterSetAtomMetaCharacter(
                RegexCharacterSetAtomMetaCharacter
                        characterSetAtomMetaCharacter) {
            return codeGenerator.createJavaCode(characterSetAtomMetaCharacter,
                    false, characterSetAtomMetaCharacter.getMetaCharacter());
        }

        /**
         * Metacharacter classes such as digit or word have no fields, so createJavaCode is called
         * with the entity alone and no flag.
         */
        @Override
        public String visitRegexAnyDigit(RegexAnyDigit anyDigit) {
            return codeGenerator.createJavaCode(anyDigit);
        }

        @Override
        public String visitRegexAnyNonDigit(RegexAnyNonDigit anyNonDigit) {
            return codeGenerator.createJavaCode(anyNonDigit);
        }

        @Override
        public String visitRegexWhitespace(RegexWhitespace whitespace) {
            return codeGenerator.createJavaCode(whitespace);
        }

        @Override
        public String visitRegexNonWhitespace(RegexNonWhitespace nonWhitespace) {
            return codeGenerator.createJavaCode(nonWhitespace);
        }

        @Override
        public String visitRegexWord(RegexWord word) {
            return codeGenerator.createJavaCode(word);
        }

        @Override
        public String visitRegexNonWord(RegexNonWord nonWord) {
            return codeGenerator.createJavaCode(nonWord);
        }
    }

    /**
     * Any object that is not an ASTEntity yields an empty Optional without being visited. A null
     * result from accept is also mapped to an empty Optional, so a present result always holds
     * non-null code.
     */
    @Override
    public Optional<String> handle(JavaConstructorGenerator codeGenerator,
                                   Object object) {
        if (object instanceof ASTEntity) {
            String code = ((ASTEntity) object).accept(new
                    InternalRegexJavaCodeGenerator(codeGenerator));
            return code != null ? Optional.of(code) : Optional.empty();
        }
        return Optional.empty();
    }
}
