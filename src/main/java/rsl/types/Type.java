package rsl.types;

import rsl.ast.printer.PrettyPrinter;
import rsl.common.PublicCloneable;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents types in the language.
 */
public abstract class Type implements PublicCloneable<Type>
{

    /**
     * Returns whether this type is well-formed in the given environment.
     *
     * @param environment checking environment
     * @param rules typing rules
     * @return result
     */
    public abstract boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules);

    /**
     * Narrowed to return Type, so copies keep the type API without casts.
     */
    @Override
    public abstract Type clone();

    public abstract <T> T accept(TypeVisitor<T> visitor);

    @Override
    public final String toString()
    {
        // Final, so every type prints through the shared PrettyPrinter. Subclasses customise
        // output only through the protected overload.
        return this.toString(PrettyPrinter.getInstance());
    }

    protected abstract String toString(final PrettyPrinter prettyPrinter);

    /**
     * Abstract, so each type must define a hash that matches its own equality.
     */
    @Override
    public abstract int hashCode();

}
