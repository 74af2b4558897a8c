package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * An integer literal atom in a regular expression; it matches its decimal text, so 42 matches
 * "42".
 */
public class RegexAtomInteger extends RegexAtom {

    /**
     * the integer
     */
    private int integer;

    /**
     * Builds the atom with a null source EObject. No range check is made; a negative integer
     * prints with its sign.
     */
    public RegexAtomInteger(final int integer) {
        this(integer, null);
    }

    public RegexAtomInteger(final int integer, final EObject originalEObject) {
        super(originalEObject);

        this.integer = integer;
    }

    /**
     * Get the integer represented by this class
     *
     * @return the integer
     */
    public int getInteger() {
        return this.integer;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.integer };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomInteger(this);
    }

    public String toString() {
        return String.valueOf(this.integer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomInteger)) return false;
        if (!super.equals(o)) return false;

        RegexAtomInteger that = (RegexAtomInteger) o;

        return integer == that.integer;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + integer;
        return result;
    }

}
