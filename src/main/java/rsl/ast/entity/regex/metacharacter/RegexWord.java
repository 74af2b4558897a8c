/*
 * Leaf node for the word-character class. It carries only the optional source EObject and sends
 * visitors to visitRegexWord.
 */
package rsl.ast.entity.regex.metacharacter;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression "word" metacharacter.
 */
public class RegexWord extends RegexMetaCharacter {

    public RegexWord() {
        this(null);
    }

    public RegexWord(final EObject originalEObject) {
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
        return visitor.visitRegexWord(this);
    }

    public String toString() {
        // A lower-case w gives the plain word class, while RegexNonWord renders upper-case W.
        return "\\w";
    }

}
