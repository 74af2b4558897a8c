/*
 * Type of the null value, printed as "null" and always well-formed. With a private constructor
 * DEFAULT is the only instance, so identity equality holds.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class NullType extends AnyType
{
    public static final NullType DEFAULT = new NullType();

    private NullType()
    {
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return true;
    }

    @Override
    public Type clone()
    {
        // Clone returns the singleton so that a clone still equals the original.
        return DEFAULT;
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "null";
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitNullType(this);
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

}
