/*
 * String type, printed as "string" and always well-formed. DEFAULT is the instance in use, and the
 * constructor is protected so that UriType can extend it.
 */
package rsl.types;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

public class StringType extends AnyType
{
    public static final StringType DEFAULT = new StringType();

    protected StringType()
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
        // Clone returns the singleton, as equality is inherited identity.
        return DEFAULT;
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "string";
    }

    @Override
    public <T> T accept(final TypeVisitor<T> visitor)
    {
        return visitor.visitStringType(this);
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

}
