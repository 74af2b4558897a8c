package rsl.ast.entity.regex.characterset;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;

/**
 * A common abstract class for the hierarchy of "atoms" within a character set term.
 */
public abstract class RegexCharacterSetAtom extends ASTEntity {

    /**
     * originalEObject may be null; the subclass constructors without an EObject argument pass null
     * here.
     */
    public RegexCharacterSetAtom(final EObject originalEObject) {
        super(originalEObject);
    }

    /**
     * Atoms are leaves, so traversal stops here and the child setters ignore their arguments.
     */
    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

}
