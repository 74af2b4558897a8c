/*
 * Checks two things with expected values compared through the AST classes' equality. First,
 * PrettyPrinter renders an assertion and an equality in a fixed text layout. Second,
 * ExpressionSimplifier folds expressions against a map from symbols to known values. The helpers
 * build value leaves, variable references and greater-than nodes. The two simplify overloads run a
 * fresh simplifier, either with only x bound to an integer or with an empty map, so no case shares
 * values with another.
 */
package rsl.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.entity.uritemplate.UriTemplateFragment;
import rsl.ast.entity.uritemplate.UriTemplateLiteral;
import rsl.ast.printer.PrettyPrinter;
import rsl.ast.simplifier.ExpressionSimplifier;
import rsl.http.HttpMethod;
import rsl.types.IntegerType;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.Value;

class AstPrintingAndSimplificationTest {

    /**
     * The expected printer output is written with the platform line separator, so the text matches
     * on any operating system.
     */
    private static final String NL = System.lineSeparator();

    private static Expression integer(int value) {
        return new ValueExpression(new IntegerValue(value));
    }

    private static Expression bool(boolean value) {
        return new ValueExpression(new BooleanValue(value));
    }

    private static Expression ref(String name) {
        return new ProgramVariableRef(Symbol.symbol(name));
    }

    private static Expression greater(Expression left, Expression right) {
        return new Relational(Relational.Type.GREATER_THAN, left, right);
    }

    /**
     * Only x is bound; every other variable, such as y or z, stays unknown to the simplifier.
     */
    private static Expression simplify(Expression expression, int x) {
        Map<Symbol, Value> values = new HashMap<>();
        values.put(Symbol.symbol("x"), new IntegerValue(x));
        return new ExpressionSimplifier().simplify(expression, values);
    }

    private static Expression simplify(Expression expression) {
        // With an empty map, only constants and the structure of the expression can be folded.
        return new ExpressionSimplifier().simplify(expression, new HashMap<>());
    }

    @Test
    void assertionPrintsWithConditionsIndentedAndFlags() {
        // The expected text embeds the template through its own toString, so this test does not
        // fix how templates print.
        UriTemplate template = new UriTemplate(new UriTemplateFragment[] { new UriTemplateLiteral("users") });
        Expression postcondition = new Implication(greater(ref("x"), integer(5)),
                new Equality(Equality.Type.EQUAL, integer(200), new ObjectPropertyAccess(ref("response"), "code")));
        // The precondition is x > 0 and the postcondition is x > 5 => 200 == response.code; the
        // precondition prints first and the postcondition last.
        Assertion assertion = new Assertion(HttpMethod.GET, template, greater(ref("x"), integer(0)), postcondition);
        // The alias shows up after the request line as "[alias getUser]", two spaces after the
        // template.
        assertion.setAlias("getUser");

        // The nested implication's consequent is one level deeper than the condition itself.
        assertEquals("{" + NL + "\t((x) > 0)" + NL + "}" + NL
                + "\tGET " + template + "  [alias getUser]" + NL
                + "{" + NL + "\t(((x) > 5) => " + NL + "\t\t(200 == ((response).code)))" + NL + "}" + NL,
                PrettyPrinter.getInstance().print(assertion));
        // Both sides of an equality go through the printer.
        assertEquals("((x) == 1)", PrettyPrinter.getInstance().print(new Equality(Equality.Type.EQUAL, ref("x"), integer(1))));
    }

    @Test
    void knownValuesFoldConstantsAndUnknownOperandsAreKept() {
        // (x + 2) * 3 > 10 with x = 2
        Expression product = new Multiplicative(Multiplicative.Type.MULTIPLY,
                new Additive(Additive.Type.ADD, ref("x"), integer(2)), integer(3));
        // Trace with x = 2: (2 + 2) * 3 = 12, and 12 > 10 folds to the boolean true.
        assertEquals(bool(true), simplify(greater(product, integer(10)), 2));

        // x + y with x = 2: only the known side folds.
        assertEquals(new Additive(Additive.Type.ADD, integer(2), ref("y")),
                simplify(new Additive(Additive.Type.ADD, ref("x"), ref("y")), 2));

        // A quantifier's bound x hides the outer x = 5.
        Quantifier quantifier = new Quantifier(true, Symbol.symbol("x"), new ASTType(IntegerType.DEFAULT), greater(ref("x"), integer(0)));
        // The result must equal the input unchanged, because inside the quantifier x is its own
        // bound variable and is not replaced by 5.
        assertEquals(quantifier, simplify(quantifier, 5));
    }

    @Test
    void booleanOperatorsShortCircuitOnConstantOperands() {
        // y is never bound, so this comparison stays unknown in every case below and can only
        // survive or be dropped.
        Expression unknown = greater(ref("y"), integer(0));

        // A false operand makes the conjunction false whatever the unknown is, and a true one
        // simply drops out; disjunction is the mirror image.
        assertEquals(bool(false), simplify(new Conjunction(unknown, bool(false))));
        assertEquals(unknown, simplify(new Conjunction(bool(true), unknown)));
        assertEquals(bool(true), simplify(new Disjunction(unknown, bool(true))));
        assertEquals(unknown, simplify(new Disjunction(bool(false), unknown)));
        // Without operands, a disjunction is false.
        Disjunction empty = new Disjunction(unknown);
        // The constructor needs an operand, so the children are cleared afterwards to get a
        // disjunction with none.
        empty.setChildren(new ASTEntity[0]);
        assertEquals(bool(false), simplify(empty));
        // A false antecedent makes the implication true; a true antecedent reduces it to its
        // consequent.
        assertEquals(bool(true), simplify(new Implication(bool(false), unknown)));
        assertEquals(unknown, simplify(new Implication(bool(true), unknown)));

        // The consequent is simplified assuming the antecedent: y == 3 => y > 2 always holds.
        Expression antecedent = new Equality(Equality.Type.EQUAL, ref("y"), integer(3));
        // Trace: assuming y == 3, the consequent y > 2 becomes 3 > 2, which folds to true, and so
        // does the whole implication.
        assertEquals(bool(true), simplify(new Implication(antecedent, greater(ref("y"), integer(2)))));
    }

    @Test
    void conditionalWithKnownConditionKeepsOnlyItsBranch() {
        // Reads as x > 0 ? y : 0.
        Expression conditional = new Conditional(greater(ref("x"), integer(0)), ref("y"), integer(0));

        // x = 1 makes the condition true and keeps the then branch y; x = -1 makes it false and
        // keeps 0.
        assertEquals(ref("y"), simplify(conditional, 1));
        assertEquals(integer(0), simplify(conditional, -1));
        // An unknown condition keeps the conditional; its then branch may use the condition.
        Expression condition = new Equality(Equality.Type.EQUAL, ref("z"), integer(1));
        // Under z == 1 the then branch z + 1 becomes 1 + 1 = 2, while the condition and the else
        // branch stay as they are.
        assertEquals(new Conditional(condition, integer(2), integer(0)),
                simplify(new Conditional(condition, new Additive(Additive.Type.ADD, ref("z"), integer(1)), integer(0))));
    }
}
