/*
 * Represents an atom that must repeat at least a minimum number of times with no upper bound,
 * rendered as the count followed by a comma inside braces. The minimum is fixed at construction
 * and is added to the atom-based equality and hashing of the quantifier base class. Visitors reach
 * it through visitRegexLengthNoMaximumLength.
 */
package rsl.ast.entity.regex.term.quantifier;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.atom.RegexAtom;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression term representing an atom repeated at least a minimum number of times.
 */
public class RegexLengthNoMaximumLength extends RegexTermWithQuantifier {

    /**
     * The minimum number of times the atom must occur.
     */
    private int minimumLength;

    /**
     * Delegates with a null source EObject; the minimum is not range-checked, so a negative value
     * is stored as given.
     */
    public RegexLengthNoMaximumLength(final RegexAtom atom, final int minimumLength) {
        this(atom, minimumLength, null);
    }

    public RegexLengthNoMaximumLength(
            final RegexAtom atom,
            final int minimumLength,
            final EObject originalEObject) {
        super(atom, originalEObject);

        this.minimumLength = minimumLength;
    }

    /**
     * Get the minimum number of times the atom must occur.
     */
    public int getMinimumLength() {
        return this.minimumLength;
    }

    /**
     * Returns an empty array instead of the base class's one-element array holding the atom, so
     * child traversal does not reach the atom here.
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
        return visitor.visitRegexLengthNoMaximumLength(this);
    }

    public String toString() {
        // The trailing comma with nothing after it marks the open upper bound: an atom with text a
        // and a minimum of 2 renders as a{2,}.
        return new StringBuilder()
                .append(getAtom().toString())
                .append("{")
                .append(this.minimumLength)
                .append(",")
                .append("}")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexLengthNoMaximumLength)) return false;
        // Because the check uses instanceof RegexLengthNoMaximumLength, an instance of a bounded
        // class such as RegexLength fails it even when the atoms and counts match.
        if (!super.equals(o)) return false;

        RegexLengthNoMaximumLength that = (RegexLengthNoMaximumLength) o;

        return minimumLength == that.minimumLength;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For a base hash h and a minimum of 2, the result is 31*h + 2.
        result = 31 * result + minimumLength;
        return result;
    }

}
