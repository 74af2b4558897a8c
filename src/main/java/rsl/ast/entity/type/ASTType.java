package rsl.ast.entity.type;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;
import rsl.types.Type;

/**
 * Wraps a type, which is not an AST entity itself, so that it can sit in the tree and travel
 * through AST visitors. The wrapped type is a leaf for tree walks: its own contents, such as the
 * expression of a refinement type, are not exposed as children.
 */
public class ASTType extends ASTEntity {
    private Type type;

    public ASTType(final Type type) {
        this(type, null);
    }

    public ASTType(final Type type, final EObject originalEObject) {
        super(originalEObject);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    @Override
    public void setChildren(final ASTEntity[] children) { }

    @Override
    public void setChild(final int index, final ASTEntity child) { }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitType(this);
    }

    /**
     * Prints the wrapped type, which goes through the shared PrettyPrinter.
     */
    @Override
    public String toString() {
        return String.valueOf(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ASTType)) return false;
        if (!super.equals(o)) return false;

        ASTType that = (ASTType) o;

        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
