/*
 * Holds a logical equivalence between two expressions as a syntax tree node. There is a single
 * operator, so no Type enum is needed and getAdditionalTokens returns an empty array; the operator
 * text is the OP constant that toString prints. Children are indexed 0 for the left operand and 1
 * for the right, as ChildType declares, for both reading and replacement. accept dispatches to
 * visitEquivalence, and equals and hashCode combine super's result with both operands.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

/**
 * A logical equivalence: it holds when both operands hold or neither does.
 */
public class Equivalence extends Expression {
    /**
     * Printed between the operands by toString: operands p and q give (p <=> q).
     */
    public static final String OP = "<=>";
    private Expression left;
    private Expression right;

    public Equivalence(final Expression left, final Expression right) {
        this(left, right, null);
    }

    public Equivalence(final Expression left, final Expression right, final EObject originalEObject) {
        super(originalEObject);
        this.left = left;
        this.right = right;
    }

    public Expression getLeft() {
        return this.left;
    }

    public Expression getRight() {
        return this.right;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.left, this.right };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Needs at least two elements, each an Expression; anything else in either slot throws
        // ClassCastException.
        this.left = (Expression) children[0];
        this.right = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException from getByIndex before any
        // assignment.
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
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitEquivalence(this);
    }

    @Override
    public String toString() {
        return "(" + left + " " + OP + " " + right + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Equivalence)) return false;
        if (!super.equals(o)) return false;

        Equivalence that = (Equivalence) o;

        return (left != null ? left.equals(that.left) : that.left == null)
                && (right != null ? right.equals(that.right) : that.right == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super hash 1, left hash 4 and right hash 9: 31*1+4 = 35, then 31*35+9 = 1094; int
        // overflow wraps silently.
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new Equivalence(this.left, this.right, this.getOriginalEObject());
    }

    public enum ChildType {
        LEFT, RIGHT;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
