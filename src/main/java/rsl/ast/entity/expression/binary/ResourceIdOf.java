/*
 * Models a node asserting that one expression is the identifier of a resource expression, with
 * those two operands as its children. accept double-dispatches to visitResourceIdOf, getChildren
 * and setChildren or setChild use ChildType order, and equality, hashing and printing all fold in
 * both operands. clone copies only the node, so operand subtrees are shared.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

/**
 * States that the left operand is the identifier (a URI string) of the resource on the right.
 */
public class ResourceIdOf extends Expression {
    public static final String OP = "resourceidof";
    private Expression identifier;
    private Expression resource;

    public ResourceIdOf(final Expression identifier, final Expression resource) {
        this(identifier, resource, null);
    }

    public ResourceIdOf(final Expression identifier, final Expression resource, final EObject originalEObject) {
        super(originalEObject);
        this.identifier = identifier;
        this.resource = resource;
    }

    public Expression getIdentifier() {
        return this.identifier;
    }

    public Expression getResource() {
        return this.resource;
    }

    @Override
    public ASTEntity[] getChildren() {
        // Index 0 is the identifier and 1 the resource, the same order setChild resolves through
        // ChildType.
        return new ASTEntity[] { this.identifier, this.resource };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // A one-entry array replaces the identifier and then throws
        // ArrayIndexOutOfBoundsException; an entry that is not an Expression throws
        // ClassCastException.
        this.identifier = (Expression) children[0];
        this.resource = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException from getByIndex without
        // touching either operand.
        switch (ChildType.getByIndex(index)) {
            case IDENTIFIER:
                this.identifier = (Expression) child;
                break;
            case RESOURCE:
                this.resource = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitResourceIdOf(this);
    }

    @Override
    public String toString() {
        // Infix with parentheses: identifier u and resource r print as (u resourceidof r), and
        // null operands print as "null".
        return "(" + identifier + " " + OP + " " + resource + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceIdOf)) return false;
        if (!super.equals(o)) return false;

        ResourceIdOf that = (ResourceIdOf) o;

        return (identifier != null ? identifier.equals(that.identifier) : that.identifier == null)
                && (resource != null ? resource.equals(that.resource) : that.resource == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (resource != null ? resource.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new ResourceIdOf(this.identifier, this.resource, this.getOriginalEObject());
    }

    public enum ChildType {
        IDENTIFIER, RESOURCE;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
