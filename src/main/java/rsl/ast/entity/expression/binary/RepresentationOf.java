/*
 * Models an expression node asserting that one expression is a representation of a resource
 * expression, with those two operands as its only children. accept double-dispatches to
 * visitRepresentationOf, while generic tree rewriters read operands through getChildren and write
 * them back through setChildren or setChild in ChildType order. Equality and hashing fold both
 * operands into the superclass result, and clone copies only the node, so both copies share the
 * operand subtrees.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

/**
 * States that the left operand is a representation of the resource on the right.
 */
public class RepresentationOf extends Expression {
    public static final String OP = "representationof";
    private Expression representation;
    private Expression resource;

    public RepresentationOf(final Expression representation, final Expression resource) {
        this(representation, resource, null);
    }

    public RepresentationOf(final Expression representation, final Expression resource, final EObject originalEObject) {
        super(originalEObject);
        this.representation = representation;
        this.resource = resource;
    }

    public Expression getRepresentation() {
        return this.representation;
    }

    public Expression getResource() {
        return this.resource;
    }

    @Override
    public ASTEntity[] getChildren() {
        // Index 0 is the representation and 1 the resource, matching the ChildType ordinals that
        // setChild relies on; a new array is built on each call.
        return new ASTEntity[] { this.representation, this.resource };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // A one-entry array replaces the representation and then throws
        // ArrayIndexOutOfBoundsException; a non-Expression entry throws ClassCastException.
        this.representation = (Expression) children[0];
        this.resource = (Expression) children[1];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException in getByIndex before either
        // field changes.
        switch (ChildType.getByIndex(index)) {
            case REPRESENTATION:
                this.representation = (Expression) child;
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
        return visitor.visitRepresentationOf(this);
    }

    @Override
    public String toString() {
        // Infix form in parentheses: representation a and resource b print as (a representationof
        // b), and a null operand prints as "null".
        return "(" + representation + " " + OP + " " + resource + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RepresentationOf)) return false;
        if (!super.equals(o)) return false;

        RepresentationOf that = (RepresentationOf) o;

        return (representation != null ? representation.equals(that.representation) : that.representation == null)
                && (resource != null ? resource.equals(that.resource) : that.resource == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super hash h, a null representation and resource hash r, the result is 31 * (31 * h
        // + 0) + r = 961h + r; int overflow simply wraps.
        result = 31 * result + (representation != null ? representation.hashCode() : 0);
        result = 31 * result + (resource != null ? resource.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new RepresentationOf(this.representation, this.resource, this.getOriginalEObject());
    }

    public enum ChildType {
        REPRESENTATION, RESOURCE;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
