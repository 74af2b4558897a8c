package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * An operator applied to a single operand, such as the logical negation.
 */
public class Unary extends Expression {
    private Type type;
    private Expression expression;

    public Unary(final Type type, final Expression expression) {
        this(type, expression, null);
    }

    public Unary(final Type type, final Expression expression, final EObject originalEObject) {
        super(originalEObject);
        this.type = type;
        this.expression = expression;
    }

    public Type getType() {
        return this.type;
    }

    public Expression getExpression() {
        return this.expression;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.expression };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        this.expression = (Expression) children[0];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // The operand is the only child, so the index is not looked at.
        this.expression = (Expression) child;
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { this.type };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUnary(this);
    }

    @Override
    public String toString() {
        return "(" + type + expression + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Unary)) return false;
        if (!super.equals(o)) return false;

        Unary that = (Unary) o;

        return type == that.type
                && (expression != null ? expression.equals(that.expression) : that.expression == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operand is shared with this node.
        return new Unary(this.type, this.expression, this.getOriginalEObject());
    }

    /**
     * The unary operators.
     */
    public enum Type {
        NOT("!");

        private final String symbol;

        Type(final String symbol) {
            this.symbol = symbol;
        }

        /**
         * The operator as written in a specification, which the printers put before the operand;
         * name() gives the constant.
         */
        @Override
        public String toString() {
            return this.symbol;
        }
    }
}
