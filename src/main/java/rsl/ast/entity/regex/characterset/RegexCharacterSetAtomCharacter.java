package rsl.ast.entity.regex.characterset;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * Literal characters within a regular expression character set. The text may hold ranges: "a-cx"
 * stands for a to c and x.
 */
public class RegexCharacterSetAtomCharacter extends RegexCharacterSetAtom {

    /**
     * the literal text, ranges included
     */
    private String literal;

    /**
     * Builds the atom with a null source EObject; the text is stored as given.
     */
    public RegexCharacterSetAtomCharacter(final String literal) {
        this(literal, null);
    }

    public RegexCharacterSetAtomCharacter(
            final String literal,
            final EObject originalEObject) {
        super(originalEObject);

        this.literal = literal;
    }

    /**
     * Get the literal text represented by this class
     *
     * @return the literal text, ranges included
     */
    public String getLiteral() {
        return this.literal;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.literal };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexCharacterSetAtomCharacter(this);
    }

    public String toString() {
        return this.literal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexCharacterSetAtomCharacter)) return false;
        if (!super.equals(o)) return false;

        RegexCharacterSetAtomCharacter that = (RegexCharacterSetAtomCharacter) o;

        return literal != null ? literal.equals(that.literal) : that.literal == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (literal != null ? literal.hashCode() : 0);
        return result;
    }

}
