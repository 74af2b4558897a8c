package rsl.values;

import rsl.common.PublicCloneable;
import rsl.values.visitor.ValueVisitor;

/**
 * Represents runtime values of the language. Values compare by content, and print in the literal
 * form they have in a specification, so printers can write them back as source.
 */
public abstract class Value implements PublicCloneable<Value>
{

    public abstract <T> T accept(ValueVisitor<T> visitor);

    /**
     * Narrowed to return Value, so copies keep the value API without casts.
     */
    @Override
    public abstract Value clone();

    /**
     * Abstract, so each value must compare by its own content.
     */
    @Override
    public abstract boolean equals(Object o);

    /**
     * Abstract, so each value must define a hash that matches its own equality.
     */
    @Override
    public abstract int hashCode();

    /**
     * Abstract, so each value must print its literal form.
     */
    @Override
    public abstract String toString();

}
