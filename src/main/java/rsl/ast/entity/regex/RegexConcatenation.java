package rsl.ast.entity.regex;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression concatenation: its expressions match one after the other.
 */
public class RegexConcatenation extends RegexExpression {

    /**
     * The expressions, in source order.
     */
    private RegexExpression[] expressions;

    /**
     * Builds the node with a null source EObject; the array is stored as given, not copied.
     */
    public RegexConcatenation(final RegexExpression[] expressions) {
        this(expressions, null);
    }

    public RegexConcatenation(
            final RegexExpression[] expressions,
            final EObject originalEObject) {
        super(originalEObject);

        this.expressions = expressions;
    }

    /**
     * Get the expressions, in source order.
     */
    public RegexExpression[] getExpressions() {
        return this.expressions;
    }

    public ASTEntity[] getChildren() {
        return Arrays.copyOf(this.expressions, this.expressions.length, ASTEntity[].class);
    }

    public void setChildren(ASTEntity[] children) {
        this.expressions = Arrays.copyOf(children, children.length, RegexExpression[].class);
    }

    public void setChild(int index, ASTEntity child) {
        this.expressions[index] = (RegexExpression) child;
    }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexConcatenation(this);
    }

    /**
     * Expressions are joined with no separator, so a, \d and b print as a\db; no parentheses are
     * added.
     */
    public String toString() {
        return Arrays.stream(this.expressions)
                .map(ASTEntity::toString)
                .collect(Collectors.joining(""));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexConcatenation)) return false;
        if (!super.equals(o)) return false;

        RegexConcatenation that = (RegexConcatenation) o;

        // Compares in order, element by element.
        return Arrays.equals(expressions, that.expressions);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(expressions);
        return result;
    }

}
