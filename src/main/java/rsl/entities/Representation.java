package rsl.entities;

import java.net.URI;

import rsl.mime.MimeType;
import rsl.values.Value;

/**
 * One representation of a resource: its data as a value, with the metadata telling where it was
 * retrieved from and in which media type.
 */
public class Representation {
    private RepresentationMetadata metadata;
    private Value data;

    public Representation(URI retrievedFrom, MimeType mediaType, Value data) {
        this.metadata = new RepresentationMetadata(retrievedFrom, mediaType);
        this.data = data;
    }

    public RepresentationMetadata getMetadata() {
        return metadata;
    }

    public Value getData() {
        return data;
    }

    @Override
    public Representation clone() {
        // The metadata is immutable and shared; the data is cloned.
        return new Representation(metadata.getRetrievedFrom(), metadata.getMediaType(),
                data != null ? data.clone() : null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Representation)) return false;

        Representation that = (Representation) o;

        if (metadata != null ? !metadata.equals(that.metadata) : that.metadata != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = metadata != null ? metadata.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "   Metadata: " + metadata + System.lineSeparator() + "   Data: " + data;
    }
}
