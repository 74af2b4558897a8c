package rsl.repository;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import rsl.entities.Resource;
import rsl.types.ResourceType;
import rsl.values.Value;

/**
 * An in-memory store of the resources known so far. Quantifiers over resource types and over
 * representation data enumerate it; the simplifier looks resources up by id or identifier.
 */
public class ResourceRepository {
    private List<Resource> resources = new ArrayList<>();

    public void addResource(Resource resource) {
        resources.add(resource);
    }

    /**
     * The stored resources whose type equals the given one, in the order they were added. A type
     * without a name stands for any resource type, so it selects every stored resource.
     */
    public List<Resource> getResourcesByType(ResourceType resourceType) {
        List<Resource> result = new ArrayList<>();
        for (Resource resource : resources) {
            if (resourceType.getName() == null || resourceType.equals(resource.getType())) {
                result.add(resource);
            }
        }
        return result;
    }

    /**
     * The data of every representation of every stored resource; duplicates are kept.
     */
    public List<Value> getAllRepresentationData() {
        List<Value> values = new ArrayList<>();
        for (Resource resource : resources) {
            values.addAll(resource.getAllRepresentationData());
        }
        return values;
    }

    /**
     * Returns the first stored resource with this id, or null when there is none.
     */
    public Resource getResourceById(int id) {
        for (Resource resource : resources) {
            if (resource.getId() == id) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Returns the first stored resource known by this identifier, or null when there is none.
     */
    public Resource getResourceByIdentifier(URI identifier) {
        for (Resource resource : resources) {
            if (resource.hasIdentifier(identifier)) {
                return resource;
            }
        }
        return null;
    }
}
