package rsl.ast.entity.uritemplate;

import java.util.Optional;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.ASTVisitor;

/**
 * A variable of a URI template expression, with the type declared for it, if any.
 */
public class UriTemplateVarSpec extends ASTEntity {

    /**
     * The variable name.
     */
    private String variable;

    /**
     * The declared type; null when none is declared.
     */
    private ASTType type;

    /**
     * Builds the variable with a null source EObject; type may be null.
     */
    public UriTemplateVarSpec(final String variable, final ASTType type) {
        this(variable, type, null);
    }

    public UriTemplateVarSpec(
            final String variable,
            final ASTType type,
            final EObject originalEObject) {
        super(originalEObject);

        this.variable = variable;
        this.type = type;
    }

    /**
     * Get the variable name.
     */
    public String getVariable() {
        return this.variable;
    }

    /**
     * Get the declared type; empty when none is declared.
     */
    public Optional<ASTType> getType() {
        return Optional.ofNullable(this.type);
    }

    /**
     * The declared type, when there is one.
     */
    public ASTEntity[] getChildren() {
        return this.type != null ? new ASTEntity[] { this.type } : new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) {
        this.type = children.length > 0 ? (ASTType) children[0] : null;
    }

    public void setChild(int index, ASTEntity child) {
        // The type is the only child, so every index replaces it.
        this.type = (ASTType) child;
    }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.variable };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUriTemplateVarSpec(this);
    }

    /**
     * Only the variable name: the template text goes to an RFC 6570 expander, which would misread
     * a type annotation.
     */
    public String toString() {
        return this.variable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UriTemplateVarSpec)) return false;
        if (!super.equals(o)) return false;

        UriTemplateVarSpec that = (UriTemplateVarSpec) o;

        return (variable != null ? variable.equals(that.variable) : that.variable == null)
                && (type != null ? type.equals(that.type) : that.type == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (variable != null ? variable.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

}
