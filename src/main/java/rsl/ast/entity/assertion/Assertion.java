/*
 * Holds one assertion of a specification as an AST node and defines how generic tree code reaches
 * its parts. The URI template, the two conditions and the optional status code are exposed as
 * children in a fixed order, and the ChildType constants mirror that order so getChildren,
 * setChildren and setChild agree on positions. The method is the only additional token. The alias,
 * the created resource type and the context dependencies are set after construction and are never
 * children, yet they take part in equality and hashing.
 */
package rsl.ast.entity.assertion;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.context.ContextDependency;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.printer.PrettyPrinter;
import rsl.ast.visitor.ASTVisitor;
import rsl.http.HttpMethod;
import rsl.types.ResourceType;

/**
 * One assertion of a specification: a precondition, a request (method and URI template) and a
 * postcondition. The alias, the resource type created, the expected response status code and the
 * context dependencies are optional and set after construction.
 */
public class Assertion extends ASTEntity {
    /**
     * Not a child, so tree rewrites through setChildren or setChild cannot change it; it is
     * reached only as the additional token.
     */
    private HttpMethod method;
    private UriTemplate uriTemplate;
    private Expression precondition;
    private Expression postcondition;
    private String alias;
    private ResourceType resourceTypeCreated;
    private Expression expectedResponseStatusCode;
    /**
     * Starts empty and only grows, keeping duplicates. Its order counts in equals, since list
     * equality compares element by element.
     */
    private List<ContextDependency> contextDependencies = new ArrayList<>();

    public Assertion(final HttpMethod method, final UriTemplate uriTemplate, final Expression precondition,
                     final Expression postcondition) {
        // Delegates with no source element, so the node points back at no file.
        this(method, uriTemplate, precondition, postcondition, null);
    }

    public Assertion(final HttpMethod method, final UriTemplate uriTemplate, final Expression precondition,
                     final Expression postcondition, final EObject originalEObject) {
        super(originalEObject);
        this.method = method;
        this.uriTemplate = uriTemplate;
        this.precondition = precondition;
        this.postcondition = postcondition;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public UriTemplate getUriTemplate() {
        return uriTemplate;
    }

    public Expression getPrecondition() {
        return precondition;
    }

    public Expression getPostcondition() {
        return postcondition;
    }

    /**
     * Null when the assertion has no alias.
     */
    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /**
     * Null when the assertion creates no resource.
     */
    public ResourceType getResourceTypeCreated() {
        return resourceTypeCreated;
    }

    public void setResourceTypeCreated(final ResourceType resourceTypeCreated) {
        this.resourceTypeCreated = resourceTypeCreated;
    }

    /**
     * Empty when no status code is known.
     */
    public Optional<Expression> getExpectedResponseStatusCode() {
        return Optional.ofNullable(expectedResponseStatusCode);
    }

    /**
     * Null means that no status code is known.
     */
    public void setExpectedResponseStatusCode(final Expression expectedResponseStatusCode) {
        this.expectedResponseStatusCode = expectedResponseStatusCode;
    }

    public void addContextDependency(final ContextDependency contextDependency) {
        this.contextDependencies.add(contextDependency);
    }

    /**
     * The URI template, the precondition and the postcondition, then the expected status code
     * when there is one.
     */
    @Override
    public ASTEntity[] getChildren() {
        // Example: with no status code the array has three entries at indices 0 to 2; once a
        // status code is set it gains a fourth at index 3, matching EXPECTED_RESPONSE_STATUS_CODE.
        if (expectedResponseStatusCode == null) {
            return new ASTEntity[] { uriTemplate, precondition, postcondition };
        }
        return new ASTEntity[] { uriTemplate, precondition, postcondition, expectedResponseStatusCode };
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // The array must hold at least three entries of the right classes in ChildType order, else
        // the access or the cast throws; entries past the fourth are ignored.
        this.uriTemplate = (UriTemplate) children[0];
        this.precondition = (Expression) children[1];
        this.postcondition = (Expression) children[2];
        // Three children leave the status code as it is.
        if (children.length > 3) {
            this.expectedResponseStatusCode = (Expression) children[3];
        }
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        // Any index from 0 to 3 is accepted, including 3 when no status code is set yet; an index
        // outside that range throws from the enum lookup. Example: index 2 resolves to
        // POSTCONDITION and replaces the postcondition.
        switch (ChildType.getByIndex(index)) {
            case URI_TEMPLATE:
                this.uriTemplate = (UriTemplate) child;
                break;
            case PRECONDITION:
                this.precondition = (Expression) child;
                break;
            case POSTCONDITION:
                this.postcondition = (Expression) child;
                break;
            case EXPECTED_RESPONSE_STATUS_CODE:
                this.expectedResponseStatusCode = (Expression) child;
                break;
        }
    }

    /**
     * Only the method. The optional alias and created resource type may be null, so they are left
     * out rather than put at positions that would shift between assertions.
     */
    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { method };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitAssertion(this);
    }

    /**
     * The source form written by the shared PrettyPrinter.
     */
    @Override
    public String toString() {
        return PrettyPrinter.getInstance().print(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Assertion)) return false;
        // Requires the exact same class, so a subclass instance never equals an Assertion even
        // after the instanceof test passes; the source element is not compared.
        if (!super.equals(o)) return false;

        Assertion that = (Assertion) o;

        // The method is compared with !=, by reference, while the remaining fields use null-safe
        // equals.
        if (method != that.method) return false;
        if (uriTemplate != null ? !uriTemplate.equals(that.uriTemplate) : that.uriTemplate != null) return false;
        if (precondition != null ? !precondition.equals(that.precondition) : that.precondition != null) return false;
        if (postcondition != null ? !postcondition.equals(that.postcondition) : that.postcondition != null) return false;
        if (alias != null ? !alias.equals(that.alias) : that.alias != null) return false;
        if (resourceTypeCreated != null ? !resourceTypeCreated.equals(that.resourceTypeCreated) : that.resourceTypeCreated != null) return false;
        if (expectedResponseStatusCode != null ? !expectedResponseStatusCode.equals(that.expectedResponseStatusCode) : that.expectedResponseStatusCode != null) return false;
        return contextDependencies.equals(that.contextDependencies);
    }

    @Override
    public int hashCode() {
        // Starts from the class-name hash and folds in every field that equals compares, each step
        // times 31, so equal assertions hash alike.
        int result = super.hashCode();
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + (uriTemplate != null ? uriTemplate.hashCode() : 0);
        result = 31 * result + (precondition != null ? precondition.hashCode() : 0);
        result = 31 * result + (postcondition != null ? postcondition.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (resourceTypeCreated != null ? resourceTypeCreated.hashCode() : 0);
        result = 31 * result + (expectedResponseStatusCode != null ? expectedResponseStatusCode.hashCode() : 0);
        result = 31 * result + contextDependencies.hashCode();
        return result;
    }

    /**
     * The constant order is the child order of getChildren, so an ordinal equals an array
     * position; reordering the constants would make setChild write the wrong field.
     */
    public enum ChildType {
        URI_TEMPLATE, PRECONDITION, POSTCONDITION, EXPECTED_RESPONSE_STATUS_CODE;

        public static ChildType getByIndex(final int index) {
            // values() builds a new array on each call; an index out of range throws
            // ArrayIndexOutOfBoundsException.
            return ChildType.values()[index];
        }
    }
}
