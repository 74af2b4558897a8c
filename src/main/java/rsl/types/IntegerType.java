/*
 * Integer type, printed as "integer" and always well-formed. The private constructor makes DEFAULT
 * the only instance, so identity equality inherited from Object is enough.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class IntegerType extends AnyType
{
    public static final IntegerType DEFAULT = new IntegerType();

    private IntegerType()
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
        // Returning the singleton keeps a clone equal to the original under identity equality.
        return DEFAULT;
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitIntegerType(this);
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "integer";
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

}
