/*
 * Models an if-then-else as an expression node with three children in the fixed order condition,
 * then branch, else branch. ChildType mirrors that order so that setChild addresses the same
 * positions as getChildren and setChildren. Nothing beyond the class and the three operands
 * distinguishes two nodes, so getAdditionalTokens is empty and equality compares only those.
 */
package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * An if-then-else expression: the value of the then branch when the condition holds, else the
 * value of the else branch.
 */
public class Conditional extends Expression {
    /**
     * The node does not check that the condition is boolean or that the branches match; any
     * expression is accepted.
     */
    private Expression ifExpression;
    private Expression thenExpression;
    private Expression elseExpression;

    public Conditional(final Expression ifExpression, final Expression thenExpression, final Expression elseExpression) {
        this(ifExpression, thenExpression, elseExpression, null);
    }

    public Conditional(final Expression ifExpression, final Expression thenExpression, final Expression elseExpression, final EObject originalEObject) {
        super(originalEObject);
        this.ifExpression = ifExpression;
        this.thenExpression = thenExpression;
        this.elseExpression = elseExpression;
    }

    public Expression getIfExpression() {
        return this.ifExpression;
    }

    public Expression getThenExpression() {
        return this.thenExpression;
    }

    public Expression getElseExpression() {
        return this.elseExpression;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.ifExpression, this.thenExpression, this.elseExpression };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Needs at least three Expression entries in ChildType order; a shorter array throws and
        // extra entries are ignored.
        this.ifExpression = (Expression) children[0];
        this.thenExpression = (Expression) children[1];
        this.elseExpression = (Expression) children[2];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Position 0 replaces the condition, 1 the then branch and 2 the else branch; any other
        // position throws from the enum lookup.
        switch (ChildType.getByIndex(index)) {
            case IF_EXPRESSION:
                this.ifExpression = (Expression) child;
                break;
            case THEN_EXPRESSION:
                this.thenExpression = (Expression) child;
                break;
            case ELSE_EXPRESSION:
                this.elseExpression = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConditional(this);
    }

    @Override
    public String toString() {
        // Example: condition c with branches x and y prints as (c ? x : y); the outer parentheses
        // keep nested conditionals unambiguous.
        return "(" + ifExpression + " ? " + thenExpression + " : " + elseExpression + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conditional)) return false;
        if (!super.equals(o)) return false;

        Conditional that = (Conditional) o;

        // Null operands are allowed: two nulls in the same position count as equal.
        return (ifExpression != null ? ifExpression.equals(that.ifExpression) : that.ifExpression == null)
                && (thenExpression != null ? thenExpression.equals(that.thenExpression) : that.thenExpression == null)
                && (elseExpression != null ? elseExpression.equals(that.elseExpression) : that.elseExpression == null);
    }

    @Override
    public int hashCode() {
        // Folds in the three operands with factor 31, in the order equals checks them, on top of
        // the class-name hash.
        int result = super.hashCode();
        result = 31 * result + (ifExpression != null ? ifExpression.hashCode() : 0);
        result = 31 * result + (thenExpression != null ? thenExpression.hashCode() : 0);
        result = 31 * result + (elseExpression != null ? elseExpression.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new Conditional(this.ifExpression, this.thenExpression, this.elseExpression, this.getOriginalEObject());
    }

    /**
     * Reordering the constants would put setChild out of step with getChildren.
     */
    public enum ChildType {
        IF_EXPRESSION, THEN_EXPRESSION, ELSE_EXPRESSION;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
