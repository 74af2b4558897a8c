/*
 * Holds an equality or inequality test in the specification syntax tree: an operator from the
 * nested Type enum and two operand expressions of any kind. Children are indexed as ChildType
 * declares, 0 for the left operand and 1 for the right, and the operator is passed on through
 * getAdditionalTokens rather than as a child. Besides setChild and setChildren, the operands can
 * be swapped directly through setLeft and setRight. Each of these replacements changes what equals
 * and hashCode return, because both are computed from the current operands. accept dispatches to
 * visitEquality.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

/**
 * An equality or inequality test of two values. It is the only node whose operands may be
 * replaced in place, through setLeft and setRight.
 */
public class Equality extends Expression {
    private Type type;
    private Expression left;
    private Expression right;

    public Equality(final Type type, final Expression left, final Expression right) {
        this(type, left, right, null);
    }

    public Equality(final Type type, final Expression left, final Expression right, final EObject originalEObject) {
        super(originalEObject);
        this.type = type;
        this.left = left;
        this.right = right;
    }

    public Type getType() {
        return this.type;
    }

    public Expression getLeft() {
        return this.left;
    }

    public Expression getRight() {
        return this.right;
    }

    /**
     * Replacing an operand changes hashCode, so a node already held in a hash-based set or map may
     * no longer be found there.
     */
    public void setLeft(final Expression left) {
        this.left = left;
    }

    public void setRight(final Expression right) {
        this.right = right;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.left, this.right };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Reads only indexes 0 and 1, so the array needs at least two elements, each an Expression
        // or the cast throws ClassCastException.
        this.left = (Expression) children[0];
        this.right = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException from getByIndex, leaving
        // both operands unchanged.
        switch (ChildType.getByIndex(index)) {
            case LEFT:
                this.left = (Expression) child;
                break;
            case RIGHT:
                this.right = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        // The operator travels here because it is an enum constant, not a tree node, and so cannot
        // appear in getChildren.
        return new Object[] { this.type };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitEquality(this);
    }

    @Override
    public String toString() {
        return "(" + left + " " + type + " " + right + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Equality)) return false;
        if (!super.equals(o)) return false;

        Equality that = (Equality) o;

        return type == that.type
                && (left != null ? left.equals(that.left) : that.left == null)
                && (right != null ? right.equals(that.right) : that.right == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super hash 2, type hash 1, left hash 0 and right hash 4: 31*2+1 = 63, 31*63+0 =
        // 1953, 31*1953+4 = 60547.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new Equality(this.type, this.left, this.right, this.getOriginalEObject());
    }

    public enum ChildType {
        LEFT, RIGHT;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }

    /**
     * The equality operators.
     */
    public enum Type {
        EQUAL("=="),
        NOT_EQUAL("!=");

        private final String symbol;

        Type(final String symbol) {
            this.symbol = symbol;
        }

        /**
         * The operator as written in a specification, which the printers put between the
         * operands; name() gives the constant.
         */
        @Override
        public String toString() {
            // With NOT_EQUAL, left printing x and right printing y, the node's toString gives (x
            // != y).
            return this.symbol;
        }
    }
}
