/*
 * Type of the empty object, printed as "{}" and always well-formed. Unlike the singleton types,
 * its constructor is protected and clone builds a new instance, so equality goes by class rather
 * than identity.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents type for empty objects {}.
 */
public class EmptyObjectType extends AnyType
{

    public static final EmptyObjectType DEFAULT = new EmptyObjectType();

    protected EmptyObjectType()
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
        return new EmptyObjectType();
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "{}";
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitEmptyObjectType(this);
    }

    @Override
    public boolean equals(final Object o)
    {
        // Any EmptyObjectType instance equals any other, which is why a fresh clone still equals
        // DEFAULT; the constant hash agrees with this.
        return o instanceof EmptyObjectType;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }
}
