/*
 * Wraps a Java int as an immutable runtime value, compared and hashed by that int alone. Its range
 * is the int range, so no larger number can be held here.
 */
package rsl.values;

import rsl.values.visitor.ValueVisitor;

/**
 * An integer value, printed in decimal, with a leading minus sign when negative.
 */
public class IntegerValue extends Value
{
    private final int integer;

    public IntegerValue(final int integer)
    {
        this.integer = integer;
    }

    public int getInteger()
    {
        return this.integer;
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitIntegerValue(this);
    }

    @Override
    public Value clone()
    {
        return new IntegerValue(this.integer);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof IntegerValue))
        {
            return false;
        }

        return this.integer == ((IntegerValue) o).integer;
    }

    @Override
    public int hashCode()
    {
        // The int itself serves as the hash, so equal values, which hold the same int, always hash
        // alike; for example, 7 hashes to 7.
        return this.integer;
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.integer);
    }
}
