/*
 * Array type wrapping a mutable element type. Well-formedness, printing, cloning, hashing and
 * equality delegate to that element type, so integer elements print as "integer[]" and nested
 * arrays as "integer[][]".
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents type for arrays, as `type[]`.
 */
public class ArrayType extends AnyType
{

    /**
     * Array of any elements. It hides AnyType.DEFAULT, so ArrayType.DEFAULT means this array type,
     * not the top type.
     */
    public static final ArrayType DEFAULT = new ArrayType(AnyType.DEFAULT);
    private Type childType;

    public ArrayType(final Type childType)
    {
        this.childType = childType;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        return this.childType.isWellFormed(environment, rules);
    }

    @Override
    public Type clone()
    {
        // Deep copy: the element type is cloned as well, so changing an inner array's element type
        // on the copy leaves the original untouched.
        return new ArrayType(this.childType.clone());
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return this.childType.toString(prettyPrinter) + "[]";
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Same instance
        if (this == obj)
        {
            return true;
        }
        // If null
        if (obj == null)
        {
            return false;
        }
        // type
        if (!ArrayType.class.equals(obj.getClass()))
        {
            return false;
        }
        // Child type
        if (!this.childType.equals(((ArrayType) obj).childType))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // The hash follows the element type, so calling setChildType on an array used as a hash
        // set entry or map key changes its hash.
        return this.childType.hashCode();
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitArrayType(this);
    }

    public Type getChildType()
    {
        return this.childType;
    }

    public void setChildType(final Type childType)
    {
        this.childType = childType;
    }
}
