package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A single escaped character atom in a regular expression, such as \. or \/.
 */
public class RegexAtomEscapedCharacter extends RegexAtom {

    /**
     * the escaped character, without its backslash
     */
    private char escapedCharacter;

    /**
     * Builds the atom with a null source EObject; the character is stored without its backslash.
     * Unlike the character-set sibling, the character is a char, not a String.
     */
    public RegexAtomEscapedCharacter(final char escapedCharacter) {
        this(escapedCharacter, null);
    }

    public RegexAtomEscapedCharacter(
            final char escapedCharacter,
            final EObject originalEObject) {
        super(originalEObject);

        this.escapedCharacter = escapedCharacter;
    }

    /**
     * Get the escaped character represented by this class
     *
     * @return the escaped character
     */
    public char getEscapedCharacter() {
        return this.escapedCharacter;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.escapedCharacter };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomEscapedCharacter(this);
    }

    /**
     * Prefixes exactly one backslash, so an escaped character "." prints as \.
     */
    public String toString() {
        return new StringBuilder()
                .append('\\')
                .append(this.escapedCharacter)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomEscapedCharacter)) return false;
        if (!super.equals(o)) return false;

        RegexAtomEscapedCharacter that = (RegexAtomEscapedCharacter) o;

        return escapedCharacter == that.escapedCharacter;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + escapedCharacter;
        return result;
    }

}
