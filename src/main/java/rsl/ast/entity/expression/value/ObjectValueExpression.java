/*
 * Represents an object literal as a map from property names to value expressions, exposing the
 * values as tree children and the names as extra tokens. Positional child access follows the map's
 * own iteration order, so getChildren, setChildren, setChild, domain and values line up only while
 * the key set is unchanged between calls. Equality and hashing rest on the whole map plus the base
 * expression state.
 */
package rsl.ast.entity.expression.value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.ASTVisitor;

public class ObjectValueExpression extends Expression {
    private Map<String, Expression> properties;

    public ObjectValueExpression(Map<String, Expression> object) {
        this(object, null);
    }

    public ObjectValueExpression(Map<String, Expression> object, EObject originalEObject) {
        super(originalEObject);
        this.properties = object;
    }

    public ObjectValueExpression(final String[] keys, final Expression[] values) {
        super(null);
        // Throws before anything is stored when the lengths differ; otherwise keys pair with
        // values by position.
        if(keys.length!=values.length) throw new IllegalArgumentException("Number of keys must be the same as the number of values");
        // A HashMap keeps no insertion order, so children come back in hash order rather than key
        // order; a repeated key keeps its last value, leaving the map smaller than the arrays.
        this.properties = new HashMap<>();
        int index=0;
        for (String key : keys) {
            properties.put(key, values[index]);
            index++;
        }
    }

    public void setProperties(Map<String, Expression> properties) {
        this.properties = properties;
    }

    public Map<String, Expression> getProperties() {
        return properties;
    }

    public String[] domain() {
        return this.properties.keySet().toArray(new String[0]);
    }

    public Expression[] values() {
        final List<Expression> values = new ArrayList<>();
        // Iterating the key array from domain keeps the returned values aligned by index with the
        // names it returned.
        for(final String key : this.domain()) {
            values.add(this.properties.get(key));
        }
        return values.toArray(new Expression[0]);
    }

    @Override
    public Object[] getAdditionalTokens() {
        final List<Object> tokens = new ArrayList<>();
        tokens.addAll(this.properties.keySet());
        return tokens.toArray();
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitObjectValue(this);
    }

    @Override
    public ASTEntity[] getChildren() {
        return properties.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList()).toArray(new ASTEntity[0]);
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        int index = 0;
        // Replacing the value of an existing key is not a structural change, so writing while
        // iterating the key set is allowed; children needs one entry per property, fewer throws
        // ArrayIndexOutOfBoundsException and extra entries are ignored.
        for(final String property : this.properties.keySet()) {
            this.properties.put(property, (Expression) children[index++]);
        }
    }

    @Override
    public void setChild(final int index, ASTEntity child) {
        int i = 0;
        // Walks the keys up to the index-th one in iteration order; an index past the last key
        // matches nothing and leaves the map unchanged.
        for(final String property : this.properties.keySet()) {
            if(i==index) this.properties.put(property, (Expression) child);
            i++;
        }
    }

    @Override
    public String toString() {
        return "{" +
                properties.entrySet()
                        .stream()
                        .map(it -> it.getKey()+": "+ it.getValue())
                        .collect(Collectors.joining(", ")) +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ObjectValueExpression)) return false;
        if (!super.equals(o)) return false;

        ObjectValueExpression that = (ObjectValueExpression) o;

        return properties != null ? properties.equals(that.properties) : that.properties == null;
    }

    @Override
    public Expression clone() {
        return new ObjectValueExpression(properties, this.getOriginalEObject());
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }
}
