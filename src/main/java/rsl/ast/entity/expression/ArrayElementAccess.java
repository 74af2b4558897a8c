/*
 * Represents indexing into an array as an expression node with two children, the array first and
 * then the index. ChildType mirrors those positions for setChild. Equality and hashing cover only
 * the class and the two operands.
 */
package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * The element of an array at an index.
 */
public class ArrayElementAccess extends Expression {
    private Expression array;
    private Expression index;

    public ArrayElementAccess(final Expression array, final Expression index) {
        this(array, index, null);
    }

    public ArrayElementAccess(final Expression array, final Expression index, final EObject originalEObject) {
        super(originalEObject);
        this.array = array;
        this.index = index;
    }

    public Expression getArray() {
        return this.array;
    }

    public Expression getIndex() {
        return this.index;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.array, this.index };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Needs at least two entries, each an Expression; extra entries are ignored.
        this.array = (Expression) children[0];
        this.index = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Here index is the int parameter, which shadows the field; the field is written as
        // this.index. Position 0 replaces the array and 1 the index, and any other position throws
        // from the enum lookup.
        switch (ChildType.getByIndex(index)) {
            case ARRAY:
                this.array = (Expression) child;
                break;
            case INDEX:
                this.index = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitArrayElementAccess(this);
    }

    @Override
    public String toString() {
        // Example: an array a indexed by 0 prints as (a[0]), each operand printed by its own
        // toString.
        return "(" + array + "[" + index + "])";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArrayElementAccess)) return false;
        if (!super.equals(o)) return false;

        ArrayElementAccess that = (ArrayElementAccess) o;

        return (array != null ? array.equals(that.array) : that.array == null)
                && (index != null ? index.equals(that.index) : that.index == null);
    }

    @Override
    public int hashCode() {
        // Starts from the class-name hash, then folds in the array and the index with factor 31,
        // matching what equals compares.
        int result = super.hashCode();
        result = 31 * result + (array != null ? array.hashCode() : 0);
        result = 31 * result + (index != null ? index.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new ArrayElementAccess(this.array, this.index, this.getOriginalEObject());
    }

    /**
     * The constant order equals the child order of getChildren.
     */
    public enum ChildType {
        ARRAY, INDEX;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
