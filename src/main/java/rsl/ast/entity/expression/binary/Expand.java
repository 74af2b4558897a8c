/*
 * Holds a URI template expansion in the syntax tree: a UriTemplate node and an expression for the
 * dictionary supplying the variable values. The two children have different types, so index 0 must
 * hold a UriTemplate and index 1 an Expression, both in getChildren and when children are
 * replaced. There is no operator enum, so getAdditionalTokens is empty, and toString prints the OP
 * keyword in call form. accept dispatches to visitExpand, and equals and hashCode combine super's
 * result with the template and the dictionary.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.visitor.ASTVisitor;

/**
 * The URI that a template gives when its variables take the values of an object, the
 * dictionary. The template is a child but not an expression.
 */
public class Expand extends Expression {
    /**
     * The keyword toString writes before the parenthesised arguments.
     */
    public static final String OP = "expand";
    private UriTemplate uriTemplate;
    private Expression dictionary;

    public Expand(final UriTemplate uriTemplate, final Expression dictionary) {
        this(uriTemplate, dictionary, null);
    }

    public Expand(final UriTemplate uriTemplate, final Expression dictionary, final EObject originalEObject) {
        super(originalEObject);
        this.uriTemplate = uriTemplate;
        this.dictionary = dictionary;
    }

    public UriTemplate getUriTemplate() {
        return this.uriTemplate;
    }

    public Expression getDictionary() {
        return this.dictionary;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[] { this.uriTemplate, this.dictionary };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Slot 0 must be a UriTemplate and slot 1 an Expression; a wrongly ordered array fails
        // with ClassCastException, and fewer than two elements with
        // ArrayIndexOutOfBoundsException.
        this.uriTemplate = (UriTemplate) children[0];
        this.dictionary = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // getByIndex maps 0 to URI_TEMPLATE and 1 to DICTIONARY by declaration order; any other
        // index throws ArrayIndexOutOfBoundsException.
        switch (ChildType.getByIndex(index)) {
            case URI_TEMPLATE:
                this.uriTemplate = (UriTemplate) child;
                break;
            case DICTIONARY:
                this.dictionary = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitExpand(this);
    }

    @Override
    public String toString() {
        // With a template printing t and a dictionary printing d this gives (expand(t , d)), with
        // a space before the comma.
        return "(" + OP + "(" + uriTemplate + " , " + dictionary + "))";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Expand)) return false;
        if (!super.equals(o)) return false;

        Expand that = (Expand) o;

        return (uriTemplate != null ? uriTemplate.equals(that.uriTemplate) : that.uriTemplate == null)
                && (dictionary != null ? dictionary.equals(that.dictionary) : that.dictionary == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super hash 3, template hash 2 and dictionary hash 8: 31*3+2 = 95, then 31*95+8 =
        // 2953.
        result = 31 * result + (uriTemplate != null ? uriTemplate.hashCode() : 0);
        result = 31 * result + (dictionary != null ? dictionary.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new Expand(this.uriTemplate, this.dictionary, this.getOriginalEObject());
    }

    public enum ChildType {
        URI_TEMPLATE, DICTIONARY;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
