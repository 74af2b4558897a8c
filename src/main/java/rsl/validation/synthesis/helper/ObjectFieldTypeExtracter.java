package rsl.validation.synthesis.helper;

import java.util.ArrayList;
import java.util.List;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.exceptions.validation.NoObjectFieldFromNormalTypeException;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.types.normalization.NormalType;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;

/**
 * Obtains the type of an object's field from the normal form of the object's type. Within a
 * disjunct the field is typed by the intersection of the types that its object types, its where
 * clause and, for a bare variable, the assumptions of the environment give it; the disjuncts are
 * joined in a union.
 */
public class ObjectFieldTypeExtracter {
    private static final TypeHelper typeHelper = new TypeHelper();

    /**
     * @param variableName the variable whose field is accessed, or null when the object is not a
     *                     bare variable reference
     */
    public static Type extractFieldType(Environment environment, NormalType normalType, Symbol variableName, String field) {
        List<Type> disjunctFieldTypes = new ArrayList<>();
        for (NormalRefinedConjunctionType refinedConjunctionType : ArrayChildTypeExtracter.getRefinedConjunctionTypes(normalType)) {
            List<Type> fieldTypes = new ArrayList<>();
            for (AtomicType atomicType : refinedConjunctionType.getBoundedVariableType().getAtomicTypes()) {
                Type type = TypeHelper.resolveType(atomicType.getType());
                if (type instanceof ObjectType) {
                    addFieldType((ObjectType) type, field, fieldTypes);
                }
            }
            addFieldTypes(refinedConjunctionType.getBoundedVariable(), refinedConjunctionType.getExpression(), field, fieldTypes);
            // Assumptions such as isdefined(x.field), taken in a conditional branch, sit in the
            // environment as refinements whose predicate speaks of the variable.
            if (variableName != null) {
                for (Type assumption : environment.getEntries().values()) {
                    if (assumption instanceof RefinementType
                            && !((RefinementType) assumption).getBoundVariable().equals(variableName)) {
                        addFieldTypes(variableName, ((RefinementType) assumption).getExpression(), field, fieldTypes);
                    }
                }
            }
            if (fieldTypes.isEmpty()) {
                throw new NoObjectFieldFromNormalTypeException(normalType, field);
            }
            disjunctFieldTypes.add(typeHelper.createIntersectionType(fieldTypes));
        }
        return typeHelper.createUnionType(disjunctFieldTypes);
    }

    /**
     * Reads "variable in {field: T}" in the top-level conjunction of the expression, and as the
     * conclusion of an implication, which is how an optional field is typed when it is defined.
     */
    private static void addFieldTypes(Symbol variable, Expression expression, String field, List<Type> fieldTypes) {
        if (expression instanceof Conjunction) {
            for (Expression subExpression : ((Conjunction) expression).getSubExpressions()) {
                addFieldTypes(variable, subExpression, field, fieldTypes);
            }
        } else if (expression instanceof Implication) {
            addFieldTypes(variable, ((Implication) expression).getRight(), field, fieldTypes);
        } else if (expression instanceof InType
                && ((InType) expression).getExpression().equals(new ProgramVariableRef(variable))) {
            Type type = TypeHelper.resolveType(((InType) expression).getType().getType());
            if (type instanceof ObjectType) {
                addFieldType((ObjectType) type, field, fieldTypes);
            }
        }
    }

    private static void addFieldType(ObjectType objectType, String field, List<Type> fieldTypes) {
        if (field.equals(objectType.getPropertyName())) {
            addFieldType(objectType.getPropertyType(), fieldTypes);
        }
    }

    private static void addFieldType(Type fieldType, List<Type> fieldTypes) {
        if (!fieldTypes.contains(fieldType)) {
            fieldTypes.add(fieldType);
        }
    }
}
