package rsl.values.converter;

import rsl.values.Value;

/**
 * Reads a value from its text in some MIME type, such as an HTTP header field value.
 */
public interface StringToValueConverter
{
    /**
     * Tells whether this converter reads text of the given MIME type.
     */
    public boolean handlesMimeType(String mimeType);

    public Value toValue(String string);
}
