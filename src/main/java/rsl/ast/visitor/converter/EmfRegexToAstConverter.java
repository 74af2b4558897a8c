/*
 * Turns an EMF regex tree into AST regex nodes, top-down. Each case method builds one AST node and
 * keeps the EMF object as its original. It reaches nested parts through doSwitch, or through the
 * two convert helpers, and casts each result to the AST kind that node expects. Every quantifier
 * case goes through quantify, which may turn one EMF term into a concatenation. Character sets
 * merge runs of plain characters. The class has no fields, so one instance can convert any number
 * of patterns.
 */
package rsl.ast.visitor.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.regex.RegexConcatenation;
import rsl.ast.entity.regex.RegexDisjunction;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.entity.regex.atom.RegexAtom;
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
import rsl.ast.entity.regex.metacharacter.RegexMetaCharacter;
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
import rsl.restSpecificationLanguage.RegexAny;
import rsl.restSpecificationLanguage.RegexCharacterSet;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomID;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomInteger;
import rsl.restSpecificationLanguage.RegexCharacterSetAtomUnescapedCharacter;
import rsl.restSpecificationLanguage.RegexGroup;
import rsl.restSpecificationLanguage.RegexUnescapedCharacter;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

/**
 * Converts the regex nodes of a matches(...) pattern into AST regex nodes. A regex holds no
 * expressions or types, so unlike the other converters this one never calls back into the main
 * converter.
 */
public class EmfRegexToAstConverter extends RestSpecificationLanguageSwitch<ASTEntity> {

  @Override
  public Regex caseRegex(rsl.restSpecificationLanguage.Regex object) {
    // The beginning and ending flags are copied unchanged; only the body is converted.
    return new Regex(object.isMatchBeginning(), convert(object.getExpression()), object.isMatchEnding(), object);
  }

  @Override
  public RegexExpression caseRegexDisjunction(rsl.restSpecificationLanguage.RegexDisjunction object) {
    // Alternatives keep their source order, since convert fills the array in iteration order.
    return new RegexDisjunction(convert(object.getAlternatives()), object);
  }

  @Override
  public RegexExpression caseRegexConcatenation(rsl.restSpecificationLanguage.RegexConcatenation object) {
    return new RegexConcatenation(convert(object.getTerms()), object);
  }

  @Override
  public RegexExpression caseRegexKleeneStar(rsl.restSpecificationLanguage.RegexKleeneStar object) {
    // The return type is RegexExpression rather than the quantifier class, because quantify may
    // return a concatenation that holds the star node.
    return quantify(object.getExpression(), atom -> new RegexKleeneStar(atom, object));
  }

  @Override
  public RegexExpression caseRegexKleenePlus(rsl.restSpecificationLanguage.RegexKleenePlus object) {
    return quantify(object.getExpression(), atom -> new RegexKleenePlus(atom, object));
  }

  @Override
  public RegexExpression caseRegexOptional(rsl.restSpecificationLanguage.RegexOptional object) {
    return quantify(object.getExpression(), atom -> new RegexOptional(atom, object));
  }

  @Override
  public RegexExpression caseRegexLength(rsl.restSpecificationLanguage.RegexLength object) {
    // The count comes from the EMF node unchanged.
    return quantify(object.getExpression(), atom -> new RegexLength(atom, object.getLength(), object));
  }

  @Override
  public RegexExpression caseRegexLengthNoMaximumLength(rsl.restSpecificationLanguage.RegexLengthNoMaximumLength object) {
    return quantify(object.getExpression(), atom -> new RegexLengthNoMaximumLength(atom, object.getLength(), object));
  }

  @Override
  public RegexExpression caseRegexLengthRange(rsl.restSpecificationLanguage.RegexLengthRange object) {
    // The minimum and maximum are passed in that order, as the EMF node holds them.
    return quantify(object.getExpression(),
      atom -> new RegexLengthRange(atom, object.getMinimumLength(), object.getMaximumLength(), object));
  }

  @Override
  public RegexAtom caseRegexAtomMetaCharacter(rsl.restSpecificationLanguage.RegexAtomMetaCharacter object) {
    // doSwitch sends the metacharacter to one of the six metacharacter cases below.
    return new RegexAtomMetaCharacter((RegexMetaCharacter) doSwitch(object.getMetacharacter()), object);
  }

  @Override
  public RegexAtom caseRegexAtomInteger(rsl.restSpecificationLanguage.RegexAtomInteger object) {
    // The number is kept as an int here. When a quantifier follows it, quantify splits its decimal
    // digits instead, so this case builds only unquantified or single-digit integers.
    return new RegexAtomInteger(object.getInteger(), object);
  }

  @Override
  public RegexAtom caseRegexAtomEscapedCharacter(rsl.restSpecificationLanguage.RegexAtomEscapedCharacter object) {
    // The grammar stores the character without its backslash, and it is always one character.
    return new RegexAtomEscapedCharacter(object.getEscapedCharacter().charAt(0), object);
  }

  @Override
  public RegexAtom caseRegexAny(RegexAny object) {
    return new RegexAtomAny(object);
  }

  @Override
  public RegexAtom caseRegexCharacterSet(RegexCharacterSet object) {
    // Neighbouring plain characters are joined into one atom, so a range such as a-z, which is
    // read as the three atoms "a", "-" and "z", reaches the AST as the single literal "a-z".
    List<RegexCharacterSetAtom> atoms = new ArrayList<>();
    // pending holds the run of plain characters built so far. The first atom of the run becomes
    // the original of the merged atom.
    RegexCharacterSetAtomCharacter pending = null;
    // Trace for [a-z0]: "a", "-", "z" and the integer 0 all become plain character atoms, so the
    // set holds the single atom "a-z0".
    for (rsl.restSpecificationLanguage.RegexCharacterSetAtom element : object.getElements()) {
      RegexCharacterSetAtom atom = (RegexCharacterSetAtom) doSwitch(element);
      if (atom instanceof RegexCharacterSetAtomCharacter) {
        pending = pending == null ? (RegexCharacterSetAtomCharacter) atom
          : new RegexCharacterSetAtomCharacter(pending.getLiteral() + ((RegexCharacterSetAtomCharacter) atom).getLiteral(),
            pending.getOriginalEObject());
      } else {
        // Any other atom ends the run. The run is added before that atom so the source order is
        // kept; for example, [a\dz] yields "a", \d, "z".
        if (pending != null) {
          atoms.add(pending);
          pending = null;
        }
        atoms.add(atom);
      }
    }
    // The last run has no later atom to end it, so it is added here. A set with no elements yields
    // an empty array.
    if (pending != null) {
      atoms.add(pending);
    }
    return new RegexAtomCharacterSet(object.isIsComplement(), atoms.toArray(new RegexCharacterSetAtom[0]), object);
  }

  @Override
  public RegexAtom caseRegexGroup(RegexGroup object) {
    // quantify finds no literal in a group, so a quantifier after a group applies to the whole
    // converted group.
    return new RegexAtomGroup(convert(object.getExpression()), object);
  }

  @Override
  public RegexAtom caseRegexUnescapedCharacter(RegexUnescapedCharacter object) {
    // The character text is kept whole even when it holds several characters. Only quantify splits
    // such text.
    return new RegexAtomUnescapedCharacter(object.getCharacter(), object);
  }

  @Override
  public RegexCharacterSetAtom caseRegexCharacterSetAtomEscapedCharacter(
    rsl.restSpecificationLanguage.RegexCharacterSetAtomEscapedCharacter object) {
    // This case keeps the escaped text as a string. caseRegexAtomEscapedCharacter, by contrast,
    // keeps only its first character.
    return new RegexCharacterSetAtomEscapedCharacter(object.getEscapedCharacter(), object);
  }

  @Override
  public RegexCharacterSetAtom caseRegexCharacterSetAtomMetaCharacter(
    rsl.restSpecificationLanguage.RegexCharacterSetAtomMetaCharacter object) {
    return new RegexCharacterSetAtomMetaCharacter((RegexMetaCharacter) doSwitch(object.getMetacharacter()), object);
  }

  @Override
  public RegexCharacterSetAtom caseRegexCharacterSetAtomInteger(RegexCharacterSetAtomInteger object) {
    // The integer becomes its decimal text so it can join a run of neighbouring characters in
    // caseRegexCharacterSet.
    return new RegexCharacterSetAtomCharacter(String.valueOf(object.getInteger()), object);
  }

  @Override
  public RegexCharacterSetAtom caseRegexCharacterSetAtomID(RegexCharacterSetAtomID object) {
    // The text of the ID is used as is, so the ID also joins a plain-character run.
    return new RegexCharacterSetAtomCharacter(object.getId(), object);
  }

  @Override
  public RegexCharacterSetAtom caseRegexCharacterSetAtomUnescapedCharacter(RegexCharacterSetAtomUnescapedCharacter object) {
    return new RegexCharacterSetAtomCharacter(object.getCharacter(), object);
  }

  @Override
  public RegexMetaCharacter caseRegexAnyDigit(rsl.restSpecificationLanguage.RegexAnyDigit object) {
    return new RegexAnyDigit(object);
  }

  @Override
  public RegexMetaCharacter caseRegexAnyNonDigit(rsl.restSpecificationLanguage.RegexAnyNonDigit object) {
    return new RegexAnyNonDigit(object);
  }

  @Override
  public RegexMetaCharacter caseRegexWhitespace(rsl.restSpecificationLanguage.RegexWhitespace object) {
    return new RegexWhitespace(object);
  }

  @Override
  public RegexMetaCharacter caseRegexNonWhitespace(rsl.restSpecificationLanguage.RegexNonWhitespace object) {
    return new RegexNonWhitespace(object);
  }

  @Override
  public RegexMetaCharacter caseRegexWord(rsl.restSpecificationLanguage.RegexWord object) {
    return new RegexWord(object);
  }

  @Override
  public RegexMetaCharacter caseRegexNonWord(rsl.restSpecificationLanguage.RegexNonWord object) {
    return new RegexNonWord(object);
  }

  private RegexExpression convert(EObject expression) {
    // The switch result is cast without a check, so each caller receives whatever node its case
    // method built.
    return (RegexExpression) doSwitch(expression);
  }

  private RegexExpression[] convert(EList<rsl.restSpecificationLanguage.RegexExpression> expressions) {
    // The array is the same size as the list and is filled in the list's iteration order.
    RegexExpression[] result = new RegexExpression[expressions.size()];
    int index = 0;
    for (rsl.restSpecificationLanguage.RegexExpression expression : expressions) {
      result[index++] = convert(expression);
    }
    return result;
  }

  /**
   * Letters and digits next to each other are read as one word or number, but a quantifier after
   * them applies to the last character only: abc+ is ab followed by c+. Such an atom is split into
   * its leading characters and its quantified last character.
   */
  private RegexExpression quantify(rsl.restSpecificationLanguage.RegexExpression atom,
                                   Function<RegexAtom, RegexExpression> quantifier) {
    // Only these two EMF kinds carry text that can span several characters, so only they are
    // candidates for splitting.
    String literal = null;
    if (atom instanceof RegexUnescapedCharacter) {
      literal = ((RegexUnescapedCharacter) atom).getCharacter();
    } else if (atom instanceof rsl.restSpecificationLanguage.RegexAtomInteger) {
      literal = String.valueOf(((rsl.restSpecificationLanguage.RegexAtomInteger) atom).getInteger());
    }

    // With no literal or a single character, the quantifier wraps the whole converted atom, which
    // covers groups, sets and metacharacters.
    if (literal == null || literal.length() <= 1) {
      return quantifier.apply((RegexAtom) doSwitch(atom));
    }

    // Trace for abc+: last is 2, so "ab" stays plain and "c" gets the quantifier. For the integer
    // 123*, "12" is followed by "3"*. Both digit parts become unescaped-character atoms, and all
    // the new nodes share the EMF atom as their original.
    int last = literal.length() - 1;
    return new RegexConcatenation(new RegexExpression[] {
      new RegexAtomUnescapedCharacter(literal.substring(0, last), atom),
      quantifier.apply(new RegexAtomUnescapedCharacter(literal.substring(last), atom))
    }, atom);
  }
}
