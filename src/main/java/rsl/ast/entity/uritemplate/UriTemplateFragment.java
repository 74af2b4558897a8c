package rsl.ast.entity.uritemplate;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;

/**
 * A common abstract class for the parts of a URI template: literals and expressions.
 */
public abstract class UriTemplateFragment extends ASTEntity {

    /**
     * originalEObject may be null; the subclass constructors without an EObject argument pass null
     * here.
     */
    public UriTemplateFragment(final EObject originalEObject) {
        super(originalEObject);
    }

}
