package rsl.values;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import rsl.values.visitor.ValueVisitor;

/**
 * An object value: properties by name, printed as `{a: 1, b: "x"}` in the order they were added.
 * Objects are equal when they have the same properties with equal values, whatever that order.
 */
public class ObjectValue extends Value
{
    private final Map<String, Value> properties;

    public ObjectValue()
    {
        this.properties = new LinkedHashMap<>();
    }

    /**
     * The entries are copied, so later changes to the given map do not show here.
     */
    public ObjectValue(final Map<String, Value> properties)
    {
        this.properties = new LinkedHashMap<>(properties);
    }

    /**
     * Keys and values pair by position, as domain() and values() return them.
     */
    public ObjectValue(final String[] keys, final Value[] values)
    {
        if (keys.length != values.length)
        {
            throw new IllegalArgumentException("Number of keys must be the same as the number of values");
        }
        this.properties = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++)
        {
            this.properties.put(keys[i], values[i]);
        }
    }

    /**
     * Adding a property that exists replaces its value and keeps its position.
     */
    public void addProperty(final String key, final Value value)
    {
        this.properties.put(key, value);
    }

    public boolean hasProperty(final String key)
    {
        return this.properties.containsKey(key);
    }

    public Value getProperty(final String key)
    {
        return this.properties.get(key);
    }

    /**
     * A read-only view, in the order the properties were added.
     */
    public Map<String, Value> getProperties()
    {
        return Collections.unmodifiableMap(this.properties);
    }

    /**
     * The property names, in the same order as values().
     */
    public String[] domain()
    {
        return this.properties.keySet().toArray(new String[0]);
    }

    /**
     * The property values, in the same order as domain().
     */
    public Value[] values()
    {
        return this.properties.values().toArray(new Value[0]);
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitObjectValue(this);
    }

    @Override
    public Value clone()
    {
        // Deep copy, so adding a property to a nested object of the copy leaves this one alone.
        final ObjectValue clone = new ObjectValue();
        for (final Map.Entry<String, Value> property : this.properties.entrySet())
        {
            clone.addProperty(property.getKey(), property.getValue() != null ? property.getValue().clone() : null);
        }
        return clone;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ObjectValue))
        {
            return false;
        }

        return this.properties.equals(((ObjectValue) o).properties);
    }

    @Override
    public int hashCode()
    {
        return this.properties.hashCode();
    }

    @Override
    public String toString()
    {
        return "{"
                + this.properties.entrySet().stream()
                        .map(it -> it.getKey() + ": " + it.getValue())
                        .collect(Collectors.joining(", "))
                + "}";
    }
}
