package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.visitor.ASTVisitor;

/**
 * A parenthesised group in a regular expression, which makes a whole sub-expression an atom.
 */
public class RegexAtomGroup extends RegexAtom {

    /**
     * The expression inside the parentheses.
     */
    private RegexExpression expression;

    /**
     * Builds the group with a null source EObject.
     */
    public RegexAtomGroup(final RegexExpression expression) {
        this(expression, null);
    }

    public RegexAtomGroup(
            final RegexExpression expression,
            final EObject originalEObject) {
        super(originalEObject);

        this.expression = expression;
    }

    /**
     * Get the expression inside the parentheses.
     */
    public RegexExpression getExpression() {
        return this.expression;
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.expression };
    }

    public void setChildren(ASTEntity[] children) {
        this.expression = (RegexExpression) children[0];
    }

    public void setChild(int index, ASTEntity child) {
        // The expression is the only child, so every index replaces it.
        this.expression = (RegexExpression) child;
    }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomGroup(this);
    }

    /**
     * Keeps the parentheses, so a quantifier after the group applies to all of it: (ab) then +
     * prints (ab)+.
     */
    public String toString() {
        return new StringBuilder()
                .append("(")
                .append(this.expression)
                .append(")")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomGroup)) return false;
        if (!super.equals(o)) return false;

        RegexAtomGroup that = (RegexAtomGroup) o;

        return expression != null ? expression.equals(that.expression) : that.expression == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        return result;
    }

}
