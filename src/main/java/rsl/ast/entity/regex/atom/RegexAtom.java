package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.regex.RegexExpression;

/**
 * A common abstract class for the hierarchy of regular expression atoms: the units that a
 * quantifier applies to.
 */
public abstract class RegexAtom extends RegexExpression {

    /**
     * originalEObject may be null; the subclass constructors without an EObject argument pass null
     * here.
     */
    public RegexAtom(final EObject originalEObject) {
        super(originalEObject);
    }

}
