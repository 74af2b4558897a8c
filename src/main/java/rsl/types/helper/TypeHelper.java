/*
 * Builds and inspects types for the rsl type system, encoding most compound types as refinement
 * types: a bound symbol, a base type and a predicate over a reference to that symbol. Union,
 * intersection, negation, singleton, natural, optional-property and conditional types are all
 * built this way, each refinement getting its own Symbol.fresh() symbol. The query methods
 * recognise the shapes these constructors emit, so a change to one side needs a matching change to
 * the other. The static helpers follow TypeVariable chains to the type they point to, and one
 * walks a type tree to clear original EObject pointers from refinement predicates.
 */
package rsl.types.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.entity.type.ASTType;
import rsl.ast.factory.ASTFactory;
import rsl.ast.helper.ASTEntityHelper;
import rsl.normalization.TypeDisjunctiveNormalizer;
import rsl.probes.BinaryExpressionProbe;
import rsl.probes.EqualToProbe;
import rsl.probes.UnitProbe;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.utils.symbolTable.Symbol;
import rsl.values.IntegerValue;
import rsl.values.NullValue;

public class TypeHelper {

    /**
     * Builds a union of two refinements: the then-type restricted by the condition and the
     * else-type restricted by its negation, so for condition c, T and E the result is {x:Any | x
     * in {a:T | c} or x in {b:E | not c}}. Both branch types are cloned before wrapping, and two
     * alternatives always yield a new refinement.
     */
    public Type createConditionalType(Expression ifExpression, Type thenType, Type elseType) {
        RefinementType thenRefinementType =
                new RefinementType(Symbol.fresh(), thenType.clone(), ifExpression);
        RefinementType elseRefinementType =
                new RefinementType(Symbol.fresh(), elseType.clone(), ASTFactory.createNotExpression(ifExpression));

        return createUnionType(thenRefinementType, elseRefinementType);
    }

    public Type createIntersectionType(List<Type> types) {
        return createIntersectionType(AnyType.DEFAULT, types.toArray(new Type[]{}));
    }

    public Type createIntersectionType(Type baseType, List<Type> types) {
        return createIntersectionType(baseType, types.toArray(new Type[]{}));
    }

    /**
     * With a single type, that type comes back unchanged and baseType is ignored; otherwise types
     * A and B over base Any give {x:Any | x in A and x in B}. Each member is wrapped in an ASTType
     * before going into the InType test, and baseType is used as passed, without cloning.
     */
    public Type createIntersectionType(Type baseType, Type... types) {
        if (types.length == 1) {
            return types[0];
        }
        // All the InType tests share this one reference, so every conjunct constrains the same
        // value.
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        Expression[] inTypeTestExpressions = new Expression[types.length];
        int index = 0;
        for (Type type : types) {
            inTypeTestExpressions[index++] = new InType(dummyProgramVariableRef, new ASTType(type));
        }
        return new RefinementType(dummySymbol, baseType, new Conjunction(inTypeTestExpressions));
    }

    /**
     * Integers x with x >= 0; zero is included because the relation is GREATER_OR_EQUAL.
     */
    public Type createNaturalType() {
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        Relational relational =
                new Relational(Relational.Type.GREATER_OR_EQUAL, dummyProgramVariableRef,
                        new ValueExpression(new IntegerValue(0)));
        return new RefinementType(dummySymbol, IntegerType.DEFAULT, relational);
    }

    /**
     * Every value outside the given type: {x:Any | not (x in type)}.
     */
    public Type createNegationType(Type type) {
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        InType inType = new InType(dummyProgramVariableRef, type);
        return new RefinementType(dummySymbol, AnyType.DEFAULT, ASTFactory.createNotExpression(inType));
    }

    /**
     * The singleton {x:Any | x == null}, built through the general singleton path.
     */
    public Type createNullType() {
        return createSingletonType(new ValueExpression(new NullValue()));
    }

    public ObjectType createObjectType(String propertyKey, Type propertyType) {
        return new ObjectType(propertyKey, propertyType);
    }

    /**
     * Object values whose property is either absent or of the given type: {x:EmptyObject |
     * isDefined(x.key) implies x in {key: T}}. An object without the key satisfies the implication
     * outright, while one that has it must match the single-property object type.
     */
    public Type createOptionalObjectType(String propertyKey, Type propertyType) {
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        Expression isDefined =
                ASTFactory.createIsDefined(new ObjectPropertyAccess(dummyProgramVariableRef, propertyKey));
        InType inType = new InType(dummyProgramVariableRef, createObjectType(propertyKey, propertyType));
        return new RefinementType(dummySymbol, rsl.types.EmptyObjectType.DEFAULT,
                new Implication(isDefined, inType));
    }

    /**
     * Uses the caller's expression unchanged as the predicate over Any; the expression is not
     * rewritten to mention the new bound symbol.
     */
    public Type createOkType(Expression expression) {
        Symbol dummySymbol = Symbol.fresh();
        return new RefinementType(dummySymbol, AnyType.DEFAULT, expression);
    }

    public Type createSingletonType(Expression expression) {
        return createSingletonType(expression, AnyType.DEFAULT);
    }

    /**
     * If type is already a refinement {v:... | v == expression}, with the bound variable on the
     * left and an equal expression on the right, it is returned as is rather than nested again.
     * For example, passing {v:Int | v == e} with e returns that object, while passing Int builds
     * {x:Int | x == e} over a clone of Int.
     */
    public Type createSingletonType(Expression expression, Type type) {
        if (type instanceof RefinementType) {
            Symbol boundVariable = ((RefinementType) type).getBoundVariable();
            ProgramVariableRef boundProgramVariable = new ProgramVariableRef(boundVariable);
            Expression typeExpression = ((RefinementType) type).getExpression();
            if (typeExpression instanceof Equality) {
                if (((Equality) typeExpression).getLeft().equals(boundProgramVariable) &&
                        ((Equality) typeExpression).getRight().equals(expression)) {
                    return type;
                }
            }
        }
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        Equality equalityExpression = new Equality(Equality.Type.EQUAL, dummyProgramVariableRef, expression);
        return new RefinementType(dummySymbol, type.clone(), equalityExpression);
    }

    public Type createUnionType(List<? extends Type> types) {
        return createUnionType(types.toArray(new Type[0]));
    }

    /**
     * A single type is returned unchanged; two or more give {x:Any | x in A or x in B ...}.
     * isUnionType and getAllUnionTypeAlternatives look for this exact shape: an AnyType.DEFAULT
     * base and a disjunction made only of InType tests on the bound variable.
     */
    public Type createUnionType(Type... types) {
        if (types.length == 1) {
            return types[0];
        }
        Symbol dummySymbol = Symbol.fresh();
        ProgramVariableRef dummyProgramVariableRef = new ProgramVariableRef(dummySymbol);
        Expression[] inTypeTestExpressions = new Expression[types.length];
        int index = 0;
        for (Type type : types) {
            inTypeTestExpressions[index++] = new InType(dummyProgramVariableRef, type);
        }
        return new RefinementType(dummySymbol, AnyType.DEFAULT, ASTFactory.createDisjunction(inTypeTestExpressions));
    }

    /**
     * Strips nested refinements down to the innermost base, e.g. {x:{y:Int | p} | q} gives Int.
     * TypeVariables are not followed here.
     */
    public Type getLeafType(Type type) {
        if (type instanceof RefinementType) {
            return getLeafType(((RefinementType) type).getType());
        }
        return type;
    }

    /**
     * Looks through TypeVariable chains only, so a refinement whose base is a resource type yields
     * false.
     */
    public static boolean isResourceType(Type type) {
        if (type instanceof TypeVariable) {
            return isResourceType(((TypeVariable) type).getType());
        }
        return type instanceof ResourceType;
    }

    /**
     * The cast throws ClassCastException when the resolved type is not a ResourceType, so callers
     * should check isResourceType first.
     */
    public static ResourceType getResourceType(Type type) {
        return (ResourceType) resolveType(type);
    }

    public static Type resolveType(Type type) {
        if (type instanceof TypeVariable) {
            return resolveType(((TypeVariable) type).getType());
        }
        return type;
    }

    /**
     * True for an EmptyObjectType, reached directly or through TypeVariables, or for a refinement
     * whose disjunctive normal form has exactly one refined conjunction whose first atomic
     * bound-variable type resolves to EmptyObjectType. Normal forms with several disjuncts, or
     * with no atomic types, give false.
     */
    public static boolean isBasedOnEmptyObjectType(Type type) {
        if (type instanceof TypeVariable) {
            return isBasedOnEmptyObjectType(((TypeVariable) type).getType());
        }
        if (type instanceof EmptyObjectType) {
            return true;
        }
        if (type instanceof RefinementType) {
            TypeDisjunctiveNormalizer typeNormalizer = new TypeDisjunctiveNormalizer();
            NormalDisjunctionType normalizedType = typeNormalizer.normalize(type);
            if (normalizedType.getRefinedConjunctionTypes().size() == 1) {
                NormalRefinedConjunctionType firstRefinedConjunctionType =
                        normalizedType.getRefinedConjunctionTypes().get(0);
                if (!firstRefinedConjunctionType.getBoundedVariableType().getAtomicTypes().isEmpty()) {
                    AtomicType firstAtomicType = firstRefinedConjunctionType.getBoundedVariableType().getAtomicTypes().get(0);
                    Type firstAtomicTypeResolved = resolveType(firstAtomicType.getType());
                    return firstAtomicTypeResolved instanceof EmptyObjectType;
                }
            }
        }
        return false;
    }

    /**
     * Matches a refinement predicate that is an Equality with the bound variable on the left, the
     * shape createSingletonType builds; the UnitProbe sets no condition on the right-hand side.
     */
    public boolean isSingletonType(Type type) {
        if (type instanceof RefinementType) {
            RefinementType refinementType = (RefinementType) type;
            Symbol boundedVariable = refinementType.getBoundVariable();
            Expression expression = refinementType.getExpression();
            ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);
            BinaryExpressionProbe probe = new BinaryExpressionProbe(Equality.class,
                    new EqualToProbe(boundedVariableRef), new UnitProbe());
            return probe.matches(expression);
        }
        return false;
    }

    /**
     * Uses the same probe as isSingletonType, then returns the right-hand side of the equality,
     * which is where createSingletonType puts the value.
     */
    public Optional<Expression> getSingletonTypeExpression(Type type) {
        if (type instanceof RefinementType) {
            RefinementType refinementType = (RefinementType) type;
            Symbol boundedVariable = refinementType.getBoundVariable();
            Expression expression = refinementType.getExpression();
            ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);
            BinaryExpressionProbe probe = new BinaryExpressionProbe(Equality.class,
                    new EqualToProbe(boundedVariableRef), new UnitProbe());
            if (probe.matches(expression)) {
                // The cast depends on the probe matching only Equality expressions, since it was
                // built from Equality.class.
                Equality equality = (Equality) expression;
                Expression equalityRight = equality.getRight();
                return Optional.ofNullable(equalityRight);
            }
        }
        return Optional.empty();
    }

    /**
     * The base must equal AnyType.DEFAULT, and every disjunct must be an InType test on the bound
     * variable; one other disjunct makes the result false. A refinement over any other base, such
     * as one built by createConditionalType's branches, is not counted.
     */
    public boolean isUnionType(Type type) {
        if (type instanceof RefinementType) {
            RefinementType refinementType = (RefinementType) type;
            Symbol boundedVariable = refinementType.getBoundVariable();
            Type boundedVariableType = refinementType.getType();
            Expression expression = refinementType.getExpression();
            ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

            if (boundedVariableType.equals(AnyType.DEFAULT) && (expression instanceof Disjunction)) {
                boolean allInConditions = true;
                for (Expression subExpression : ((Disjunction) expression).getSubExpressions()) {
                    if (!(subExpression instanceof InType) || !((InType) subExpression).getLeft().equals(boundedVariableRef)) {
                        allInConditions = false;
                    }
                }
                return allInConditions;
            }
        }
        return false;
    }

    /**
     * Returns the member types of a union built by createUnionType, in disjunct order. Anything
     * that fails the union shape check gives an empty list, the same result as a union with no
     * alternatives.
     */
    public List<Type> getAllUnionTypeAlternatives(Type type) {
        List<Type> alternativeTypes = new ArrayList<>();
        if (type instanceof RefinementType) {
            RefinementType refinementType = (RefinementType) type;
            Symbol boundedVariable = refinementType.getBoundVariable();
            Type boundedVariableType = refinementType.getType();
            Expression expression = refinementType.getExpression();
            ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

            if (boundedVariableType.equals(AnyType.DEFAULT) && (expression instanceof Disjunction)) {
                boolean allInConditions = true;
                Expression[] subExpressions = ((Disjunction) expression).getSubExpressions();
                for (Expression subExpression : subExpressions) {
                    if (!(subExpression instanceof InType) || !((InType) subExpression).getLeft().equals(boundedVariableRef)) {
                        allInConditions = false;
                    }
                }
                // The types are collected only after every disjunct has passed the check, so the
                // InType casts below cannot fail.
                if (allInConditions) {
                    for (Expression subExpression : subExpressions) {
                        InType inType = (InType) subExpression;
                        // InType holds its type as an AST node, so a second getType() reaches the
                        // Type itself.
                        alternativeTypes.add(inType.getType().getType());
                    }
                    return alternativeTypes;
                }
            }
        }
        return alternativeTypes;
    }

    /**
     * Walks array child types, object property types, refinement bases and the targets of
     * TypeVariables, and clears the pointers in each refinement predicate through ASTEntityHelper.
     * Other types are left as they are.
     */
    public static void deleteAllOriginalEObjectsPointers(Type type) {
        if (type instanceof ArrayType) {
            deleteAllOriginalEObjectsPointers(((ArrayType)type).getChildType());
        } else if (type instanceof ObjectType) {
            deleteAllOriginalEObjectsPointers(((ObjectType) type).getPropertyType());
        } else if (type instanceof RefinementType) {
            RefinementType refinementType = (RefinementType) type;
            deleteAllOriginalEObjectsPointers(refinementType.getType());
            ASTEntityHelper.removeAllOriginalEObjectsPointers(refinementType.getExpression());
        } else if (type instanceof TypeVariable) {
            deleteAllOriginalEObjectsPointers(((TypeVariable)type).getType());
        }
    }
}
