package rsl.ast.entity.regex.term.quantifier;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.atom.RegexAtom;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression term representing an atom repeated between a minimum and a maximum
 * number of times.
 */
public class RegexLengthRange extends RegexTermWithQuantifier {

    /**
     * The minimum number of times the atom must occur.
     */
    private int minimumLength;

    /**
     * the maximum number of times the atom must occur.
     */
    private int maximumLength;

    /**
     * Neither bound is checked, and minimumLength <= maximumLength is not enforced; both are
     * stored and printed as given.
     */
    public RegexLengthRange(
            final RegexAtom atom,
            final int minimumLength,
            final int maximumLength) {
        this(atom, minimumLength, maximumLength, null);
    }

    public RegexLengthRange(
            final RegexAtom atom,
            final int minimumLength,
            final int maximumLength,
            final EObject originalEObject) {
        super(atom, originalEObject);

        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
    }

    /**
     * Get the minimum number of times the atom must occur.
     */
    public int getMinimumLength() {
        return this.minimumLength;
    }

    /**
     * Get the maximum number of times the atom must occur.
     */
    public int getMaximumLength() {
        return this.maximumLength;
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
        return visitor.visitRegexLengthRange(this);
    }

    /**
     * Renders as atom{min,max}: atom \s with bounds 1 and 4 prints \s{1,4}.
     */
    public String toString() {
        return new StringBuilder()
                .append(getAtom().toString())
                .append("{")
                .append(this.minimumLength)
                .append(",")
                .append(this.maximumLength)
                .append("}")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexLengthRange)) return false;
        // The atom is compared by RegexTermWithQuantifier.equals; both bounds must also match.
        if (!super.equals(o)) return false;

        RegexLengthRange that = (RegexLengthRange) o;

        return minimumLength == that.minimumLength && maximumLength == that.maximumLength;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The order of the bounds matters: with parent hash h, {1,4} hashes to 961h + 35 but {4,1}
        // to 961h + 128.
        result = 31 * result + minimumLength;
        result = 31 * result + maximumLength;
        return result;
    }

}
