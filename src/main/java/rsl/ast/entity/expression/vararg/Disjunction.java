/*
 * Models a logical OR of any number of sub-expressions held in an array. Construction can flatten
 * directly nested disjunctions into this one, and an empty operand list becomes the single literal
 * false, both at construction and in setChildren. Positional replacement through setChild covers
 * only the first two operands.
 */
package rsl.ast.entity.expression.vararg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.visitor.ASTVisitor;
import rsl.values.BooleanValue;

public class Disjunction extends Expression {
    public static final String OP = "||";
    /**
     * Every constructor replaces this default through processSubExpressions.
     */
    private Expression[] subExpressions = {new ValueExpression(new BooleanValue(true))};

    public Disjunction(final Expression... subExpressions) {
        this(true, subExpressions);
    }

    public Disjunction(final boolean expandInternalDisjunctions, final Expression... subExpressions) {
        this(null, expandInternalDisjunctions, subExpressions);
    }

    /**
     * Same as the flag-taking constructor with flattening on.
     */
    public Disjunction(final EObject originalEObject, final Expression... subExpressions) {
        super(originalEObject);
        this.processSubExpressions(true, subExpressions);
    }

    public Disjunction(final EObject originalEObject, final boolean expandInternalDisjunctions, final Expression... subExpressions) {
        super(originalEObject);
        this.processSubExpressions(expandInternalDisjunctions, subExpressions);
    }

    private void processSubExpressions(final boolean expandInternalDisjunctions, final Expression... subExpressions) {
        final List<Expression> newSubExpressions = new ArrayList<>();

        for(final Expression subExpression : subExpressions) {
            // Only one level is unpacked here: the nested disjunction's operands are copied as
            // stored, and those are already flat if it was itself built with flattening on.
            // Example: a || (b || c) gives operands a, b, c.
            if(expandInternalDisjunctions && subExpression instanceof Disjunction) {
                newSubExpressions.addAll(Arrays.asList(((Disjunction) subExpression).subExpressions));
            } else {
                newSubExpressions.add(subExpression);
            }
        }

        // No operands yield a lone false, the identity of OR, printed as "(false)".
        if(newSubExpressions.isEmpty()) {
            newSubExpressions.add(new ValueExpression(new BooleanValue(false)));
        }

        this.subExpressions = newSubExpressions.toArray(new Expression[0]);
    }

    public Expression[] getSubExpressions() {
        // Returns the backing array itself rather than a copy, so writes to it change this
        // disjunction.
        return subExpressions;
    }

    @Override
    public ASTEntity[] getChildren() {
        return this.subExpressions;
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        if(children.length!=0) {
            this.subExpressions = new Expression[children.length];
            int index=0;
            for(final ASTEntity child : children) {
                this.subExpressions[index++] = (Expression) child;
            }
        } else {
            // An empty children array is replaced by a single literal false, the identity of OR.
            this.subExpressions = new Expression[]{new ValueExpression(new BooleanValue(false))};
        }
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Index 0 replaces the first operand and 1 the second; other indices throw
        // ArrayIndexOutOfBoundsException in getByIndex, and RIGHT needs at least two operands.
        switch(ChildType.getByIndex(index)) {
            case LEFT: this.subExpressions[0] = (Expression) child;
                break;
            case RIGHT: this.subExpressions[1] = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitDisjunction(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Disjunction)) return false;
        if (!super.equals(o)) return false;

        Disjunction that = (Disjunction) o;

        // Element-wise and order-sensitive, so (a || b) differs from (b || a).
        return Arrays.equals(subExpressions, that.subExpressions);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(subExpressions);
        return result;
    }

    @Override
    public String toString() {
        // Operands are joined by " || " inside parentheses, e.g. "(a || b)".
        return "(" +
                Arrays.stream(subExpressions)
                        .map(ASTEntity::toString)
                        .collect(Collectors.joining(" " + OP + " ")) +
                ")";
    }

    @Override
    public Expression clone() {
        // Passes the current array to the flattening constructor, which builds a new array holding
        // the same operand objects.
        return new Disjunction(this.getOriginalEObject(), this.subExpressions);
    }

    public enum ChildType {
        LEFT, RIGHT;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
