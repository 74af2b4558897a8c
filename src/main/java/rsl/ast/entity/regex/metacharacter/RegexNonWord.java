/*
 * Leaf node for the non-word class, the complement of RegexWord. It holds only the optional source
 * EObject and routes visitors to visitRegexNonWord.
 */
package rsl.ast.entity.regex.metacharacter;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression "non-word" metacharacter.
 */
public class RegexNonWord extends RegexMetaCharacter {

    public RegexNonWord() {
        this(null);
    }

    public RegexNonWord(final EObject originalEObject) {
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
        return visitor.visitRegexNonWord(this);
    }

    public String toString() {
        // An upper-case W selects the negated word class in the rendered text, against the
        // lower-case w of RegexWord.
        return "\\W";
    }

}
