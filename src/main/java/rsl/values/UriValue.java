package rsl.values;

import java.net.URI;

import rsl.values.visitor.ValueVisitor;

/**
 * A URI, kept as its text. It is a special string value, as the URI type is a special string
 * type, so it prints and compares like the string with the same text.
 */
public class UriValue extends StringValue
{

    public UriValue(final String value)
    {
        super(value);
    }

    public UriValue(final URI uri)
    {
        this(uri.toString());
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitUriValue(this);
    }

    @Override
    public Value clone()
    {
        return new UriValue(this.getValue());
    }
}
