package rsl.values;

import org.apache.commons.lang3.StringEscapeUtils;

import rsl.values.visitor.ValueVisitor;

/**
 * A string value, printed as a double-quoted literal in which quotes, backslashes and control
 * characters are escaped.
 */
public class StringValue extends Value
{
    private final String value;

    public StringValue(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitStringValue(this);
    }

    @Override
    public Value clone()
    {
        return new StringValue(this.value);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Any string value, a URI value included, equals another with the same text: URIs are
        // strings to the evaluator and to the SMT theory alike.
        if (!(o instanceof StringValue))
        {
            return false;
        }

        final StringValue that = (StringValue) o;

        return this.value != null ? this.value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode()
    {
        return this.value != null ? this.value.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "\"" + StringEscapeUtils.escapeJava(this.value) + "\"";
    }
}
