package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents a reference, by its name, to a declared type, and holds that type. The type is null
 * when no type of that name is declared.
 */
public class TypeVariable extends AnyType
{
    private Symbol typeName;
    private Type type;

    public TypeVariable(final Symbol typeName, final Type type)
    {
        this.typeName = typeName;
        this.type = type;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        // A name that refers to no declared type is not well-formed.
        return this.type != null && this.type.isWellFormed(environment, rules);
    }

    @Override
    public Type clone()
    {
        return new TypeVariable(this.typeName, this.type != null ? this.type.clone() : null);
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        // Printed by name only, as it is written in a specification.
        return this.typeName.toString();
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

        final TypeVariable that = (TypeVariable) o;

        if (this.typeName != null ? !this.typeName.equals(that.typeName) : that.typeName != null)
        {
            return false;
        }
        return this.type != null ? this.type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode()
    {
        int result = this.typeName != null ? this.typeName.hashCode() : 0;
        result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
        return result;
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitTypeVariable(this);
    }

    public Symbol getTypeName()
    {
        return this.typeName;
    }

    public Type getType()
    {
        return this.type;
    }
}
