package rsl.ast.entity.regex;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;

/**
 * A common abstract class for the hierarchy of regular expression nodes below the top-level
 * Regex: alternatives, concatenations, quantified terms and atoms.
 */
public abstract class RegexExpression extends ASTEntity {

    /**
     * originalEObject may be null; the subclass constructors without an EObject argument pass null
     * here.
     */
    public RegexExpression(final EObject originalEObject) {
        super(originalEObject);
    }

}
