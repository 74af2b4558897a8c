/*
 * Represents an array literal in the expression tree as an ordered array of element expressions,
 * which serves both as the value's contents and as its tree children for visitors and rewriting.
 * Printing, equality and hashing all walk the elements in order, so two arrays are equal only with
 * the same elements in the same positions.
 */
package rsl.ast.entity.expression.value;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

public class ArrayValueExpression extends Expression {
    private Expression[] children;

    public ArrayValueExpression(Expression[] children) {
        this(children, null);
    }

    public ArrayValueExpression(Expression[] children, EObject originalEObject) {
        super(originalEObject);
        this.children = children;
    }


    public void setChildren(final Expression[] children) {
        this.children = children;
    }

    @Override
    public Expression[] getChildren() {
        return this.children;
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // The array object itself is cast, so its runtime type must be Expression[] or a subtype;
        // an ASTEntity[] that merely holds expressions still throws ClassCastException.
        this.children = (Expression[]) children;
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        this.children[index] = (Expression) child;
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public int size() {
        return children.length;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitArrayValue(this);
    }

    @Override
    public String toString() {
        // Elements are joined with commas inside brackets, e.g. two elements x and y print as "[x,
        // y]", and an empty array prints "[]".
        return "[" + Arrays.stream(children).map(ASTEntity::toString).collect(Collectors.joining(", ")) + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArrayValueExpression)) return false;
        if (!super.equals(o)) return false;

        ArrayValueExpression that = (ArrayValueExpression) o;

        return Arrays.equals(children, that.children);
    }

    @Override
    public Expression clone() {
        return new ArrayValueExpression(this.children, this.getOriginalEObject());
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(children);
        return result;
    }
}
