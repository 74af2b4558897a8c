/*
 * Wraps a boolean as an immutable runtime value. Visitors are sent to visitBooleanValue, and
 * equality and hashing use only the wrapped flag, so two separately built true values are equal
 * and hash alike.
 */
package rsl.values;

import rsl.values.visitor.ValueVisitor;

/**
 * A boolean value, printed as `true` or `false`.
 */
public class BooleanValue extends Value
{
    private final boolean value;

    public BooleanValue(final boolean value)
    {
        this.value = value;
    }

    public boolean getValue()
    {
        return this.value;
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitBooleanValue(this);
    }

    @Override
    public Value clone()
    {
        // Builds a new instance with the same flag. The field is final, so the copy is equal to
        // this one but a separate object.
        return new BooleanValue(this.value);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof BooleanValue))
        {
            return false;
        }

        return this.value == ((BooleanValue) o).value;
    }

    @Override
    public int hashCode()
    {
        return Boolean.hashCode(this.value);
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
