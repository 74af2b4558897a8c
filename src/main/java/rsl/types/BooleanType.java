/*
 * Boolean type, printed as "boolean" and always well-formed. The private constructor leaves
 * DEFAULT as the sole instance, so identity equality from Object suffices.
 */
package rsl.types;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class BooleanType extends AnyType
{
    public static final BooleanType DEFAULT = new BooleanType();

    private BooleanType()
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
        // Clone hands back the singleton, since the type carries no state.
        return DEFAULT;
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "boolean";
    }

    @Override
    public <T> T accept(final TypeVisitor<T> visitor)
    {
        return visitor.visitBooleanType(this);
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

}
