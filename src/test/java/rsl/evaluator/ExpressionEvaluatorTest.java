/*
 * Checks ExpressionEvaluator on hand-built ASTs. It covers arithmetic, comparisons, boolean
 * operators, property and element access, predicates, regex matches, type membership, quantifiers,
 * resource relations and URI template expansion. JUnit makes a new instance for each test method,
 * so each test fills its own variables and repository. eval then builds a fresh evaluator over
 * them on every call, so whatever was put in before a call is visible to it. Other tests call
 * InTypeEvaluator and UriTemplateExpander directly, and one passes a custom handler set that
 * changes how ResourceCreated is answered.
 */
package rsl.evaluator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Equivalence;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.regex.RegexConcatenation;
import rsl.ast.entity.regex.RegexExpression;
import rsl.ast.entity.regex.atom.RegexAtomCharacterSet;
import rsl.ast.entity.regex.atom.RegexAtomEscapedCharacter;
import rsl.ast.entity.regex.atom.RegexAtomMetaCharacter;
import rsl.ast.entity.regex.atom.RegexAtomUnescapedCharacter;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtom;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtomCharacter;
import rsl.ast.entity.regex.metacharacter.RegexAnyDigit;
import rsl.ast.entity.regex.term.quantifier.RegexKleenePlus;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateExpression;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.entity.uritemplate.UriTemplateVarSpec;
import rsl.ast.factory.ASTFactory;
import rsl.entities.Representation;
import rsl.entities.Resource;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.evaluator.expression.handlers.ExpressionEvaluatorHandler;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.mime.MimeType;
import rsl.repository.ResourceRepository;
import rsl.types.BooleanType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.uri.template.UriTemplateExpander;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.ArrayValue;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.ObjectValue;
import rsl.values.StringValue;
import rsl.values.UndefinedValue;
import rsl.values.UriValue;
import rsl.values.Value;

class ExpressionEvaluatorTest {

    /**
     * Expected boolean results; the assertions rely on BooleanValue equality to compare them with
     * what the evaluator returns.
     */
    private static final BooleanValue TRUE = new BooleanValue(true);
    private static final BooleanValue FALSE = new BooleanValue(false);

    /**
     * Variable bindings read by every evaluator that eval creates in this test instance.
     */
    private final SymbolTable<Value> variables = new SymbolTable<>();
    /**
     * Resources that quantifiers over resource types range over.
     */
    private final ResourceRepository repository = new ResourceRepository();

    private static Expression val(Value value) {
        return new ValueExpression(value);
    }

    private static Expression num(int value) {
        return val(new IntegerValue(value));
    }

    private static Expression str(String value) {
        return val(new StringValue(value));
    }

    private static Expression ref(String name) {
        return new ProgramVariableRef(Symbol.symbol(name));
    }

    private static Expression eq(Expression left, Expression right) {
        return new Equality(Equality.Type.EQUAL, left, right);
    }

    private static Expression gt(Expression left, Expression right) {
        return new Relational(Relational.Type.GREATER_THAN, left, right);
    }

    /**
     * A new evaluator per call, so it always sees the current contents of variables and
     * repository.
     */
    private Value eval(Expression expression) {
        return new ExpressionEvaluator(variables, repository).evaluate(expression);
    }

    /** {v : Integer | v > 0} */
    private static Type positive() {
        // A new instance on each call; v is the refinement's own bound symbol, independent of any
        // test variable.
        return new RefinementType(Symbol.symbol("v"), IntegerType.DEFAULT, gt(ref("v"), num(0)));
    }

    /**
     * Arguments alternate key and value, e.g. object("a", v) gives {a: v}. An odd count runs past
     * the end of the array, and a non-String key fails the cast.
     */
    private static ObjectValue object(Object... keysAndValues) {
        ObjectValue object = new ObjectValue();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty((String) keysAndValues[i], (Value) keysAndValues[i + 1]);
        }
        return object;
    }

    @Test
    void evaluatesArithmeticComparisonsBooleanOperatorsAndConditionals() {
        // x = 2 holds for every expression in this test.
        variables.put(Symbol.symbol("x"), new IntegerValue(2));
        // (x + 2) * 3 - 1 == 11, 11 > 10
        Expression arithmetic = new Additive(Additive.Type.SUBTRACT,
                new Multiplicative(Multiplicative.Type.MULTIPLY, new Additive(Additive.Type.ADD, ref("x"), num(2)), num(3)),
                num(1));
        // Trace: (2 + 2) * 3 - 1 = 11.
        assertEquals(new IntegerValue(11), eval(arithmetic));
        assertEquals(TRUE, eval(gt(arithmetic, num(10))));
        // 11 <= 10 is false.
        assertEquals(FALSE, eval(new Relational(Relational.Type.LESS_OR_EQUAL, arithmetic, num(10))));
        // The integer 2 and the string "2" count as different, so not-equal yields true.
        assertEquals(TRUE, eval(new Equality(Equality.Type.NOT_EQUAL, ref("x"), str("2"))));

        assertEquals(FALSE, eval(new Conjunction(eq(ref("x"), num(2)), val(FALSE))));
        assertEquals(TRUE, eval(new Disjunction(val(FALSE), eq(ref("x"), num(2)))));
        // not true is false, and false <=> false is true.
        assertEquals(TRUE, eval(new Equivalence(val(FALSE), new Unary(Unary.Type.NOT, val(TRUE)))));
        // A false premise short-circuits: the undeclared variable on the right is never read.
        assertEquals(TRUE, eval(new Implication(val(FALSE), ref("undeclared"))));
        // With a true premise the right side is read, and the undeclared variable raises a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> eval(new Implication(val(TRUE), ref("undeclared"))));

        // x = 2 is greater than 1, so the then branch "big" is chosen.
        assertEquals(new StringValue("big"), eval(new Conditional(gt(ref("x"), num(1)), str("big"), str("small"))));
        // The two strings are joined in order, with nothing between them.
        assertEquals(new StringValue("ab"), eval(new StringConcatenation(str("a"), str("b"))));
    }

    @Test
    void accessesPropertiesAndArrayElements() {
        // o = {a: [1, 2]}.
        variables.put(Symbol.symbol("o"), object("a", new ArrayValue(new IntegerValue(1), new IntegerValue(2))));
        Expression array = new ObjectPropertyAccess(ref("o"), "a");

        // Indexes start at zero, so index 1 reads the second element, 2.
        assertEquals(new IntegerValue(2), eval(new ArrayElementAccess(array, num(1))));
        // A missing property yields UndefinedValue instead of an error, while index 2, one past
        // the end of [1, 2], throws.
        assertEquals(new UndefinedValue(), eval(new ObjectPropertyAccess(ref("o"), "missing")));
        assertThrows(RuntimeException.class, () -> eval(new ArrayElementAccess(array, num(2))));

        Map<String, Expression> literal = new LinkedHashMap<>();
        // The elements of a literal are evaluated, so ref("o") inside the array becomes o's object
        // value.
        literal.put("k", new ArrayValueExpression(new Expression[] {num(1), ref("o")}));
        assertEquals(object("k", new ArrayValue(new IntegerValue(1), eval(ref("o")))),
                eval(new ObjectValueExpression(literal)));
    }

    @Test
    void evaluatesPredicatesMatchesAndInType() {
        // o = {a: "abc"}.
        variables.put(Symbol.symbol("o"), object("a", new StringValue("abc")));
        Expression string = new ObjectPropertyAccess(ref("o"), "a");
        Expression array = new ArrayValueExpression(new Expression[] {num(1), num(2)});

        // LENGTH counts characters of a string (3 for "abc") and elements of an array (2).
        assertEquals(new IntegerValue(3), eval(new Predicate(Predicate.Operation.LENGTH, string)));
        assertEquals(new IntegerValue(2), eval(new Predicate(Predicate.Operation.LENGTH, array)));
        assertEquals(TRUE, eval(new Predicate(Predicate.Operation.CONTAINS, array, num(2))));
        assertEquals(FALSE, eval(new Predicate(Predicate.Operation.CONTAINS, array, num(3))));
        // isDefined is true for the existing property a and false for the absent b.
        assertEquals(TRUE, eval(ASTFactory.createIsDefined(string)));
        assertEquals(FALSE, eval(ASTFactory.createIsDefined(new ObjectPropertyAccess(ref("o"), "b"))));

        // ^\d+$ is anchored on both sides; unanchored "b" may occur anywhere.
        Regex digits = new Regex(true, new RegexConcatenation(new RegexExpression[] {
                new RegexKleenePlus(new RegexAtomMetaCharacter(new RegexAnyDigit()))}), true);
        // "12a" fails because the end anchor leaves no room for the trailing letter.
        assertEquals(TRUE, eval(new Matches(digits, str("123"))));
        assertEquals(FALSE, eval(new Matches(digits, str("12a"))));
        // Without a start anchor, "b" is found inside "abc"; with one, the match must begin at 'a'
        // and fails.
        assertEquals(TRUE, eval(new Matches(new Regex(false, new RegexAtomUnescapedCharacter("b"), false), string)));
        assertEquals(FALSE, eval(new Matches(new Regex(true, new RegexAtomUnescapedCharacter("b"), false), string)));
        // [a-c]\. : a range in a set, and an escaped character that stands for itself.
        Regex setThenDot = new Regex(true, new RegexConcatenation(new RegexExpression[] {
                new RegexAtomCharacterSet(false, new RegexCharacterSetAtom[] {new RegexCharacterSetAtomCharacter("a-c")}),
                new RegexAtomEscapedCharacter('.')}), true);
        // 'b' falls in the range a-c and '.' matches the escaped dot; "bx" fails because 'x' is
        // not a dot.
        assertEquals(TRUE, eval(new Matches(setThenDot, str("b."))));
        assertEquals(FALSE, eval(new Matches(setThenDot, str("bx"))));

        // 4 satisfies v > 0 and -4 does not.
        assertEquals(TRUE, eval(new InType(num(4), positive())));
        assertEquals(FALSE, eval(new InType(num(-4), positive())));
    }

    @Test
    void evaluatesQuantifiersByEnumeration() {
        Symbol b = Symbol.symbol("b");
        // Booleans are enumerated: forall b . b fails on false; exists b . b holds on true.
        assertEquals(FALSE, eval(new Quantifier(true, b, new ASTType(BooleanType.DEFAULT), ref("b"))));
        assertEquals(TRUE, eval(new Quantifier(false, b, new ASTType(BooleanType.DEFAULT), ref("b"))));
        // Only values of the refined type are bound: {b : Boolean | b == true}.
        Type onlyTrue = new RefinementType(b, BooleanType.DEFAULT, eq(ref("b"), val(TRUE)));
        // The refinement leaves only true to range over, so forall b . b now holds.
        assertEquals(TRUE, eval(new Quantifier(true, b, new ASTType(onlyTrue), ref("b"))));

        // Resource types range over the repository's resources of that type.
        ResourceType type = new ResourceType(Symbol.symbol("R"));
        // Two resources of type R with ids 1 and 2, and one of another type with id 9.
        repository.addResource(new Resource(type, 1));
        repository.addResource(new Resource(type, 2));
        repository.addResource(new Resource(new ResourceType(Symbol.symbol("Other")), 9));
        Symbol r = Symbol.symbol("r");
        Expression id = new Predicate(Predicate.Operation.RESOURCEID, ref("r"));
        // Both ids 1 and 2 are below 3, so forall holds; id 9 belongs to Other and is never bound
        // to r, so exists fails.
        assertEquals(TRUE, eval(new Quantifier(true, r, new ASTType(type), new Relational(Relational.Type.LESS_THAN, id, num(3)))));
        assertEquals(FALSE, eval(new Quantifier(false, r, new ASTType(type), eq(id, num(9)))));
    }

    @Test
    void evaluatesResourceRelationsAndExpand() throws Exception {
        // The resource has one identifier and one representation at that URI whose value is 7.
        Resource resource = new Resource(new ResourceType(Symbol.symbol("R")), 1);
        resource.addIdentifier(new URI("http://host/r/1"));
        resource.addRepresentation(new Representation(new URI("http://host/r/1"), MimeType.HTTP_HEADER_FIELD_VALUE,
                new IntegerValue(7)));
        variables.put(Symbol.symbol("r"), new rsl.values.ResourceValue(resource));

        // 7 is a representation of r and 8 is not.
        assertEquals(TRUE, eval(new RepresentationOf(num(7), ref("r"))));
        assertEquals(FALSE, eval(new RepresentationOf(num(8), ref("r"))));
        // The string is compared with the resource's identifier; a different path gives false.
        assertEquals(TRUE, eval(new ResourceIdOf(str("http://host/r/1"), ref("r"))));
        assertEquals(FALSE, eval(new ResourceIdOf(str("http://host/r/2"), ref("r"))));

        // The template reads users/{id}{?q}.
        UriTemplate template = new UriTemplate(new UriTemplateFragment[] {
                new UriTemplateLiteral("users/"),
                new UriTemplateExpression(null, new UriTemplateVarSpec[] {new UriTemplateVarSpec("id", null)}),
                new UriTemplateExpression("?", new UriTemplateVarSpec[] {new UriTemplateVarSpec("q", null)})});
        Map<String, Expression> dictionary = new LinkedHashMap<>();
        dictionary.put("id", num(5));
        dictionary.put("q", str("a b"));
        // id fills the path and q becomes a query parameter with its space encoded as %20; the
        // expected URI starts with a slash that the literal lacks.
        assertEquals(new UriValue("/users/5?q=a%20b"), eval(new Expand(template, new ObjectValueExpression(dictionary))));
    }

    /** A handler that says no resource was created; it must be tried before the stub that says yes. */
    private static class NeverCreatedHandler implements ExpressionEvaluatorHandler {
        @Override
        public boolean canHandle(Class<? extends Expression> expressionClass) {
            // Matches only the exact ResourceCreated class; subclasses are not claimed.
            return expressionClass == ResourceCreated.class;
        }

        @Override
        public Optional<Value> handle(Expression expression, ExpressionEvaluator evaluator,
                                      SymbolTable<Value> variableValues, ResourceRepository repository) {
            // Answers false for any expression it is given.
            return Optional.of(new BooleanValue(false));
        }
    }

    @Test
    void resourceCreatedUsesTheStubUnlessACustomHandlerAnswers() {
        // Asks whether a resource of type R was created at this URI, with an empty array as the
        // third operand.
        Expression created = new ResourceCreated(str("http://host/r/1"),
                new ASTType(new ResourceType(Symbol.symbol("R"))), new ArrayValueExpression(new Expression[0]));
        // With the default handlers the answer is true.
        assertEquals(TRUE, eval(created));

        TreeSet<ExpressionEvaluatorHandler> handlers = new TreeSet<>();
        handlers.add(new NeverCreatedHandler());
        // Given only the custom handler, the evaluator answers false, so the handler's answer
        // replaces the default one.
        assertEquals(FALSE, new ExpressionEvaluator(variables, repository, handlers, new java.util.ArrayList<>())
                .evaluate(created));
    }

    @Test
    void inTypeEvaluatorAnswersBothWaysForRefinementAndObjectTypes() {
        InTypeEvaluator inType = new InTypeEvaluator();
        ExpressionEvaluator evaluator = new ExpressionEvaluator(variables, repository);

        // 5 satisfies v > 0 and -5 does not.
        assertEquals(TRUE, inType.evaluate(new IntegerValue(5), positive(), evaluator));
        assertEquals(FALSE, inType.evaluate(new IntegerValue(-5), positive(), evaluator));
        // A string is not an integer, so the answer is false rather than an error.
        assertEquals(FALSE, inType.evaluate(new StringValue("5"), positive(), evaluator));

        // An object type that requires a property a of the positive refinement type.
        Type hasPositiveA = new ObjectType("a", positive());
        // An extra property b is allowed, a = 0 fails the refinement, and an object without a
        // fails as well.
        assertEquals(TRUE, inType.evaluate(object("a", new IntegerValue(1), "b", new StringValue("x")), hasPositiveA, evaluator));
        assertEquals(FALSE, inType.evaluate(object("a", new IntegerValue(0)), hasPositiveA, evaluator));
        assertEquals(FALSE, inType.evaluate(object("b", new IntegerValue(1)), hasPositiveA, evaluator));
    }

    @Test
    void uriTemplateExpanderFillsVariablesAndQueryFromAnObjectValue() {
        // limit is undefined and is expected to be left out of the query.
        ObjectValue values = object("id", new IntegerValue(7), "q", new StringValue("x"), "limit", new UndefinedValue());
        // Trace: {id} becomes 7 and {?q,limit} becomes ?q=x, giving /items/7?q=x.
        assertEquals("/items/7?q=x", new UriTemplateExpander().expand("/items/{id}{?q,limit}", values));
    }
}
