/*
 * Holds no state, so every instance behaves the same: visitors go to visitNullValue, and clone
 * builds a fresh instance.
 */
package rsl.values;

import rsl.values.visitor.ValueVisitor;

/**
 * The null value, printed as `null`. All instances are equal.
 */
public class NullValue extends Value
{

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitNullValue(this);
    }

    @Override
    public Value clone()
    {
        return new NullValue();
    }

    @Override
    public boolean equals(final Object o)
    {
        // No identity check is needed: any NullValue is equal, while a Java null is not, as
        // instanceof is false for it.
        return o instanceof NullValue;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "null";
    }
}
