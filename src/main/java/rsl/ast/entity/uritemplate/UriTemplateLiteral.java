/*
 * Holds one literal URI template fragment whose text prints as is, so UriTemplate joins it
 * straight after "/" and the other fragments: "users/" then {id} gives /users/{id}. It is a leaf
 * of the tree, reports its text as its one additional token, and compares and hashes by that text
 * after the base class check.
 */
package rsl.ast.entity.uritemplate;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A literal part of a URI template, copied unchanged into every expansion.
 */
public class UriTemplateLiteral extends UriTemplateFragment {

    /**
     * the literal text
     */
    private String literal;

    /**
     * Builds the literal with a null source EObject.
     */
    public UriTemplateLiteral(final String literal) {
        this(literal, null);
    }

    public UriTemplateLiteral(final String literal, final EObject originalEObject) {
        super(originalEObject);

        this.literal = literal;
    }

    /**
     * Get the literal text.
     */
    public String getLiteral() {
        return this.literal;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    /**
     * With no children, both setters do nothing, whatever they are given.
     */
    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.literal };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUriTemplateLiteral(this);
    }

    public String toString() {
        return this.literal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UriTemplateLiteral)) return false;
        if (!super.equals(o)) return false;

        UriTemplateLiteral that = (UriTemplateLiteral) o;

        // A null literal equals only another null literal.
        return literal != null ? literal.equals(that.literal) : that.literal == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null literal adds 0, matching equals.
        result = 31 * result + (literal != null ? literal.hashCode() : 0);
        return result;
    }

}
