/*
 * Models a leaf expression that wraps a single Value and has no child nodes, so generic child
 * traversal stops here. Tree walkers see the value as the one entry of getAdditionalTokens,
 * visitors reach it through visitValue, and clone keeps the same value object.
 */
package rsl.ast.entity.expression.value;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;
import rsl.values.Value;

/**
 * A literal: a node that holds a value. Two literals are equal when their values are equal, and
 * the node prints as its value's source form.
 */
public class ValueExpression extends Expression {
    private Value value;

    public ValueExpression(final Value value) {
        this(value, null);
    }

    public ValueExpression(final Value value, final EObject originalEObject) {
        super(originalEObject);
        this.value = value;
    }

    public Value getValue() {
        return this.value;
    }

    @Override
    public ASTEntity[] getChildren() {
        // An empty array marks the node as a leaf for code that walks children.
        return new ASTEntity[0];
    }

    @Override
    public void setChildren(final ASTEntity[] children) { }

    @Override
    public void setChild(final int index, final ASTEntity child) { }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { this.value };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitValue(this);
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when no value is held instead of throwing.
        return String.valueOf(this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValueExpression)) return false;
        if (!super.equals(o)) return false;

        ValueExpression that = (ValueExpression) o;

        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null value adds 0, so it hashes the same as a value whose own hash is 0.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // The copy holds the same value object as this node.
        return new ValueExpression(this.value, this.getOriginalEObject());
    }
}
