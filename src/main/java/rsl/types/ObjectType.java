package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.environment.Environment;

/**
 * Represents the type of the objects that have one given property, of a given type, as `{p: T}`.
 * Objects with several properties are typed by intersections of these over the empty object type.
 */
public class ObjectType extends AnyType
{

    /**
     * Constrains no property, so it is the type of every object, that is the empty object type.
     * It stands for an untyped property that may be absent.
     */
    public static final Type DEFAULT = EmptyObjectType.DEFAULT;
    private String propertyName;
    private Type propertyType;

    public ObjectType(final String propertyName, final Type propertyType)
    {
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }

    @Override
    public boolean isWellFormed(final Environment environment, final ExpressionCheckingTypingRules rules)
    {
        // An object type is well-formed exactly when its property type is.
        return this.propertyType.isWellFormed(environment, rules);
    }

    @Override
    public Type clone()
    {
        // Deep copy of the property type, as ArrayType does with its element type.
        return new ObjectType(this.propertyName, this.propertyType.clone());
    }

    @Override
    public String toString(final PrettyPrinter prettyPrinter)
    {
        return "{" + this.propertyName + ": " + this.propertyType.toString(prettyPrinter) + "}";
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Same instance
        if (this == obj)
        {
            return true;
        }
        // If null
        if (obj == null)
        {
            return false;
        }
        // type
        if (!ObjectType.class.equals(obj.getClass()))
        {
            return false;
        }

        final ObjectType that = (ObjectType) obj;

        // Property name and type
        if (this.propertyName != null ? !this.propertyName.equals(that.propertyName) : that.propertyName != null)
        {
            return false;
        }
        return this.propertyType != null ? this.propertyType.equals(that.propertyType) : that.propertyType == null;
    }

    @Override
    public int hashCode()
    {
        int result = this.propertyName != null ? this.propertyName.hashCode() : 0;
        result = 31 * result + (this.propertyType != null ? this.propertyType.hashCode() : 0);
        return result;
    }

    @Override
    public <T> T accept(@NotNull final TypeVisitor<T> visitor)
    {
        return visitor.visitObjectType(this);
    }

    public String getPropertyName()
    {
        return this.propertyName;
    }

    public Type getPropertyType()
    {
        return this.propertyType;
    }
}
