/*
 * Models a node asserting that a resource with a given identifier and resource type was created,
 * plus a third operand for where further representations are taken from. Its middle child is an
 * ASTType rather than an Expression, so code that rewrites children generically must put a type in
 * slot 1. Visitors dispatch through accept to visitResourceCreated; children are read through
 * getChildren and replaced through setChildren or setChild in ChildType order; clone shares all
 * three operand subtrees.
 */
package rsl.ast.entity.expression.binary;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.ASTVisitor;

/**
 * States that a resource of the given resource type was created with the given identifier; the
 * third operand tells where further representations of it are taken from. It has three operands
 * although it sits with the binary nodes.
 */
public class ResourceCreated extends Expression {
    public static final String OP = "resourcecreated";
    private Expression identifier;
    private ASTType resourceType;
    private Expression retrieveAdditionalRepresentationsFrom;

    public ResourceCreated(final Expression identifier, final ASTType resourceType, final Expression retrieveAdditionalRepresentationsFrom) {
        this(identifier, resourceType, retrieveAdditionalRepresentationsFrom, null);
    }

    public ResourceCreated(final Expression identifier, final ASTType resourceType, final Expression retrieveAdditionalRepresentationsFrom, final EObject originalEObject) {
        super(originalEObject);
        this.identifier = identifier;
        this.resourceType = resourceType;
        this.retrieveAdditionalRepresentationsFrom = retrieveAdditionalRepresentationsFrom;
    }

    public Expression getIdentifier() {
        return this.identifier;
    }

    public ASTType getResourceType() {
        return this.resourceType;
    }

    public Expression getRetrieveAdditionalRepresentationsFrom() {
        return this.retrieveAdditionalRepresentationsFrom;
    }

    @Override
    public ASTEntity[] getChildren() {
        // Order is identifier, resource type, retrieval source, matching ChildType ordinals 0, 1
        // and 2 that setChild resolves.
        return new ASTEntity[] { this.identifier, this.resourceType, this.retrieveAdditionalRepresentationsFrom };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        this.identifier = (Expression) children[0];
        // Slot 1 is cast to ASTType, so any other node there throws ClassCastException after the
        // identifier is already replaced; fewer than three entries throw
        // ArrayIndexOutOfBoundsException part way through.
        this.resourceType = (ASTType) children[1];
        this.retrieveAdditionalRepresentationsFrom = (Expression) children[2];
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Indices outside 0..2 throw ArrayIndexOutOfBoundsException in getByIndex and leave the
        // node unchanged.
        switch (ChildType.getByIndex(index)) {
            case IDENTIFIER:
                this.identifier = (Expression) child;
                break;
            case RESOURCE_TYPE:
                this.resourceType = (ASTType) child;
                break;
            case RETRIEVE_ADDITIONAL_REPRESENTATIONS_FROM:
                this.retrieveAdditionalRepresentationsFrom = (Expression) child;
                break;
        }
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitResourceCreated(this);
    }

    @Override
    public String toString() {
        // Prints in function form rather than infix, e.g. resourcecreated(id, T, src), with "null"
        // for any missing operand.
        return OP + "(" + identifier + ", " + resourceType + ", " + retrieveAdditionalRepresentationsFrom + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceCreated)) return false;
        if (!super.equals(o)) return false;

        ResourceCreated that = (ResourceCreated) o;

        // All three operands must match; each comparison treats two nulls as equal and a null
        // against a non-null as unequal.
        return (identifier != null ? identifier.equals(that.identifier) : that.identifier == null)
                && (resourceType != null ? resourceType.equals(that.resourceType) : that.resourceType == null)
                && (retrieveAdditionalRepresentationsFrom != null ? retrieveAdditionalRepresentationsFrom.equals(that.retrieveAdditionalRepresentationsFrom) : that.retrieveAdditionalRepresentationsFrom == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (resourceType != null ? resourceType.hashCode() : 0);
        // Three rounds of 31 * result + hash give 29791h + 961a + 31b + c for super hash h and
        // operand hashes a, b, c, with a null operand counted as 0.
        result = 31 * result + (retrieveAdditionalRepresentationsFrom != null ? retrieveAdditionalRepresentationsFrom.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // A shallow copy: the operands are shared with this node.
        return new ResourceCreated(this.identifier, this.resourceType, this.retrieveAdditionalRepresentationsFrom, this.getOriginalEObject());
    }

    public enum ChildType {
        IDENTIFIER, RESOURCE_TYPE, RETRIEVE_ADDITIONAL_REPRESENTATIONS_FROM;

        public static ChildType getByIndex(final int index) {
            return ChildType.values()[index];
        }
    }
}
