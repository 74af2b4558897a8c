package rsl.mime;

/**
 * The media types a representation's data can be read from. Each constant carries the MIME type
 * string that converters compare against.
 */
public enum MimeType {
    /**
     * The value of an HTTP header field, such as a Location or a Content-Length.
     */
    HTTP_HEADER_FIELD_VALUE("http/header-field-value");

    private final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
