package rsl.ast.entity.regex;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A whole regular expression: an expression together with its optional "^" and "$" anchors.
 */
public class Regex extends ASTEntity {

    /**
     * Whether the pattern is anchored at the beginning of the string ("^").
     */
    private boolean matchBeginning;

    /**
     * The expression between the anchors.
     */
    private RegexExpression expression;

    /**
     * Whether the pattern is anchored at the end of the string ("$").
     */
    private boolean matchEnding;

    /**
     * Builds the regex with a null source EObject.
     */
    public Regex(
            final boolean matchBeginning,
            final RegexExpression expression,
            final boolean matchEnding) {
        this(matchBeginning, expression, matchEnding, null);
    }

    public Regex(
            final boolean matchBeginning,
            final RegexExpression expression,
            final boolean matchEnding,
            final EObject originalEObject) {
        super(originalEObject);

        this.matchBeginning = matchBeginning;
        this.expression = expression;
        this.matchEnding = matchEnding;
    }

    /**
     * Get whether the pattern is anchored at the beginning of the string.
     */
    public boolean isMatchBeginning() {
        return this.matchBeginning;
    }

    /**
     * Get the expression between the anchors.
     */
    public RegexExpression getExpression() {
        return this.expression;
    }

    /**
     * Get whether the pattern is anchored at the end of the string.
     */
    public boolean isMatchEnding() {
        return this.matchEnding;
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
        return new Object[] { this.matchBeginning, this.matchEnding };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegex(this);
    }

    /**
     * Slash-delimited with the anchors inside the delimiters: expression a+ anchored at both ends
     * prints as /^a+$/. StringGenerator strips exactly this form before generating strings.
     */
    public String toString() {
        return new StringBuilder()
                .append("/")
                .append(this.matchBeginning ? "^" : "")
                .append(this.expression)
                .append(this.matchEnding ? "$" : "")
                .append("/")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Regex)) return false;
        if (!super.equals(o)) return false;

        Regex that = (Regex) o;

        return matchBeginning == that.matchBeginning
                && matchEnding == that.matchEnding
                && (expression != null ? expression.equals(that.expression) : that.expression == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (matchBeginning ? 1 : 0);
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        result = 31 * result + (matchEnding ? 1 : 0);
        return result;
    }

}
