/*
 * Models reading a named property of an object. Only the object expression is a child; the key is
 * a plain string exposed as the additional token. Generic tree rewriting through setChildren or
 * setChild can therefore replace the object but never the key.
 */
package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * The value of a property of an object. The object is the only child; the key is an additional
 * token.
 */
public class ObjectPropertyAccess extends Expression {
    private Expression object;
    /**
     * May be null; equals and hashCode treat two null keys as equal.
     */
    private String key;

    public ObjectPropertyAccess(final Expression object, final String key) {
        this(object, key, null);
    }

    public ObjectPropertyAccess(final Expression object, final String key, final EObject originalEObject) {
        super(originalEObject);
        this.object = object;
        this.key = key;
    }

    public Expression getObject() {
        return this.object;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.object };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Only the first entry is read; an empty array throws.
        this.object = (Expression) children[0];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // The object is the only child, so the index is not looked at.
        this.object = (Expression) child;
    }

    @Override
    public Object[] getAdditionalTokens() {
        // The key is the one datum that tells two property accesses on the same object apart.
        return new Object[] { this.key };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitObjectPropertyAccess(this);
    }

    @Override
    public String toString() {
        // Example: object o with key name prints as (o.name).
        return "(" + object + "." + key + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ObjectPropertyAccess)) return false;
        if (!super.equals(o)) return false;

        ObjectPropertyAccess that = (ObjectPropertyAccess) o;

        return (object != null ? object.equals(that.object) : that.object == null)
                && (key != null ? key.equals(that.key) : that.key == null);
    }

    @Override
    public int hashCode() {
        // Covers the class, the object and the key, the same fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + (object != null ? object.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the object expression is shared with this node.
        return new ObjectPropertyAccess(this.object, this.key, this.getOriginalEObject());
    }
}
