/*
 * Models a forall or exists over a typed bound variable. The bound variable's type and the body
 * are the children, in the order ChildType lists them. The universal flag and the bound variable
 * symbol are additional tokens, so rewrites through setChildren or setChild can change the type or
 * the body but never the kind or the variable. Equality and hashing cover all four fields plus the
 * class.
 */
package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.ASTVisitor;
import rsl.utils.symbolTable.Symbol;

/**
 * A universal (forall) or existential (exists) quantifier over the values of a type. The children
 * are the bound variable's type and the body; the kind and the bound variable are additional
 * tokens.
 */
public class Quantifier extends Expression {
    /**
     * A primitive boolean, so a quantifier always has one of the two kinds and the flag is never
     * null.
     */
    private boolean universal;
    /**
     * Not a child; it is set only through the constructors.
     */
    private Symbol boundedVariableName;
    private ASTType boundedVariableType;
    private Expression expression;

    public Quantifier(final boolean universal, final Symbol boundedVariableName, final ASTType boundedVariableType, final Expression expression) {
        this(universal, boundedVariableName, boundedVariableType, expression, null);
    }

    public Quantifier(final boolean universal, final Symbol boundedVariableName, final ASTType boundedVariableType, final Expression expression, final EObject originalEObject) {
        super(originalEObject);
        this.universal = universal;
        this.boundedVariableName = boundedVariableName;
        this.boundedVariableType = boundedVariableType;
        this.expression = expression;
    }

    /**
     * True for forall, false for exists.
     */
    public boolean isUniversal() {
        return this.universal;
    }

    public Symbol getBoundedVariableName() {
        return this.boundedVariableName;
    }

    public ASTType getBoundedVariableType() {
        return this.boundedVariableType;
    }

    public Expression getExpression() {
        return this.expression;
    }

    @Override
    public ASTEntity[] getChildren() {
        // Example: forall x : T . body gives the array {T, body}; the symbol x is not in it.
        return new ASTEntity[] { this.boundedVariableType, this.expression };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Needs at least two entries, the first an ASTType and the second an Expression, else the
        // access or the cast throws.
        this.boundedVariableType = (ASTType) children[0];
        this.expression = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Position 0 replaces the type and 1 the body; any other position throws from the enum
        // lookup.
        switch (ChildType.getByIndex(index)) {
            case TYPE:
                this.boundedVariableType = (ASTType) child;
                break;
            case EXPRESSION:
                this.expression = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        // The kind comes first, boxed as a Boolean, then the symbol.
        return new Object[] { this.universal, this.boundedVariableName };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitQuantifier(this);
    }

    @Override
    public String toString() {
        // Example: a universal quantifier over x of type T with body b prints as (forall x : T .
        // b).
        return "(" + (universal ? "forall" : "exists") + " " + boundedVariableName + " : " + boundedVariableType + " . " + expression + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quantifier)) return false;
        if (!super.equals(o)) return false;

        Quantifier that = (Quantifier) o;

        // The bound variable's name counts, so forall x . P(x) is not equal to forall y . P(y).
        return universal == that.universal
                && (boundedVariableName != null ? boundedVariableName.equals(that.boundedVariableName) : that.boundedVariableName == null)
                && (boundedVariableType != null ? boundedVariableType.equals(that.boundedVariableType) : that.boundedVariableType == null)
                && (expression != null ? expression.equals(that.expression) : that.expression == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The flag contributes 1 or 0; the symbol, the type and the body then follow, each with
        // factor 31.
        result = 31 * result + (universal ? 1 : 0);
        result = 31 * result + (boundedVariableName != null ? boundedVariableName.hashCode() : 0);
        result = 31 * result + (boundedVariableType != null ? boundedVariableType.hashCode() : 0);
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the type and the body are shared with this node.
        return new Quantifier(this.universal, this.boundedVariableName, this.boundedVariableType, this.expression, this.getOriginalEObject());
    }

    /**
     * The order matches getChildren; changing it would misroute setChild.
     */
    public enum ChildType {
        TYPE, EXPRESSION;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
