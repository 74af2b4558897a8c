/*
 * Represents an atom followed by an exact repetition count in braces. The count is fixed at
 * construction and takes part in rendering, equality and hashing, on top of the atom comparison
 * done by the quantifier base class. Visitors reach it through visitRegexLength.
 */
package rsl.ast.entity.regex.term.quantifier;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.atom.RegexAtom;
import rsl.ast.visitor.ASTVisitor;

/**
 * An regular expression term representing an atom repeated an exact number of times.
 */
public class RegexLength extends RegexTermWithQuantifier {

    /**
     * The number of times the atom must repeat
     */
    private int length;

    /**
     * No range check is made on length, so zero or negative counts are stored and rendered as
     * given.
     */
    public RegexLength(final RegexAtom atom, final int length) {
        this(atom, length, null);
    }

    public RegexLength(final RegexAtom atom, final int length, final EObject originalEObject) {
        super(atom, originalEObject);

        this.length = length;
    }

    /**
     * Get the number of times the atom must repeat.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Returns no children, overriding the base class's one-element array, so the atom is reached
     * through getAtom.
     */
    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexLength(this);
    }

    public String toString() {
        // With an atom whose text is a and a length of 3, the result is a{3}.
        return new StringBuilder()
                .append(getAtom().toString())
                .append("{")
                .append(this.length)
                .append("}")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexLength)) return false;
        if (!super.equals(o)) return false;

        RegexLength that = (RegexLength) o;

        // The inherited check has already compared the atoms, so only the count is left to
        // compare.
        return length == that.length;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For a base hash h and a length of 3, this gives 31*h + 3.
        result = 31 * result + length;
        return result;
    }

}
