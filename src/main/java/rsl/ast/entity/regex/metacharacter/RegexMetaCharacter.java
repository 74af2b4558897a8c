/*
 * Abstract base for the character-class leaf nodes. It supplies childless defaults: each call
 * returns a fresh empty array for children and tokens, and the setters ignore their input.
 */
package rsl.ast.entity.regex.metacharacter;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;

/**
 * A common abstract class for the hierarchy of meta characters.
 */
public abstract class RegexMetaCharacter extends ASTEntity {

    public RegexMetaCharacter(final EObject originalEObject) {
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

}
