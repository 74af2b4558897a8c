/*
 * Models a logical AND of any number of sub-expressions, held as an ordered list. Construction can
 * flatten nested conjunctions into one level, and an empty operand list becomes the single literal
 * true, so the list is not left empty after construction or setChildren. Children are read and
 * replaced through the generic tree interface, with setChild reaching only the first two positions
 * via ChildType.
 */
package rsl.ast.entity.expression.vararg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.visitor.ASTVisitor;
import rsl.values.BooleanValue;

public class Conjunction extends Expression {
    public static final String OP = "&&";
    /**
     * Each constructor replaces this default list through processSubExpressions.
     */
    private List<Expression> subExpressions = Arrays.asList(new ValueExpression(new BooleanValue(true)));

    public Conjunction(final Expression... subExpressions) {
        // Flattening is on by default, e.g. new Conjunction(a, new Conjunction(b, c)) holds a, b
        // and c, while with the flag off it holds a and the nested conjunction.
        this(true, subExpressions);
    }

    public Conjunction(final boolean expandInternalConjunctions, final Expression... subExpressions) {
        this(null, expandInternalConjunctions, subExpressions);
    }

    public Conjunction(final EObject originalEObject, final Expression... subExpressions) {
        this(originalEObject, true, subExpressions);
    }

    public Conjunction(final EObject originalEObject, final boolean expandInternalConjunctions, final Expression... subExpressions) {
        super(originalEObject);
        this.processSubExpressions(expandInternalConjunctions, subExpressions);
    }

    private void processSubExpressions(final boolean expandInternalConjunctions, final Expression... subExpressions) {
        this.subExpressions = new ArrayList<>();
        final Set<Expression> uniqueExpressions = new HashSet<>();

        for(final Expression subExpression : subExpressions) {
            addSubExpressionIfNew(subExpression, uniqueExpressions, expandInternalConjunctions);
        }

        // No operands yield a lone true, the identity of AND, so an empty conjunction prints
        // "(true)".
        if(this.subExpressions.isEmpty()) {
            this.subExpressions.add(new ValueExpression(new BooleanValue(true)));
        }
    }

    private void addSubExpressionIfNew(final Expression expression, final Set<Expression> uniqueExpressions, final boolean expandInternalConjunctions) {
        // The recursion always passes true, so every level of nested conjunctions is flattened
        // into this list in left-to-right order.
        if(expandInternalConjunctions && expression instanceof Conjunction) {
            ((Conjunction) expression).subExpressions.forEach(it -> addSubExpressionIfNew(it, uniqueExpressions, true));
        } else {
            subExpressions.add(expression);
        }
    }

    public Expression[] getSubExpressions() {
        return subExpressions.toArray(new Expression[0]);
    }

    @Override
    public ASTEntity[] getChildren() {
        return this.subExpressions.toArray(new ASTEntity[0]);
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        if(children.length != 0) {
            this.subExpressions = new ArrayList<>();
            for(final ASTEntity child : children) {
                this.subExpressions.add((Expression) child);
            }
        } else {
            // An empty array becomes a single true operand, matching what the constructor does.
            this.subExpressions =  Collections.singletonList(new ValueExpression(new BooleanValue(true)));
        }
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Index 0 maps to the first operand and 1 to the second; any other index throws
        // ArrayIndexOutOfBoundsException inside getByIndex.
        switch (ChildType.getByIndex(index)) {
            case LEFT:
                this.subExpressions.set(0, (Expression) child);
                break;
            case RIGHT:
                this.subExpressions.set(1, (Expression) child);
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConjunction(this);
    }

    @Override
    public String toString() {
        // Operands are joined by " && " inside parentheses, e.g. "(a && b && c)".
        return "(" +
                subExpressions.stream()
                    .map(ASTEntity::toString)
                    .collect(Collectors.joining(" " + OP + " ")) +
                ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conjunction)) return false;
        if (!super.equals(o)) return false;

        Conjunction that = (Conjunction) o;

        // Order matters: (a && b) and (b && a) are unequal.
        return subExpressions != null ? subExpressions.equals(that.subExpressions) : that.subExpressions == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (subExpressions != null ? subExpressions.hashCode() : 0);
        return result;
    }

    public enum ChildType {
        LEFT, RIGHT;

        public static ChildType getByIndex(final int index) {
            // Indexes the declaration order, so 0 is LEFT and 1 is RIGHT.
            return ChildType.values()[index];
        }
    }

    @Override
    public Expression clone() {
        // Rebuilds through the flattening constructor from the current operands.
        return new Conjunction(getOriginalEObject(), this.subExpressions.toArray(new Expression[0]));
    }
}
