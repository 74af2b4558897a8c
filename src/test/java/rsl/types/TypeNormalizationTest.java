/*
 * Checks how TypeDisjunctiveNormalizer turns types built by TypeHelper into a disjunction of
 * branches. Each branch lists atomic types and carries one condition over one bound variable.
 * Further tests cover Environment rejecting types that name undeclared types, type equality,
 * cloning and printing, and how TypeHelper recognises singleton types by the exact shape of their
 * refinement. The atomicTypes helper flattens a normal form into per-branch lists of atomic types,
 * so a whole shape can be compared in one assertEquals.
 */
package rsl.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.normalization.TypeDisjunctiveNormalizer;
import rsl.types.helper.TypeHelper;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;

/**
 * Normal forms of the types TypeHelper builds, well-formedness, and the shapes types are
 * recognised and printed by.
 */
class TypeNormalizationTest {

    private final TypeHelper typeHelper = new TypeHelper();
    private final TypeDisjunctiveNormalizer normalizer = new TypeDisjunctiveNormalizer();

    /**
     * For example, Integer | String normalises to [[Integer], [String]], one inner list per
     * branch.
     */
    private static List<List<Type>> atomicTypes(NormalDisjunctionType normalType) {
        return normalType.getRefinedConjunctionTypes().stream()
                .map(branch -> branch.getBoundedVariableType().getAtomicTypes().stream()
                        .map(AtomicType::getType).collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    private static Expression integer(int value) {
        return new ValueExpression(new IntegerValue(value));
    }

    @Test
    void unionsSplitIntoBranchesAndIntersectionsMergeIntoOne() {
        Type union = typeHelper.createUnionType(IntegerType.DEFAULT, StringType.DEFAULT);
        NormalDisjunctionType normalUnion = normalizer.normalize(union);
        // The union splits into one branch per alternative, in the order they were given.
        assertEquals(Arrays.asList(Arrays.asList(IntegerType.DEFAULT), Arrays.asList(StringType.DEFAULT)),
                atomicTypes(normalUnion));
        for (NormalRefinedConjunctionType branch : normalUnion.getRefinedConjunctionTypes()) {
            // Branches that come from no refinement carry the literal true as their condition.
            assertEquals(new ValueExpression(new BooleanValue(true)), branch.getExpression());
        }

        ObjectType a = new ObjectType("a", IntegerType.DEFAULT);
        ObjectType b = new ObjectType("b", StringType.DEFAULT);
        Type record = typeHelper.createIntersectionType(EmptyObjectType.DEFAULT, Arrays.asList(a, b));
        // An intersection stays a single branch whose atomic types are the empty object and both
        // property types, in that order.
        assertEquals(Arrays.asList(Arrays.asList(EmptyObjectType.DEFAULT, a, b)), atomicTypes(normalizer.normalize(record)));

        // A type variable is seen through to the record it names. A union that mixes in Integer
        // does not count as based on the empty object.
        assertTrue(TypeHelper.isBasedOnEmptyObjectType(new TypeVariable(Symbol.symbol("Record"), record)));
        assertFalse(TypeHelper.isBasedOnEmptyObjectType(typeHelper.createUnionType(EmptyObjectType.DEFAULT, IntegerType.DEFAULT)));
    }

    @Test
    void nestedRefinementsShareOneBoundVariable() {
        // x : Positive where x < 10 || x > 100, with Positive = {y : integer | y > 0}
        Symbol y = Symbol.symbol("y");
        Type positive = new RefinementType(y, IntegerType.DEFAULT,
                new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(y), integer(0)));
        Symbol x = Symbol.symbol("x");
        Expression small = new Relational(Relational.Type.LESS_THAN, new ProgramVariableRef(x), integer(10));
        Expression big = new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(x), integer(100));
        // x refines the named Positive type, whose own condition is over y, and adds a disjunction
        // of its own.
        Type type = new RefinementType(x, new TypeVariable(Symbol.symbol("Positive"), positive), new Disjunction(small, big));

        NormalDisjunctionType normalType = normalizer.normalize(type);

        // The disjunction splits the type into two Integer branches, while the Positive name is
        // resolved away to its base.
        assertEquals(Arrays.asList(Arrays.asList(IntegerType.DEFAULT), Arrays.asList(IntegerType.DEFAULT)), atomicTypes(normalType));
        // Positive's condition is rewritten from y > 0 to x > 0, so both conditions speak of the
        // single bound variable x.
        Expression xPositive = new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(x), integer(0));
        List<NormalRefinedConjunctionType> branches = normalType.getRefinedConjunctionTypes();
        assertEquals(x, branches.get(0).getBoundedVariable());
        // Each branch conjoins the inherited x > 0 first, then its own alternative.
        assertEquals(new Conjunction(xPositive, small), branches.get(0).getExpression());
        assertEquals(new Conjunction(xPositive, big), branches.get(1).getExpression());
    }

    @Test
    void typesNamingNoDeclaredTypeAreNotWellFormed() {
        Environment environment = new Environment();
        // A type variable with no definition stands for a name that no declaration backs.
        Type missing = new TypeVariable(Symbol.symbol("Missing"), null);

        // The undefined name is found even when nested inside an array element's object property,
        // and put reports the type as not well formed.
        assertEquals(Environment.PutResultType.ERROR_TYPE_NOT_WELL_FORMED,
                environment.put(Symbol.symbol("v"), new ArrayType(new ObjectType("a", missing)), null));
        // A type variable that carries its definition is accepted.
        assertEquals(Environment.PutResultType.SUCCESS,
                environment.put(Symbol.symbol("w"), new ObjectType("a", new TypeVariable(Symbol.symbol("Id"), IntegerType.DEFAULT)), null));
        // The unnamed resource type is well formed even in an empty environment.
        assertTrue(ResourceType.DEFAULT.isWellFormed(environment, null));
    }

    @Test
    void typesCompareByContentAndPrintAsWritten() {
        // Resource types are equal when built from equal names. A named one differs from the
        // unnamed default.
        assertEquals(new ResourceType(Symbol.symbol("User")), new ResourceType(Symbol.symbol("User")));
        assertFalse(new ResourceType(Symbol.symbol("User")).equals(ResourceType.DEFAULT));

        ObjectType tags = new ObjectType("tags", new ArrayType(new TypeVariable(Symbol.symbol("Tag"), StringType.DEFAULT)));
        // The clone is a distinct object that is equal in content to the original.
        Type copy = tags.clone();
        assertNotSame(tags, copy);
        assertEquals(tags, copy);
        // Printing keeps the type variable's name Tag rather than its String definition.
        assertEquals("{tags: Tag[]}", tags.toString());
    }

    @Test
    void singletonTypesAreRecognisedByTheirEqualityPattern() {
        Expression five = integer(5);
        Type singleton = typeHelper.createSingletonType(five);
        // A type made by createSingletonType is recognised, and its expression can be recovered
        // intact.
        assertTrue(typeHelper.isSingletonType(singleton));
        assertEquals(Optional.of(five), typeHelper.getSingletonTypeExpression(singleton));
        // Singleton types print as the value in brackets.
        assertEquals("[5]", singleton.toString());

        // The natural type is a refinement too, but its condition is not the equality that marks a
        // singleton.
        assertFalse(typeHelper.isSingletonType(typeHelper.createNaturalType()));
        Symbol v = Symbol.symbol("v");
        Type reversed = new RefinementType(v, AnyType.DEFAULT,
                new Equality(Equality.Type.EQUAL, five, new ProgramVariableRef(v)));
        // The same equality with the variable on the right is not recognised, so recognition
        // depends on the variable standing on the left.
        assertFalse(typeHelper.isSingletonType(reversed));
    }
}
