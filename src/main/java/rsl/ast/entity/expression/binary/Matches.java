/*
 * Holds a regular expression match test as a syntax tree node: a Regex pattern and the expression
 * for the string being tested. The pattern comes first, at index 0, and the string second, at
 * index 1, both in getChildren and when children are replaced. Slot 0 must hold a Regex and slot 1
 * an Expression. toString prints the OP keyword in call form, getAdditionalTokens is empty, and
 * accept dispatches to visitMatches.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.regex.Regex;
import rsl.ast.visitor.ASTVisitor;

/**
 * States that a string matches a regular expression. The pattern is a child but not an
 * expression.
 */
public class Matches extends Expression {
    /**
     * The keyword toString writes before the parenthesised pattern and string.
     */
    public static final String OP = "matches";
    private Regex pattern;
    private Expression string;

    public Matches(final Regex pattern, final Expression string) {
        this(pattern, string, null);
    }

    public Matches(final Regex pattern, final Expression string, final EObject originalEObject) {
        super(originalEObject);
        this.pattern = pattern;
        this.string = string;
    }

    public Regex getPattern() {
        return this.pattern;
    }

    public Expression getString() {
        return this.string;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.pattern, this.string };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // The pattern slot is first even though it is not an expression; swapping the two entries
        // fails with ClassCastException.
        this.pattern = (Regex) children[0];
        this.string = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // getByIndex maps 0 to PATTERN and 1 to STRING; any other index throws
        // ArrayIndexOutOfBoundsException.
        switch (ChildType.getByIndex(index)) {
            case PATTERN:
                this.pattern = (Regex) child;
                break;
            case STRING:
                this.string = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitMatches(this);
    }

    @Override
    public String toString() {
        // With a pattern printing r and a string printing s this gives (matches(r, s)).
        return "(" + OP + "(" + pattern + ", " + string + "))";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Matches)) return false;
        if (!super.equals(o)) return false;

        Matches that = (Matches) o;

        return (pattern != null ? pattern.equals(that.pattern) : that.pattern == null)
                && (string != null ? string.equals(that.string) : that.string == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super hash 4, pattern hash 7 and string hash 1: 31*4+7 = 131, then 31*131+1 = 4062.
        result = 31 * result + (pattern != null ? pattern.hashCode() : 0);
        result = 31 * result + (string != null ? string.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new Matches(this.pattern, this.string, this.getOriginalEObject());
    }

    public enum ChildType {
        PATTERN, STRING;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
