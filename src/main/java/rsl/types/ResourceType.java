package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents the type of the resources declared with a name. Resource types are equal when their
 * names are.
 */
public class ResourceType extends AnyType
{

    /**
     * Has no name, and stands for a resource of any resource type.
     */
    public static final ResourceType DEFAULT = new ResourceType(null);
    private Symbol name;

    public ResourceType(final Symbol name)
    {
        this.name = name;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return true;
    }

    @Override
    public Type clone()
    {
        return new ResourceType(this.name);
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        // The nameless default prints as the word "resource".
        return this.name != null ? this.name.toString() : "resource";
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final ResourceType that = (ResourceType) o;

        return this.name != null ? this.name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode()
    {
        return this.name != null ? this.name.hashCode() : 0;
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitResourceType(this);
    }

    public Symbol getName()
    {
        return this.name;
    }
}
