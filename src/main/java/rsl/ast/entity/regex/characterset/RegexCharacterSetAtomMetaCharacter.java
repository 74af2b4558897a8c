/*
 * Wraps a meta character, such as the digit class, as an atom of a character set, so that a set
 * can hold character classes next to literal characters. The node reports no children, rendering
 * delegates to the wrapped meta character, and equality and hashing add the wrapped value to the
 * superclass comparison.
 */
package rsl.ast.entity.regex.characterset;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.metacharacter.RegexMetaCharacter;
import rsl.ast.visitor.ASTVisitor;

/**
 * A meta character within a regular expression character set.
 */
public class RegexCharacterSetAtomMetaCharacter extends RegexCharacterSetAtom {

    /**
     * the meta character
     */
    private RegexMetaCharacter metaCharacter;

    /**
     * Delegates with a null source EObject.
     */
    public RegexCharacterSetAtomMetaCharacter(final RegexMetaCharacter metaCharacter) {
        this(metaCharacter, null);
    }

    public RegexCharacterSetAtomMetaCharacter(
            final RegexMetaCharacter metaCharacter,
            final EObject originalEObject) {
        super(originalEObject);

        this.metaCharacter = metaCharacter;
    }

    /**
     * Get the meta character represented by this class
     *
     * @return the meta character
     */
    public RegexMetaCharacter getMetaCharacter() {
        return this.metaCharacter;
    }

    /**
     * The wrapped meta character is not listed as a child, so generic child traversal stops here
     * and reaches it only through getMetaCharacter.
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
        return visitor.visitRegexCharacterSetAtomMetaCharacter(this);
    }

    public String toString() {
        // Output is exactly the wrapped meta character's text, so a RegexAnyDigit renders the same
        // two characters inside a set as outside one.
        return this.metaCharacter.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexCharacterSetAtomMetaCharacter)) return false;
        // Superclass equality must hold first; the wrapped meta characters are compared after it,
        // and two nulls count as equal.
        if (!super.equals(o)) return false;

        RegexCharacterSetAtomMetaCharacter that = (RegexCharacterSetAtomMetaCharacter) o;

        return metaCharacter != null ? metaCharacter.equals(that.metaCharacter)
                : that.metaCharacter == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses 0 for a null meta character so that the hash agrees with the null-tolerant equals.
        result = 31 * result + (metaCharacter != null ? metaCharacter.hashCode() : 0);
        return result;
    }

}
