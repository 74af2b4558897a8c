/*
 * The "defined" type: it never merges, and clone returns the shared DEFAULT instead of a copy.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;

public class DefinedType extends AnyType {

    public static final DefinedType DEFAULT = new DefinedType();

    @Override
    public boolean isSubtypeOfCheck(Type type) {
        // Requires the exact same runtime class, so neither a subclass instance nor an AnyType
        // counts.
        return getClass().equals(type.getClass());
    }

    @Override
    public boolean canMerge(Type type) {
        return false;
    }

    @Override
    public void merge(Type type) {
    }

    @Override
    public Type clone() {
        return DEFAULT;
    }

    @Override
    public <T> T accept(@NotNull TypeVisitor<T> visitor) {
        return visitor.visitDefinedType(this);
    }

    @Override
    protected String toString(final PrettyPrinter prettyPrinter) {
        return "defined";
    }
}
