/*
 * Models an entity with an integer id, an optional type, URI identifiers, representations and URIs
 * to fetch further representations from. Representations stay unique per pair of retrieved-from
 * URI and media type: addRepresentation finds an existing one with the same pair and swaps it out
 * through replaceRepresentation, and otherwise appends. Ids come from a static counter when only a
 * type is given, or from the caller, as clone does to keep the same id. ghostify empties all three
 * lists but keeps id and type.
 */
package rsl.entities;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.mime.MimeType;
import rsl.types.ResourceType;
import rsl.values.Value;

public class Resource {
    /**
     * Shared by all instances: each type-only construction takes its value and increments it, so
     * the first such resource gets id 1 and the next 2. Constructors given an explicit id leave it
     * unchanged.
     */
    private static int nextId = 1;

    private int id;
    private ResourceType type;
    private List<URI> identifiers;
    private List<Representation> representations;
    private List<URI> retrieveAdditionalRepresentationsFrom;
    /**
     * Named from the id, for example "Resource #3", and set in each constructor.
     */
    private final Logger logger;

    public Resource(ResourceType type) {
        this(type, nextId++);
    }

    /**
     * The type stays null here.
     */
    public Resource(int id) {
        this(null, id);
    }

    public Resource(ResourceType type, int id) {
        this.type = type;
        this.id = id;
        this.identifiers = new ArrayList<>();
        this.representations = new ArrayList<>();
        this.retrieveAdditionalRepresentationsFrom = new ArrayList<>();
        this.logger = LoggerFactory.getLogger("Resource #" + this.id);
    }

    /**
     * Each array is copied into a new ArrayList, so the lists stay growable and later changes to
     * the arrays do not reach this resource.
     */
    public Resource(int id, ResourceType type, URI[] identifiers, Representation[] representations,
                    URI[] retrieveAdditionalRepresentationsFrom) {
        this.id = id;
        this.type = type;
        this.identifiers = new ArrayList<>(Arrays.asList(identifiers));
        this.representations = new ArrayList<>(Arrays.asList(representations));
        this.retrieveAdditionalRepresentationsFrom = new ArrayList<>(Arrays.asList(retrieveAdditionalRepresentationsFrom));
        this.logger = LoggerFactory.getLogger("Resource #" + this.id);
    }

    public static Resource ghost(ResourceType type) {
        // A ghost starts as a plain resource with a fresh id from the counter and empty lists.
        return new Resource(type);
    }

    public int getId() {
        return id;
    }

    public ResourceType getType() {
        return type;
    }

    public void addIdentifier(URI identifier) {
        identifiers.add(identifier);
    }

    public List<URI> getIdentifiers() {
        // A read-only view: callers see later additions but cannot change the list through it.
        return Collections.unmodifiableList(identifiers);
    }

    public boolean hasIdentifier(URI identifier) {
        return identifiers.contains(identifier);
    }

    public void addRepresentation(Representation representation) {
        // Keep at most one representation per retrieved-from / media type pairing
        Representation oldRepresentation = getRepresentationByRetrievedFromAndMediaType(
                representation.getMetadata().getRetrievedFrom(), representation.getMetadata().getMediaType());

        if (oldRepresentation == null) {
            representations.add(representation);
            logger.trace("Resource of type " + type + " with identifiers " + identifiers + " " +
                    "has a new representation: " + System.lineSeparator() + representation);
        }
        else {
            // The replacement goes to the end of the list, so [A, B] plus a new A' matching A's
            // pair becomes [B, A'].
            replaceRepresentation(oldRepresentation, representation);
        }
    }

    public List<Representation> getRepresentations() {
        return Collections.unmodifiableList(representations);
    }

    public Representation getRepresentationByRetrievedFromAndMediaType(URI retrievedFrom, MimeType mediaType) {
        // Returns the first match in list order; there is at most one while every addition goes
        // through addRepresentation.
        for (Representation representation : representations) {
            if (representation.getMetadata().getRetrievedFrom().equals(retrievedFrom)
                    && representation.getMetadata().getMediaType().equals(mediaType))
                return representation;
        }
        return null;
    }

    public void replaceRepresentation(Representation oldRepresentation, Representation newRepresentation) {
        if (oldRepresentation != null) {
            // remove relies on equals and drops only the first equal element.
            representations.remove(oldRepresentation);
        }
        // Without an old representation, the new one is just added to the list
        representations.add(newRepresentation);
        logger.trace("Resource with identifiers " + identifiers + " " +
                "has an updated representation: " + System.lineSeparator() + newRepresentation);
    }

    public List<Value> getAllRepresentationData() {
        List<Value> values = new ArrayList<>();
        for (Representation representation : representations) {
            // One value per representation in list order; equal values are all kept.
            values.add(representation.getData());
        }
        return values;
    }

    public boolean containsRepresentationData(Value representationData) {
        for (Representation representation : representations) {
            if (representation.getData().equals(representationData))
                return true;
        }
        return false;
    }

    public void removeAllRepresentations() {
        representations.clear();
    }

    public void setRetrieveAdditionalRepresentationsFrom(List<URI> retrieveAdditionalRepresentationsFrom) {
        // Stores the caller's list itself, so the caller's later changes show through and ghostify
        // clears that same list.
        this.retrieveAdditionalRepresentationsFrom = retrieveAdditionalRepresentationsFrom;
    }

    public List<URI> getRetrieveAdditionalRepresentationsFrom() {
        // Returns the live list, unlike getIdentifiers and getRepresentations, which return
        // read-only views.
        return retrieveAdditionalRepresentationsFrom;
    }

    public void ghostify() {
        identifiers.clear();
        representations.clear();
        retrieveAdditionalRepresentationsFrom.clear();
    }

    @Override
    public Resource clone() {
        List<Representation> newRepresentations = new ArrayList<>();
        // Representations are cloned one by one while identifier URIs are shared; the constructor
        // builds new lists, so list changes on either side do not affect the other.
        for (Representation representation : this.representations) {
            newRepresentations.add(representation.clone());
        }
        // Passing the id explicitly keeps the clone's id equal and leaves nextId unchanged.
        return new Resource(this.id, this.type, this.identifiers.toArray(new URI[0]),
                newRepresentations.toArray(new Representation[0]), this.retrieveAdditionalRepresentationsFrom.toArray(new URI[0]));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Resource)) return false;

        Resource resource = (Resource) o;

        // retrieveAdditionalRepresentationsFrom is left out of both equals and hashCode.
        if (id != resource.id) return false;
        if (type != null ? !type.equals(resource.type) : resource.type != null) return false;
        if (identifiers != null ? !identifiers.equals(resource.identifiers) : resource.identifiers != null)
            return false;
        // List equality is order-sensitive, so the same representations in a different order make
        // two resources unequal.
        if (representations != null ? !representations.equals(resource.representations) : resource.representations != null)
            return false;
        // The logger is compared too; it is named from the id.
        return logger != null ? logger.equals(resource.logger) : resource.logger == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, so resources
        // that are equal get equal hash codes.
        int result = id;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (identifiers != null ? identifiers.hashCode() : 0);
        result = 31 * result + (representations != null ? representations.hashCode() : 0);
        result = 31 * result + (logger != null ? logger.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds multi-line text: a header, the type, the identifiers, one indented block per
        // representation, then the retrieve-from list.
        sb.append("Resource #").append(id).append(":").append(System.lineSeparator());
        sb.append(" - Type: ").append(type).append(System.lineSeparator());
        sb.append(" - Identifiers: ").append(identifiers).append(System.lineSeparator());
        sb.append(" - Representations: ").append(System.lineSeparator());
        representations.forEach(
                representation -> sb.append("  - Representation: ").append(System.lineSeparator())
                        .append(representation.toString()).append(System.lineSeparator()));
        sb.append("Retrieve additional representations from: ").append(
                retrieveAdditionalRepresentationsFrom).append(System.lineSeparator());
        return sb.toString();
    }
}
