package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;

/**
 * A node that denotes a value: the conditions of assertions and refinements are expressions.
 */
public abstract class Expression extends ASTEntity {

    public Expression(final EObject originalEObject) {
        super(originalEObject);
    }

    /**
     * Narrowed to public and to Expression. Copies are shallow: they share their children with
     * this node.
     */
    @Override
    public abstract Expression clone();
}
