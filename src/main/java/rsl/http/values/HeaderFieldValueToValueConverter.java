/*
 * Converts a raw HTTP header field value into the most specific RSL value, for strings tagged with
 * the header-field MIME type; toValue tries integer, then URI, then plain string.
 */
package rsl.http.values;

import java.net.URI;
import java.net.URISyntaxException;

import rsl.mime.MimeType;
import rsl.values.IntegerValue;
import rsl.values.StringValue;
import rsl.values.UriValue;
import rsl.values.Value;
import rsl.values.converter.StringToValueConverter;

/**
 * This class implements a converter to transform values found in Http headers
 * into real RSL values.
 */

public class HeaderFieldValueToValueConverter implements StringToValueConverter {

	@Override
	public boolean handlesMimeType(String mimeType) {
		return MimeType.HTTP_HEADER_FIELD_VALUE.getMimeType().equals(mimeType);
	}

	@Override
	public Value toValue(String string) {

		// Integers are tried first because text such as "42" is also a valid relative URI.
		try {
			return toIntegerValue(string);
		} catch (NumberFormatException e) {
		}

		// Most text, e.g. "abc", parses as a relative URI; "a b" fails on the space and falls
		// through to a StringValue.
		try {
			return toUriValue(string);
		} catch (URISyntaxException e) {
		}

		return new StringValue(string);
	}

	private IntegerValue toIntegerValue(String string) throws NumberFormatException {
		return new IntegerValue(Integer.parseInt(string));
	}

	private UriValue toUriValue(String string) throws URISyntaxException {
		return new UriValue(new URI(string));
	}
}
