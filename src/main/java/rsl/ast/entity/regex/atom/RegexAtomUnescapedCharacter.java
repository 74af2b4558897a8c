/*
 * Holds literal text as a leaf atom of a regex tree. It exposes the text as its only extra token,
 * prints it unchanged and hands itself to the visitor's unescaped-character method. Equality and
 * hashing combine the superclass's result with the literal, and two null literals count as equal.
 */
package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * Literal text used as an atom of a regular expression; it matches itself.
 */
public class RegexAtomUnescapedCharacter extends RegexAtom {

    /**
     * the literal text
     */
    private String literal;

    /**
     * The source EObject is null here. The text is stored as given, with no check for null or
     * empty text.
     */
    public RegexAtomUnescapedCharacter(final String literal) {
        this(literal, null);
    }

    public RegexAtomUnescapedCharacter(
            final String literal,
            final EObject originalEObject) {
        super(originalEObject);

        this.literal = literal;
    }

    /**
     * Get the literal text represented by this class
     *
     * @return the literal text
     */
    public String getLiteral() {
        return this.literal;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    /**
     * As a leaf, this and setChild ignore their input, since there is no child to replace.
     */
    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.literal };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomUnescapedCharacter(this);
    }

    /**
     * Returns the stored text as is, so a null literal yields null rather than "null".
     */
    public String toString() {
        return this.literal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomUnescapedCharacter)) return false;
        if (!super.equals(o)) return false;

        RegexAtomUnescapedCharacter that = (RegexAtomUnescapedCharacter) o;

        return literal != null ? literal.equals(that.literal) : that.literal == null;
    }

    @Override
    public int hashCode() {
        // Starting from the superclass hash keeps equal nodes hashing alike, because equals also
        // checks super.equals. A null literal adds 0.
        int result = super.hashCode();
        result = 31 * result + (literal != null ? literal.hashCode() : 0);
        return result;
    }

}
