package rsl.values;

import java.util.Objects;

import rsl.entities.Resource;
import rsl.values.visitor.ValueVisitor;

/**
 * A reference to a resource. Like the resource values of the SMT theory, two references are equal
 * when their resources have the same id and type, whatever identifiers and representations each
 * copy holds. Resources have no literal form, so it prints as `<resource #id : Type>`.
 */
public class ResourceValue extends Value
{
    private final Resource resource;

    public ResourceValue(final Resource resource)
    {
        this.resource = resource;
    }

    public Resource getResource()
    {
        return this.resource;
    }

    @Override
    public <T> T accept(final ValueVisitor<T> visitor)
    {
        return visitor.visitResourceValue(this);
    }

    @Override
    public Value clone()
    {
        // The copy refers to the same resource: the value is the reference, not the resource.
        return new ResourceValue(this.resource);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ResourceValue))
        {
            return false;
        }

        final Resource that = ((ResourceValue) o).resource;

        return this.resource.getId() == that.getId() && Objects.equals(this.resource.getType(), that.getType());
    }

    @Override
    public int hashCode()
    {
        return 31 * this.resource.getId() + Objects.hashCode(this.resource.getType());
    }

    @Override
    public String toString()
    {
        return "<resource #" + this.resource.getId()
                + (this.resource.getType() != null ? " : " + this.resource.getType() : "")
                + ">";
    }
}
