/*
 * Leaf node for the non-whitespace class, the complement of RegexWhitespace. It carries no data
 * beyond the optional source EObject and dispatches to visitRegexNonWhitespace.
 */
package rsl.ast.entity.regex.metacharacter;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression "non-whitespace" metacharacter.
 */
public class RegexNonWhitespace extends RegexMetaCharacter {

    public RegexNonWhitespace() {
        this(null);
    }

    public RegexNonWhitespace(final EObject originalEObject) {
        super(originalEObject);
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
        return visitor.visitRegexNonWhitespace(this);
    }

    public String toString() {
        // Renders as a backslash followed by upper-case S; the letter case is the only difference
        // from RegexWhitespace output.
        return "\\S";
    }

}
