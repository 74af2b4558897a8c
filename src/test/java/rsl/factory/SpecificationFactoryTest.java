/*
 * Reads rspec files through SpecificationFactory, mostly from /rsl/ on the test classpath and one
 * from the examples directory. The tests check the AST it builds, the errors it reports and how a
 * parsed postcondition evaluates. Syntax, type and recursion failures all reach the caller as an
 * RSpecException, and its cause carries the specific error together with the line where it was
 * found.
 */
package rsl.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.specification.Specification;
import rsl.ast.helper.SpecificationHelper;
import rsl.ast.printer.PrettyPrinter;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.exceptions.RSpecException;
import rsl.exceptions.SyntacticCheckingFailedException;
import rsl.formation.exceptions.RecursiveDefinitionFoundException;
import rsl.repository.ResourceRepository;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.ObjectValue;
import rsl.values.Value;

public class SpecificationFactoryTest {

    /**
     * Public so that other tests can load the same files. getResource returns null for a missing
     * file, so toURI then throws NullPointerException; a malformed URI is rethrown as
     * IllegalStateException.
     */
    public static File resource(String name) {
        try {
            return new File(SpecificationFactoryTest.class.getResource("/rsl/" + name).toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void readsEveryConstructIntoTheAstAndPrintsItBack() {
        Specification specification = SpecificationFactory.getInstance().readSpecification(resource("full.rspec"), false);

        List<String> printed = specification.getAssertions().stream()
                .map(assertion -> PrettyPrinter.getInstance().print(assertion))
                .collect(Collectors.toList());
        // five assertions of its own and two imported ones
        assertEquals(7, printed.size());
        // Joining all printed assertions lets each contains check search every one of them, and
        // the failure message shows the whole text.
        String all = String.join("\n", printed);
        assertTrue(all.contains("GET /users/{id}/profile"), all);
        assertTrue(all.contains("resourcecreated("), all);
        assertTrue(all.contains("forall x : Person"), all);
        assertTrue(all.contains("expand("), all);
        assertTrue(all.contains("GET /items"), all);
    }

    @Test
    void refusesASyntaxErrorWithItsLine() {
        RSpecException exception = assertThrows(RSpecException.class,
                () -> SpecificationFactory.getInstance().readSpecification(resource("syntax-error.rspec"), false));
        // The cause must be the syntax error itself, and its text names the line where the error
        // sits.
        assertInstanceOf(SyntacticCheckingFailedException.class, exception.getCause());
        assertTrue(exception.getCause().toString().contains("line #6"), exception.getCause().toString());
    }

    @Test
    void acceptsTheReadmeExampleAndARefinementThatOnlySemanticSubtypingDecides() {
        // The path is relative, so it resolves against the working directory and the test has to
        // run from the project root.
        assertNotNull(SpecificationFactory.getInstance().readSpecification(new File("examples/petstore.rspec")));
        assertNotNull(SpecificationFactory.getInstance().readSpecification(resource("typing/semantic.rspec")));
    }

    @Test
    void acceptsRelationsWrittenWithoutAName() {
        assertNotNull(SpecificationFactory.getInstance().readSpecification(resource("typing/unnamed.rspec")));
    }

    @Test
    void reportsEachTypeErrorWithItsLine() {
        RSpecException exception = assertThrows(RSpecException.class,
                () -> SpecificationFactory.getInstance().readSpecification(resource("typing/errors.rspec")));
        String errors = exception.getCause().toString();
        // All three type errors are expected in one exception, each with its own line.
        assertTrue(errors.contains("[line #7,") && errors.contains("[line #11,") && errors.contains("[line #15,"), errors);

        exception = assertThrows(RSpecException.class,
                () -> SpecificationFactory.getInstance().readSpecification(resource("typing/undeclared.rspec")));
        // An undeclared name is reported quoted, together with its line.
        assertTrue(exception.getCause().toString().contains("'unknown'. [line #4,"), exception.getCause().toString());

        exception = assertThrows(RSpecException.class,
                () -> SpecificationFactory.getInstance().readSpecification(resource("typing/relation.rspec")));
        // A definition that refers to itself is refused with a RecursiveDefinitionFoundException
        // as the cause.
        assertInstanceOf(RecursiveDefinitionFoundException.class, exception.getCause());
    }

    @Test
    void orHoldsWhenEitherOperandHolds() {
        Specification codes = SpecificationFactory.getInstance().readSpecification(resource("codes.rspec"), false);
        // response.code == 200 or response.code == 404
        Expression either = SpecificationHelper.getAssertionByAlias(codes, "either").getPostcondition();

        // 200 and 404 satisfy the disjunction and 500 satisfies neither side.
        for (int code : new int[] {200, 404, 500}) {
            SymbolTable<Value> values = new SymbolTable<>();
            // response is an object whose only property is code.
            values.put(Symbol.symbol("response"), new ObjectValue(new String[] {"code"}, new Value[] {new IntegerValue(code)}));
            assertEquals(new BooleanValue(code != 500), new ExpressionEvaluator(values, new ResourceRepository()).evaluate(either));
        }
    }
}
