package rsl.ast.entity.expression;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A built-in function applied to its arguments, such as length(a) or contains(a, x). The
 * arguments are the children; the operation is an additional token.
 */
public class Predicate extends Expression {
    private Operation operation;
    private Expression[] arguments;

    public Predicate(final Operation operation, final Expression... arguments) {
        this(operation, null, arguments);
    }

    public Predicate(final Operation operation, final EObject originalEObject, final Expression... arguments) {
        super(originalEObject);
        this.operation = operation;
        this.arguments = arguments;
    }

    public Operation getOperation() {
        return this.operation;
    }

    /**
     * Returns the stored array itself, so writes to it change this node.
     */
    public Expression[] getArguments() {
        return this.arguments;
    }

    @Override
    public ASTEntity[] getChildren() {
        return this.arguments;
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        // Copied into a new Expression array, so any ASTEntity array of expressions is accepted.
        this.arguments = new Expression[children.length];
        for (int index = 0; index < children.length; index++) {
            this.arguments[index] = (Expression) children[index];
        }
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        this.arguments[index] = (Expression) child;
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { this.operation };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitPredicate(this);
    }

    @Override
    public String toString() {
        return operation + "(" + Arrays.stream(arguments).map(ASTEntity::toString).collect(Collectors.joining(", ")) + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Predicate)) return false;
        if (!super.equals(o)) return false;

        Predicate that = (Predicate) o;

        return operation == that.operation && Arrays.equals(arguments, that.arguments);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (operation != null ? operation.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(arguments);
        return result;
    }

    @Override
    public Expression clone() {
        // The copy holds the same arguments array as this node.
        return new Predicate(this.operation, this.getOriginalEObject(), this.arguments);
    }

    /**
     * The built-in functions, each with the name it is written with in a specification.
     */
    public enum Operation {
        CONTAINS("contains"),
        LENGTH("length"),
        RESOURCEID("resourceId");

        private final String functionName;

        Operation(final String functionName) {
            this.functionName = functionName;
        }

        /**
         * Finds the operation written with the given name, ignoring case, so "resourceId" and
         * "resourceid" give the same operation. Returns null when no operation has that name.
         */
        public static Operation resolve(final String name) {
            for (final Operation operation : Operation.values()) {
                if (operation.functionName.equalsIgnoreCase(name)) {
                    return operation;
                }
            }
            return null;
        }

        /**
         * The name as written in a specification, which the printers print; name() gives the
         * constant.
         */
        @Override
        public String toString() {
            return this.functionName;
        }
    }
}
