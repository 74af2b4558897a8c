package rsl.ast.entity.uritemplate;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * An expression part of a URI template, such as {id} or {?page,size}: an optional operator and
 * the variables it expands.
 */
public class UriTemplateExpression extends UriTemplateFragment {

    /**
     * The operator, such as "?"; null when there is none.
     */
    private String operator;

    /**
     * The variables, in source order.
     */
    private UriTemplateVarSpec[] varSpecs;

    /**
     * Builds the expression with a null source EObject; the array is stored as given, not copied.
     */
    public UriTemplateExpression(
            final String operator,
            final UriTemplateVarSpec[] varSpecs) {
        this(operator, varSpecs, null);
    }

    public UriTemplateExpression(
            final String operator,
            final UriTemplateVarSpec[] varSpecs,
            final EObject originalEObject) {
        super(originalEObject);

        this.operator = operator;
        this.varSpecs = varSpecs;
    }

    /**
     * Get the operator; null when there is none.
     */
    public String getOperator() {
        return this.operator;
    }

    /**
     * Get the variables, in source order.
     */
    public UriTemplateVarSpec[] getVarSpecs() {
        return this.varSpecs;
    }

    public ASTEntity[] getChildren() {
        return Arrays.copyOf(this.varSpecs, this.varSpecs.length, ASTEntity[].class);
    }

    public void setChildren(ASTEntity[] children) {
        this.varSpecs = Arrays.copyOf(children, children.length, UriTemplateVarSpec[].class);
    }

    public void setChild(int index, ASTEntity child) {
        this.varSpecs[index] = (UriTemplateVarSpec) child;
    }

    /**
     * The operator, or no token at all when there is none.
     */
    public Object[] getAdditionalTokens() {
        return this.operator != null ? new Object[] { this.operator } : new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUriTemplateExpression(this);
    }

    /**
     * Operator "?" with variables page and size prints {?page,size}; with no operator, {page,size}.
     */
    public String toString() {
        return new StringBuilder()
                .append("{")
                .append(this.operator != null ? this.operator : "")
                .append(Arrays.stream(this.varSpecs)
                        .map(ASTEntity::toString)
                        .collect(Collectors.joining(",")))
                .append("}")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UriTemplateExpression)) return false;
        if (!super.equals(o)) return false;

        UriTemplateExpression that = (UriTemplateExpression) o;

        return (operator != null ? operator.equals(that.operator) : that.operator == null)
                && Arrays.equals(varSpecs, that.varSpecs);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(varSpecs);
        return result;
    }

}
