/*
 * Packs an environment and two types into a key for cached subtyping results. Equality is
 * structural, not by identity: the comparators match the two environments' variables through one
 * shared symbol mapping. hashCode combines the three parts' own hash codes with the usual 31
 * multiplier.
 */
package rsl.validation.subtyping.semantic;

import java.util.HashMap;
import java.util.Map;

import rsl.comparator.EnvironmentComparator;
import rsl.comparator.TypeComparator;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;

/*
    Represents a request to check whether a first type is a subtype of a second type
 */
public class SemanticSubtypingRequest {
    private Environment environment;
    private Type type1;
    private Type type2;

    private EnvironmentComparator environmentComparator;
    private TypeComparator typeComparator;

    public SemanticSubtypingRequest(Environment environment, Type type1, Type type2) {
        this.environmentComparator = new EnvironmentComparator();
        this.environment = environment;

        this.typeComparator = new TypeComparator();
        this.type1 = type1;
        this.type2 = type2;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Type getType1() {
        return type1;
    }

    public Type getType2() {
        return type2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SemanticSubtypingRequest)) return false;

        SemanticSubtypingRequest that = (SemanticSubtypingRequest) o;

        // The mapping is filled while type1 is compared and then reused for type2 and the
        // environment, so a variable paired in type1 must pair the same way afterwards; comparing
        // in a different order could change the outcome.
        Map<Symbol, Symbol> mappingVariablesEnv1ToEnv2 = new HashMap<>();

        // A null type1 equals only a null type1; otherwise the type comparator decides, with each
        // type read in its own request's environment.
        if (type1 != null ? !typeComparator.equals(type1, that.type1, environment, that.environment, mappingVariablesEnv1ToEnv2) : that.type1 != null)
            return false;
        if (type2 != null ? !typeComparator.equals(type2, that.type2, environment, that.environment, mappingVariablesEnv1ToEnv2) : that.type2 != null)
            return false;

        // The environment is compared last, so variables first seen in the types are already fixed
        // in the mapping.
        return environment != null ? environmentComparator.equals(environment, that.environment, mappingVariablesEnv1ToEnv2) : that.environment == null;

    }

    @Override
    public int hashCode() {
        int result = environment != null ? environment.hashCode() : 0;
        result = 31 * result + (type1 != null ? type1.hashCode() : 0);
        result = 31 * result + (type2 != null ? type2.hashCode() : 0);
        return result;
    }
}
