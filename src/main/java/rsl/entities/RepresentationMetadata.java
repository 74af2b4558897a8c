/*
 * Holds where a representation was retrieved from and its media type, both fixed at construction,
 * and defines equality and hashing over that pair so it can serve as a map or set key.
 */
package rsl.entities;

import java.net.URI;

import rsl.mime.MimeType;

/**
 * Where a representation was retrieved from and in which media type. A resource keeps at most one
 * representation per pairing of the two.
 */
public class RepresentationMetadata {
    private URI retrievedFrom;
    private MimeType mediaType;

    public RepresentationMetadata(URI retrievedFrom, MimeType mediaType) {
        this.retrievedFrom = retrievedFrom;
        this.mediaType = mediaType;
    }

    public URI getRetrievedFrom() {
        return retrievedFrom;
    }

    public MimeType getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RepresentationMetadata)) return false;

        RepresentationMetadata that = (RepresentationMetadata) o;

        // Two null URIs count as equal, and the media type is then compared by reference.
        if (retrievedFrom != null ? !retrievedFrom.equals(that.retrievedFrom) : that.retrievedFrom != null)
            return false;
        return mediaType == that.mediaType;
    }

    @Override
    public int hashCode() {
        // A null field hashes as zero, and the two hashes are combined with a factor of 31, so
        // equal objects get equal hashes.
        int result = retrievedFrom != null ? retrievedFrom.hashCode() : 0;
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "retrieved from " + retrievedFrom + " as " + mediaType;
    }
}
