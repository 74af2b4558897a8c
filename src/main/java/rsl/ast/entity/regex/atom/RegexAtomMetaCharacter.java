package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.metacharacter.RegexMetaCharacter;
import rsl.ast.visitor.ASTVisitor;

/**
 * A meta character, such as \d or \w, used as an atom of a regular expression.
 */
public class RegexAtomMetaCharacter extends RegexAtom {

    /**
     * the meta character
     */
    private RegexMetaCharacter metaCharacter;

    /**
     * Builds the atom with a null source EObject.
     */
    public RegexAtomMetaCharacter(final RegexMetaCharacter metaCharacter) {
        this(metaCharacter, null);
    }

    public RegexAtomMetaCharacter(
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
     * A leaf, like the character-set form of a meta character: the meta character is not exposed
     * as a child.
     */
    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.metaCharacter };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomMetaCharacter(this);
    }

    /**
     * Delegates to the wrapped metacharacter, so a RegexAnyDigit atom prints as \d.
     */
    public String toString() {
        return this.metaCharacter.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomMetaCharacter)) return false;
        if (!super.equals(o)) return false;

        RegexAtomMetaCharacter that = (RegexAtomMetaCharacter) o;

        return metaCharacter != null ? metaCharacter.equals(that.metaCharacter)
                : that.metaCharacter == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (metaCharacter != null ? metaCharacter.hashCode() : 0);
        return result;
    }

}
