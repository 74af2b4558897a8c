/*
 * Models one backslash-escaped character inside a character set as a leaf node. It stores the text
 * that follows the backslash, rebuilds the escape in toString and sends visitors to
 * visitRegexCharacterSetAtomEscapedCharacter. Equality and hashing add that text to whatever the
 * superclass compares.
 */
package rsl.ast.entity.regex.characterset;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A single escaped character in a regular expression character set.
 */
public class RegexCharacterSetAtomEscapedCharacter extends RegexCharacterSetAtom {

    /**
     * the escaped character
     */
    private String escapedCharacter;

    /**
     * Convenience form with no source EObject; it delegates so that the field is assigned in one
     * place.
     */
    public RegexCharacterSetAtomEscapedCharacter(final String escapedCharacter) {
        this(escapedCharacter, null);
    }

    public RegexCharacterSetAtomEscapedCharacter(
            final String escapedCharacter,
            final EObject originalEObject) {
        super(originalEObject);

        this.escapedCharacter = escapedCharacter;
    }

    /**
     * Get the escaped character represented by this class
     *
     * @return the escaped character
     */
    public String getEscapedCharacter() {
        return this.escapedCharacter;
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
        return visitor.visitRegexCharacterSetAtomEscapedCharacter(this);
    }

    /**
     * Puts the backslash back in front of the stored text, so stored text t renders as a backslash
     * followed by t.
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
        if (!(o instanceof RegexCharacterSetAtomEscapedCharacter)) return false;
        // Both the superclass state and the escaped text must match, and the null-aware comparison
        // counts two atoms with null text as equal.
        if (!super.equals(o)) return false;

        RegexCharacterSetAtomEscapedCharacter that
                = (RegexCharacterSetAtomEscapedCharacter) o;

        return escapedCharacter != null ? escapedCharacter.equals(that.escapedCharacter)
                : that.escapedCharacter == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Standard 31-multiplier fold: a superclass hash h and a text hash x give 31*h + x, with 0
        // for null text to match equals.
        result = 31 * result + (escapedCharacter != null ? escapedCharacter.hashCode() : 0);
        return result;
    }

}
