package rsl.ast.entity.uritemplate;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A URI template (RFC 6570): a leading "/" followed by literal and expression fragments.
 */
public class UriTemplate extends ASTEntity {

    /**
     * The fragments after the leading "/", in source order.
     */
    private UriTemplateFragment[] fragments;

    /**
     * Builds the template with a null source EObject; the array is stored as given, not copied.
     */
    public UriTemplate(final UriTemplateFragment[] fragments) {
        this(fragments, null);
    }

    public UriTemplate(
            final UriTemplateFragment[] fragments,
            final EObject originalEObject) {
        super(originalEObject);

        this.fragments = fragments;
    }

    /**
     * Get the fragments after the leading "/", in source order.
     */
    public UriTemplateFragment[] getFragments() {
        return this.fragments;
    }

    public ASTEntity[] getChildren() {
        return Arrays.copyOf(this.fragments, this.fragments.length, ASTEntity[].class);
    }

    public void setChildren(ASTEntity[] children) {
        this.fragments = Arrays.copyOf(children, children.length, UriTemplateFragment[].class);
    }

    public void setChild(int index, ASTEntity child) {
        this.fragments[index] = (UriTemplateFragment) child;
    }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUriTemplate(this);
    }

    /**
     * RFC 6570 text, which the evaluator hands to the template expander: a "/" always comes first
     * and the fragments follow with no separators, so "users/" and {id} give /users/{id}.
     */
    public String toString() {
        return new StringBuilder()
                .append("/")
                .append(Arrays.stream(this.fragments)
                        .map(ASTEntity::toString)
                        .collect(Collectors.joining()))
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UriTemplate)) return false;
        if (!super.equals(o)) return false;

        UriTemplate that = (UriTemplate) o;

        return Arrays.equals(fragments, that.fragments);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(fragments);
        return result;
    }

}
