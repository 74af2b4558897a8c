package rsl.values;

import rsl.values.visitor.ValueVisitor;

/**
 * Stands for a missing value, such as an absent object property. It has no literal form and
 * prints as `undefined`. All instances are equal.
 */
public class UndefinedValue extends Value
{

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitUndefinedValue(this);
    }

    @Override
    public Value clone()
    {
        return new UndefinedValue();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof UndefinedValue;
    }

    @Override
    public int hashCode()
    {
        return 1;
    }

    @Override
    public String toString()
    {
        return "undefined";
    }
}
