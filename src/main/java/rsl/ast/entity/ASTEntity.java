package rsl.ast.entity;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.visitor.ASTVisitor;

/**
 * The root of every AST node. A node keeps the EMF element it was converted from, if any, only to
 * point back at the source; that element takes no part in equality or hashing, so a node built by
 * hand equals the same node converted from a file.
 */
public abstract class ASTEntity {
    /**
     * The EMF element this node was converted from, or null for a node built in code.
     */
    private EObject originalEObject;

    public ASTEntity(final EObject originalEObject) {
        this.originalEObject = originalEObject;
    }

    public EObject getOriginalEObject() {
        return this.originalEObject;
    }

    public void setOriginalEObject(final EObject originalEObject) {
        this.originalEObject = originalEObject;
    }

    /**
     * The sub-nodes in a fixed order; a leaf returns an empty array.
     */
    public abstract ASTEntity[] getChildren();

    public abstract void setChildren(ASTEntity[] children);

    public abstract void setChild(int index, ASTEntity child);

    /**
     * The data that is not a child but still tells two nodes of the same class apart, such as an
     * operator or a property name.
     */
    public abstract Object[] getAdditionalTokens();

    public abstract <T> T accept(ASTVisitor<T> visitor);

    /**
     * Only the class is compared here: nodes of different classes are never equal, even when
     * neither adds state. Subclasses compare their own fields after calling this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
