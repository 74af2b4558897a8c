package rsl.values;

import java.util.Arrays;
import java.util.stream.Collectors;

import rsl.values.visitor.ValueVisitor;

/**
 * An array value, printed as `[a, b, c]`. Arrays are equal when they hold equal children in the
 * same order.
 */
public class ArrayValue extends Value
{
    private final Value[] children;

    /**
     * The given array is kept, not copied.
     */
    public ArrayValue(final Value... children)
    {
        this.children = children;
    }

    public Value[] getChildren()
    {
        return this.children;
    }

    public Value getChild(final int index)
    {
        return this.children[index];
    }

    public int size()
    {
        return this.children.length;
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitArrayValue(this);
    }

    @Override
    public Value clone()
    {
        // Deep copy, so the copy shares no mutable child, such as an object value, with this one.
        final Value[] clonedChildren = new Value[this.children.length];
        for (int i = 0; i < this.children.length; i++)
        {
            clonedChildren[i] = this.children[i] != null ? this.children[i].clone() : null;
        }
        return new ArrayValue(clonedChildren);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ArrayValue))
        {
            return false;
        }

        return Arrays.equals(this.children, ((ArrayValue) o).children);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(this.children);
    }

    @Override
    public String toString()
    {
        return "[" + Arrays.stream(this.children).map(String::valueOf).collect(Collectors.joining(", ")) + "]";
    }
}
