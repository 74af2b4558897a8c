/*
 * Exercises the SMT-backed LogicEvaluator from SmtEvaluatorFactory on model generation, model
 * enumeration, semantic subtyping of refinement types and satisfiability of closed quantified
 * expressions. Small static builders create variable references, integer literals, "greater than"
 * relations and integer refinement types, so each test can state its expression compactly.
 * Generated models are not compared with fixed values. assertGeneratedModelSatisfies feeds each
 * model back into ExpressionEvaluator and requires the precondition to evaluate to true, so any
 * model the solver chooses passes if it is correct.
 */
package rsl.smt.z3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.regex.RegexConcatenation;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.entity.regex.atom.RegexAtomMetaCharacter;
import rsl.ast.entity.regex.atom.RegexAtomUnescapedCharacter;
import rsl.ast.entity.regex.metacharacter.RegexNonWhitespace;
import rsl.ast.entity.type.ASTType;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.repository.ResourceRepository;
import rsl.smt.LogicEvaluator;
import rsl.smt.LogicEvaluator.SemanticSubtypeResult;
import rsl.smt.SmtEvaluatorFactory;
import rsl.smt.result.model.ModelGenerationResult;
import rsl.smt.result.model.ModelGenerationResultWithModel;
import rsl.smt.z3.generator.MainGenerator;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.validation.environment.Environment;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class Z3EvaluatorTest {

    private final LogicEvaluator evaluator = SmtEvaluatorFactory.getInstance();

    private static Expression ref(String name) {
        return new ProgramVariableRef(Symbol.symbol(name));
    }

    /**
     * Wraps an int as a literal expression, so that integer(2) can sit on either side of a
     * relation.
     */
    private static Expression integer(int value) {
        return new ValueExpression(new IntegerValue(value));
    }

    /**
     * Builds left > right with a literal on the right, for example n > 3 for greaterThan(ref("n"),
     * 3).
     */
    private static Expression greaterThan(Expression left, int right) {
        return new Relational(Relational.Type.GREATER_THAN, left, integer(right));
    }

    /** x : Integer where x > bound */
    private static Type integerAbove(int bound) {
        // Refinement of Integer over the bound variable x. integerAbove(5) holds for 6, 7 and so
        // on, but not for 5.
        return new RefinementType(Symbol.symbol("x"), IntegerType.DEFAULT, greaterThan(ref("x"), bound));
    }

    /**
     * Passes only if the solver reports SUCCESS and the model it returns makes the precondition
     * true. The cast to ModelGenerationResultWithModel comes after the SUCCESS check, which it
     * relies on.
     */
    private void assertGeneratedModelSatisfies(SymbolTable<Type> environment, Expression precondition) {
        ModelGenerationResult result = evaluator.generateModel(environment, precondition);

        assertEquals(ModelGenerationResult.ResultType.SUCCESS, result.getResultType());
        // Every generated binding is copied into a SymbolTable, the form ExpressionEvaluator reads
        // variables from. The new, empty ResourceRepository supplies no resources.
        SymbolTable<Value> values = new SymbolTable<>();
        ((ModelGenerationResultWithModel) result).getModel().getAllValues().forEach(values::put);
        assertEquals(new BooleanValue(true), new ExpressionEvaluator(values, new ResourceRepository()).evaluate(precondition));
    }

    @Test
    public void generatedModelSatisfiesThePrecondition() {
        SymbolTable<Type> environment = new SymbolTable<>();
        environment.put(Symbol.symbol("n"), IntegerType.DEFAULT);
        environment.put(Symbol.symbol("s"), StringType.DEFAULT);
        // n > 3 && length(s) == 2
        Expression precondition = new Conjunction(greaterThan(ref("n"), 3),
                new Equality(Equality.Type.EQUAL, new Predicate(Predicate.Operation.LENGTH, ref("s")), integer(2)));

        assertGeneratedModelSatisfies(environment, precondition);
    }

    @Test
    public void generatedStringKeepsAPrintableCharacterAndATab() {
        SymbolTable<Type> environment = new SymbolTable<>();
        environment.put(Symbol.symbol("s"), StringType.DEFAULT);
        // matches(/^\S\t$/, s): a character that is not whitespace, then a tab
        Regex pattern = new Regex(true, new RegexConcatenation(new RegexExpression[] {
                new RegexAtomMetaCharacter(new RegexNonWhitespace()), new RegexAtomUnescapedCharacter("\t")}), true);

        // The evaluator re-runs the match on the generated string, so the test fails if the model
        // drops the tab or puts whitespace first.
        assertGeneratedModelSatisfies(environment, new Matches(pattern, ref("s")));
    }

    @Test
    public void aModelAskedToBeIgnoredIsNotGeneratedAgain() {
        SymbolTable<Type> environment = new SymbolTable<>();
        environment.put(Symbol.symbol("n"), IntegerType.DEFAULT);
        // n > 3 && 6 > n holds for 4 and 5 only.
        Z3EvaluatorInstance instance = new MainGenerator().generateModelInstance(environment,
                new Conjunction(greaterThan(ref("n"), 3), new Relational(Relational.Type.GREATER_THAN, integer(6), ref("n"))));

        Set<Value> values = new HashSet<>();
        for (int attempt = 0; attempt < 2; attempt++) {
            // With these arguments each call must exclude the models already returned. Otherwise
            // the same n could come back twice, leaving the set with one element.
            ModelGenerationResult result = instance.generateNextPossibleModel(true, false);
            values.add(((ModelGenerationResultWithModel) result).getModel().getAllValues().get(Symbol.symbol("n")));
        }
        // Two calls and two distinct values prove that both 4 and 5 were found, each exactly once.
        assertEquals(Set.of(new IntegerValue(4), new IntegerValue(5)), values);
        // After 4 and 5 are both excluded, no integer is left between 3 and 6, so a third call
        // reports IMPOSSIBLE.
        assertEquals(ModelGenerationResult.ResultType.IMPOSSIBLE, instance.generateNextPossibleModel(true, false).getResultType());
    }

    @Test
    public void generatedObjectCarriesEveryPropertyOfThePrecondition() {
        SymbolTable<Type> environment = new SymbolTable<>();
        // o : {a: Integer} & {b: Integer}
        environment.put(Symbol.symbol("o"), new TypeHelper().createIntersectionType(EmptyObjectType.DEFAULT,
                new ObjectType("a", IntegerType.DEFAULT), new ObjectType("b", IntegerType.DEFAULT)));
        // o.a > 7 && o.b < 0
        Expression precondition = new Conjunction(greaterThan(new ObjectPropertyAccess(ref("o"), "a"), 7),
                new Relational(Relational.Type.LESS_THAN, new ObjectPropertyAccess(ref("o"), "b"), integer(0)));

        // A model such as o = {a: 8, b: -1} passes, and the test fails if either property is
        // missing from the generated object.
        assertGeneratedModelSatisfies(environment, precondition);
    }

    @Test
    public void unsatisfiablePreconditionIsImpossible() {
        SymbolTable<Type> environment = new SymbolTable<>();
        environment.put(Symbol.symbol("n"), IntegerType.DEFAULT);
        // n > 3 && 2 > n
        Expression precondition = new Conjunction(greaterThan(ref("n"), 3),
                new Relational(Relational.Type.GREATER_THAN, integer(2), ref("n")));

        // No integer is both above 3 and below 2, so the result is IMPOSSIBLE and carries no
        // model.
        assertEquals(ModelGenerationResult.ResultType.IMPOSSIBLE, evaluator.generateModel(environment, precondition).getResultType());
    }

    @Test
    public void refinementSubtypingIsDecidedBothWays() {
        // Every value above 5 is above 0, so the first direction holds. The reverse fails because
        // 1 is above 0 but not above 5.
        assertEquals(SemanticSubtypeResult.IS_SUBTYPE, evaluator.isSemanticallySubtypeOf(new Environment(), integerAbove(5), integerAbove(0)));
        assertEquals(SemanticSubtypeResult.NOT_SUBTYPE, evaluator.isSemanticallySubtypeOf(new Environment(), integerAbove(0), integerAbove(5)));
    }

    @Test
    public void stringLiteralIsNotAnInteger() {
        // Singleton type holding the string value "many" over String. A string value lies outside
        // Integer, so this is not a subtype.
        Type many = new TypeHelper().createSingletonType(new ValueExpression(new StringValue("many")), StringType.DEFAULT);
        assertEquals(SemanticSubtypeResult.NOT_SUBTYPE, evaluator.isSemanticallySubtypeOf(new Environment(), many, IntegerType.DEFAULT));
    }

    @Test
    public void satisfiabilityOfClosedExpressions() {
        // The expressions are closed, so no variable values are supplied.
        Map<Symbol, Value> noValues = new HashMap<>();
        ASTType integerType = new ASTType(IntegerType.DEFAULT);
        // forall i : Integer . i + 1 > i
        Expression valid = new Quantifier(true, Symbol.symbol("i"), integerType,
                new Relational(Relational.Type.GREATER_THAN, new Additive(Additive.Type.ADD, ref("i"), integer(1)), ref("i")));
        // exists i : Integer . i > i
        Expression invalid = new Quantifier(false, Symbol.symbol("i"), integerType,
                new Relational(Relational.Type.GREATER_THAN, ref("i"), ref("i")));

        assertTrue(evaluator.isSatisfiable(valid, noValues));
        assertFalse(evaluator.isSatisfiable(invalid, noValues));
    }
}
