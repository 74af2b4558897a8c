package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.ASTVisitor;

/**
 * A type test: it holds when the value of the expression belongs to the type. The children are
 * the expression and the type node.
 */
public class InType extends Expression {
    public static final String OP = "in";
    private Expression expression;
    private ASTType type;

    public InType(final Expression expression, final ASTType type) {
        this(expression, type, null);
    }

    public InType(final Expression expression, final ASTType type, final EObject originalEObject) {
        super(originalEObject);
        this.expression = expression;
        this.type = type;
    }

    /**
     * Wraps the type in a new type node with no source EObject.
     */
    public InType(final Expression expression, final rsl.types.Type type) {
        this(expression, new ASTType(type));
    }

    public Expression getExpression() {
        return this.expression;
    }

    /**
     * The tested expression, under the name the other binary nodes give their left operand.
     */
    public Expression getLeft() {
        return this.expression;
    }

    public ASTType getType() {
        return this.type;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.expression, this.type };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        this.expression = (Expression) children[0];
        this.type = (ASTType) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        switch (ChildType.getByIndex(index)) {
            case EXPRESSION:
                this.expression = (Expression) child;
                break;
            case TYPE:
                this.type = (ASTType) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitInType(this);
    }

    @Override
    public String toString() {
        return "(" + expression + " " + OP + " " + type + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InType)) return false;
        if (!super.equals(o)) return false;

        InType that = (InType) o;

        return (expression != null ? expression.equals(that.expression) : that.expression == null)
                && (type != null ? type.equals(that.type) : that.type == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the expression and the type node are shared with this node.
        return new InType(this.expression, this.type, this.getOriginalEObject());
    }

    public enum ChildType {
        EXPRESSION, TYPE;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
