/*
 * Top type, printed as "any" and always well-formed, with a shared DEFAULT instance; the other
 * concrete types here derive from it.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class AnyType extends Type
{
    public static final Type DEFAULT = new AnyType();

    protected AnyType()
    {
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return true;
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> typeVisitor)
    {
        return typeVisitor.visitAnyType(this);
    }

    @Override
    protected String toString(final PrettyPrinter prettyPrinter)
    {
        return "any";
    }

    @Override
    public Type clone()
    {
        // Clone returns the shared instance, because the object has no state and equality is
        // Object identity.
        return DEFAULT;
    }

    @Override
    public int hashCode()
    {
        // A constant hash stays consistent with identity equality and with subclasses that compare
        // by value.
        return 0;
    }

}
