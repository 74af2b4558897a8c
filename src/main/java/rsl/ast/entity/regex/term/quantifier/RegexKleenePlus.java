package rsl.ast.entity.regex.term.quantifier;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.atom.RegexAtom;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression term to represent a Kleene Plus.  A Kleene Plus matches one or more
 * occurrences of an atom.
 */
public class RegexKleenePlus extends RegexTermWithQuantifier {

    /**
     * Simple constant representing the Kleene Plus operator.
     */
    public static final String OP = "+";

    /**
     * The atom is kept by the superclass with a null source EObject; toString needs it non-null.
     */
    public RegexKleenePlus(final RegexAtom atom) {
        this(atom, null);
    }

    public RegexKleenePlus(final RegexAtom atom, final EObject originalEObject) {
        super(atom, originalEObject);
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexKleenePlus(this);
    }

    /**
     * Appends "+" straight after the atom's text, so atom \d gives \d+; no grouping is added, so
     * the atom's own text must carry any parentheses it needs.
     */
    public String toString() {
        return new StringBuilder()
                .append(getAtom().toString())
                .append(OP)
                .toString();
    }

}
