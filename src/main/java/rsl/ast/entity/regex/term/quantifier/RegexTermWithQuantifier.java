/*
 * Holds the single atom that a quantifier term applies to and makes that atom part of equality and
 * hashing, so subclasses only add their own count fields. The shown subclasses pass the atom
 * through the two-argument constructor and read it back with getAtom when rendering.
 */
package rsl.ast.entity.regex.term.quantifier;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.entity.regex.atom.RegexAtom;

/**
 * A common abstract class for a term with a quantifier.
 */
public abstract class RegexTermWithQuantifier extends RegexExpression {

    /**
     * The atom being quantified.
     */
    private RegexAtom atom;

    /**
     * The atom is stored as given with no null check; equals and hashCode both tolerate a null
     * atom.
     */
    public RegexTermWithQuantifier(final RegexAtom atom, final EObject originalEObject) {
        super(originalEObject);

        this.atom = atom;
    }

    /**
     * Get the atom being quantified.
     *
     * @return the atom that is being quantified.
     */
    public RegexAtom getAtom() {
        return this.atom;
    }

    public ASTEntity[] getChildren() {
        // Exposes the atom as the only child. setChildren and setChild ignore their input, so the
        // atom cannot be replaced through them.
        return new ASTEntity[] { this.atom };
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexTermWithQuantifier)) return false;
        // The atoms are compared after the superclass check, and two null atoms count as equal.
        if (!super.equals(o)) return false;

        RegexTermWithQuantifier that = (RegexTermWithQuantifier) o;

        return atom != null ? atom.equals(that.atom) : that.atom == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (atom != null ? atom.hashCode() : 0);
        return result;
    }

}
