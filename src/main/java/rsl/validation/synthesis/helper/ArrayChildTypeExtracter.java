package rsl.validation.synthesis.helper;

import java.util.ArrayList;
import java.util.List;

import rsl.exceptions.validation.NoArrayChildFromNormalTypeException;
import rsl.types.ArrayType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.types.normalization.NormalType;

/**
 * Obtains the type of the elements of an array from the normal form of the array's type. Within a
 * disjunct the child types of its array types are intersected, and the disjuncts are joined in a
 * union; for (A[] & B[]) | C[] that is (A & B) | C.
 */
public class ArrayChildTypeExtracter {
    private static final TypeHelper typeHelper = new TypeHelper();

    public static Type extractChildType(NormalType normalType) {
        List<Type> disjunctChildTypes = new ArrayList<>();
        for (NormalRefinedConjunctionType refinedConjunctionType : getRefinedConjunctionTypes(normalType)) {
            List<Type> childTypes = new ArrayList<>();
            for (AtomicType atomicType : refinedConjunctionType.getBoundedVariableType().getAtomicTypes()) {
                Type type = TypeHelper.resolveType(atomicType.getType());
                if (type instanceof ArrayType) {
                    childTypes.add(((ArrayType) type).getChildType());
                }
            }
            // Every disjunct must be an array, or the element type is unknown for some values.
            if (childTypes.isEmpty()) {
                throw new NoArrayChildFromNormalTypeException(normalType);
            }
            disjunctChildTypes.add(typeHelper.createIntersectionType(childTypes));
        }
        return typeHelper.createUnionType(disjunctChildTypes);
    }

    static List<NormalRefinedConjunctionType> getRefinedConjunctionTypes(NormalType normalType) {
        List<NormalRefinedConjunctionType> refinedConjunctionTypes = new ArrayList<>();
        if (normalType instanceof NormalDisjunctionType) {
            refinedConjunctionTypes.addAll(((NormalDisjunctionType) normalType).getRefinedConjunctionTypes());
        } else if (normalType instanceof NormalRefinedConjunctionType) {
            refinedConjunctionTypes.add((NormalRefinedConjunctionType) normalType);
        }
        return refinedConjunctionTypes;
    }
}
