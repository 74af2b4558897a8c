/*
 * Tests subtyping at two levels. SyntacticSubtypingRule answers IS, NOT or NOT_SURE from type
 * structure alone. GeneralSubtypingRule, built with a default configuration and statistics, can
 * also reach the SMT solver, turning NOT_SURE cases into definite answers. Native libraries are
 * loaded once before all tests, since general checks may call the solver. Builders make integer
 * refinement types with fresh bound variables. Further tests check that semantic answers depend on
 * the environment's variable types, that EnvironmentSimplifier keeps only entries reachable from
 * the compared types, that the semantic cache matches requests equal up to bound variable names,
 * and that ExpressionComparator compares under given variable tables.
 */
package rsl.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.comparator.ExpressionComparator;
import rsl.comparator.TypeComparator;
import rsl.smt.SmtEvaluatorFactory;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;
import rsl.validation.subtyping.GeneralSubtypingRule;
import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.subtyping.environment.simplifier.EnvironmentSimplifier;
import rsl.validation.subtyping.semantic.SemanticSubtypingRequest;
import rsl.validation.subtyping.semantic.cache.SimpleSemanticSubtypingCache;
import rsl.validation.subtyping.syntactic.SyntacticSubtypingRule;
import rsl.values.IntegerValue;

/**
 * The subtyping rules that type checking rests on: syntactic subtyping decides by shape, and what it
 * cannot decide goes through GeneralSubtypingRule to semantic subtyping (Z3).
 */
public class SubtypingTest {
    private static final SubtypingCheckResult IS = SubtypingCheckResult.IS_SUBTYPE;
    private static final SubtypingCheckResult NOT = SubtypingCheckResult.NOT_SUBTYPE;
    private static final SubtypingCheckResult NOT_SURE = SubtypingCheckResult.NOT_SURE;

    private final TypeHelper typeHelper = new TypeHelper();

    @BeforeAll
    public static void loadNativeLibraries() throws IOException {
        // Runs once, before any general check might reach the solver.
        SmtEvaluatorFactory.loadNativeLibraries();
    }

    private static SubtypingCheckResult syntactic(Environment environment, Type type1, Type type2) {
        return new SyntacticSubtypingRule().isSubtypeOf(environment, type1, type2);
    }

    /**
     * A new rule with default configuration and statistics per call, so no state carries over
     * between assertions.
     */
    private static SubtypingCheckResult general(Environment environment, Type type1, Type type2) {
        return new GeneralSubtypingRule(new ValidationConfiguration(), new ValidationStatistics())
                .isSubtypeOf(environment, type1, type2);
    }

    /** {v : Integer | v > bound} */
    private static Type integerAbove(int bound) {
        // Each call uses a fresh bound variable, so two types from this helper are equal only up
        // to renaming. The cache test depends on this.
        Symbol v = Symbol.fresh();
        return new RefinementType(v, IntegerType.DEFAULT, new Relational(Relational.Type.GREATER_THAN,
                new ProgramVariableRef(v), new ValueExpression(new IntegerValue(bound))));
    }

    private static Type integerEqualTo(Expression expression) {
        Symbol v = Symbol.fresh();
        // {v : Integer | v == expression}, whose values follow those of expression.
        return new RefinementType(v, IntegerType.DEFAULT,
                new Equality(Equality.Type.EQUAL, new ProgramVariableRef(v), expression));
    }

    @Test
    public void syntacticSubtypingDecidesObjectAndResourceTypesByShape() {
        Environment environment = new Environment();
        // A property of type Integer fits the same property typed Any.
        assertEquals(IS, syntactic(environment,
                new ObjectType("a", IntegerType.DEFAULT), new ObjectType("a", AnyType.DEFAULT)));
        // Differently named properties are decided NOT by shape alone.
        assertEquals(NOT, syntactic(environment,
                new ObjectType("a", IntegerType.DEFAULT), new ObjectType("b", IntegerType.DEFAULT)));
        // A named resource is a subtype of the unnamed default resource type.
        assertEquals(IS, syntactic(environment,
                new ResourceType(Symbol.symbol("User")), ResourceType.DEFAULT));
        // Two differently named resources are left undecided for the semantic level.
        assertEquals(NOT_SURE, syntactic(environment,
                new ResourceType(Symbol.symbol("User")), new ResourceType(Symbol.symbol("Order"))));
    }

    @Test
    public void syntacticSubtypingReadsTheAtomsOfRefinementsAndIntersections() {
        Environment environment = new Environment();
        Type record = typeHelper.createIntersectionType(EmptyObjectType.DEFAULT,
                new ObjectType("a", IntegerType.DEFAULT), new ObjectType("b", StringType.DEFAULT));
        // The intersection contains b: String, so it is a subtype of that single-property object.
        assertEquals(IS, syntactic(environment, record, new ObjectType("b", StringType.DEFAULT)));
        assertEquals(IS, syntactic(environment, integerAbove(5), IntegerType.DEFAULT));
        // The base type Integer is read through the refinement, which settles the Integer case.
        // Against String the answer is only NOT_SURE, not NOT.
        assertEquals(NOT_SURE, syntactic(environment, integerAbove(5), StringType.DEFAULT));
    }

    @Test
    public void unionIsNotASubtypeOfOneOfItsAlternatives() {
        Environment environment = new Environment();
        Type union = typeHelper.createUnionType(IntegerType.DEFAULT, StringType.DEFAULT);
        // One alternative being an Integer says nothing about the other's values.
        assertEquals(NOT_SURE, syntactic(environment, union, IntegerType.DEFAULT));
        // The general rule settles NOT, because the String alternative has values outside Integer.
        assertEquals(NOT, general(environment, union, IntegerType.DEFAULT));
        // The order of alternatives does not matter: each side's values lie within the other.
        assertEquals(IS, general(environment, union, typeHelper.createUnionType(StringType.DEFAULT, IntegerType.DEFAULT)));
    }

    @Test
    public void semanticSubtypingDecidesWhatTheShapeCannot() {
        Environment environment = new Environment();
        assertEquals(IS, general(environment, integerAbove(5), integerAbove(0)));
        // 1 is above 0 but not above 5, so the reverse direction fails.
        assertEquals(NOT, general(environment, integerAbove(0), integerAbove(5)));

        assertEquals(NOT_SURE, syntactic(environment,
                new ObjectType("a", StringType.DEFAULT), new ObjectType("a", IntegerType.DEFAULT)));
        // String and Integer property types share no values, which the semantic level turns into a
        // definite NOT.
        assertEquals(NOT, general(environment,
                new ObjectType("a", StringType.DEFAULT), new ObjectType("a", IntegerType.DEFAULT)));

        // Even identical array types are not settled by shape, yet the general rule answers IS.
        assertEquals(NOT_SURE, syntactic(environment, new ArrayType(IntegerType.DEFAULT), new ArrayType(IntegerType.DEFAULT)));
        assertEquals(IS, general(environment, new ArrayType(IntegerType.DEFAULT), new ArrayType(IntegerType.DEFAULT)));
    }

    @Test
    public void semanticSubtypingUsesTheEnvironment() {
        Symbol x = Symbol.symbol("x");
        // The values of this type are whatever x holds, so the answer depends on x's type in the
        // environment.
        Type equalToX = integerEqualTo(new ProgramVariableRef(x));

        Environment environment = new Environment();
        environment.putUnsafe(x, integerAbove(3));
        // x > 3 gives v = x > 0, so this is a subtype.
        assertEquals(IS, general(environment, equalToX, integerAbove(0)));

        Environment wider = new Environment();
        wider.putUnsafe(x, integerAbove(-3));
        // With x > -3, x = -2 is allowed, and v = -2 is not above 0.
        assertEquals(NOT, general(wider, equalToX, integerAbove(0)));
    }

    @Test
    public void environmentSimplifierKeepsOnlyEntriesLinkedToTheTypes() {
        Symbol x = Symbol.symbol("x");
        Symbol y = Symbol.symbol("y");
        Symbol z = Symbol.symbol("z");
        Environment environment = new Environment();
        // x's refinement refers to y, so y is reachable through x.
        environment.putUnsafe(x, integerEqualTo(new ProgramVariableRef(y)));
        environment.putUnsafe(y, IntegerType.DEFAULT);
        environment.putUnsafe(z, StringType.DEFAULT);

        Environment simplified = new EnvironmentSimplifier().simplify(environment,
                integerEqualTo(new ProgramVariableRef(x)), IntegerType.DEFAULT);

        // The compared type refers to x, which pulls in y. Nothing refers to z, so z is dropped.
        assertEquals(Set.of(x, y), simplified.getEntries().keySet());
    }

    @Test
    public void semanticSubtypingCacheFindsAnEqualRequest() {
        Symbol x = Symbol.symbol("cached");
        Environment environment = new Environment();
        environment.putUnsafe(x, IntegerType.DEFAULT);
        SimpleSemanticSubtypingCache cache = new SimpleSemanticSubtypingCache();
        // Stores NOT as the answer for this request.
        cache.persist(new SemanticSubtypingRequest(environment, integerAbove(7), integerEqualTo(new ProgramVariableRef(x))), NOT);

        // Equal up to the names of the bound variables, and looked up with no result.
        Environment sameEnvironment = (Environment) environment.clone();
        assertEquals(NOT, cache.get(
                new SemanticSubtypingRequest(sameEnvironment, integerAbove(7), integerEqualTo(new ProgramVariableRef(x)))));
        // A request with bound 8 matches nothing stored, and a miss is reported as NOT_SURE.
        assertEquals(NOT_SURE, cache.get(
                new SemanticSubtypingRequest(sameEnvironment, integerAbove(8), integerEqualTo(new ProgramVariableRef(x)))));
    }

    @Test
    public void comparedExpressionsReadTheirVariablesInTheTablesGiven() {
        Symbol z = Symbol.symbol("z");
        Symbol x = Symbol.symbol("x");
        Symbol v = Symbol.symbol("v");
        SymbolTable<Type> variableTypes = new SymbolTable<>();
        variableTypes.put(z, IntegerType.DEFAULT);
        // x : {v : Integer | v > z}
        variableTypes.put(x, new RefinementType(v, IntegerType.DEFAULT,
                new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(v), new ProgramVariableRef(z))));
        Expression xAboveOne = new Relational(Relational.Type.GREATER_THAN, new ProgramVariableRef(x), new ValueExpression(new IntegerValue(1)));

        // The same expression is compared with itself, with the variable table and a clone given
        // for the two sides. The type of x refers to z, which both tables bind.
        assertTrue(new ExpressionComparator(new TypeComparator())
                .equals(xAboveOne, xAboveOne, variableTypes, variableTypes.clone(), new HashMap<>()));
    }
}
