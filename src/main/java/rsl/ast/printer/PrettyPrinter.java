/*
 * Acts as the central dispatcher and holds the shared indentation state for printing the AST. One
 * lazily created instance owns an assertion, an expression and a type printer. The first two
 * receive this object and call back into it, both for nested nodes and for runInScope and indent,
 * so they share one indentation counter. defaultCase offers an entity to the sub-printers in turn,
 * and the print overloads are entry points for each root kind.
 */
package rsl.ast.printer;

import java.util.function.Supplier;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.type.ASTType;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.printer.type.TypePrettyPrinter;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.types.Type;

public class PrettyPrinter extends AbstractASTVisitor<String> {

    private static PrettyPrinter instance;

    AssertionPrettyPrinter assertionPrettyPrinter;
    ExpressionPrettyPrinter expressionPrettyPrinter;
    TypePrettyPrinter typePrettyPrinter;

    /**
     * Creates the instance on the first call. Every later call returns that same object, and with
     * it the same indentation level.
     */
    public static PrettyPrinter getInstance() {
        if (instance == null) {
            instance = new PrettyPrinter();
        }
        return instance;
    }

    private int currentIndentationLevel = 0;

    private PrettyPrinter() {
        assertionPrettyPrinter = new AssertionPrettyPrinter(this);
        expressionPrettyPrinter = new ExpressionPrettyPrinter(this);
        // The type printer gets no reference to this object, so it does not use the shared
        // indentation.
        typePrettyPrinter = new TypePrettyPrinter();
    }

    @Override
    public String defaultCase(ASTEntity entity) {
        // A null result passes the entity on to the next printer. The expression printer comes
        // last because its own defaultCase produces text even for nodes it has no handler for.
        String result = entity.accept(typePrettyPrinter);
        if (result == null) {
            result = entity.accept(assertionPrettyPrinter);
        }
        if (result == null) {
            result = entity.accept(expressionPrettyPrinter);
        }
        if (result == null) {
            return entity.toString();
        }
        return result;
    }

    public String runInScope(Supplier<String> supplier) {
        // The level is raised only while the supplier runs, and nested calls stack. Inside two
        // nested scopes started at level 0, indent() gives two tabs.
        currentIndentationLevel++;
        String result = supplier.get();
        currentIndentationLevel--;
        return result;
    }

    public String indent() {
        // Builds currentIndentationLevel NUL characters and turns each one into a tab, so level 0
        // yields an empty string.
        return new String(new char[currentIndentationLevel]).replace("\0", "\t");
    }

    public String print(Assertion assertion) {
        // Calls visitAssertion directly instead of going through the dispatch chain.
        return assertionPrettyPrinter.visitAssertion(assertion);
    }

    public String print(UriTemplate uriTemplate) {
        return uriTemplate.accept(this);
    }

    public String print(Expression expression) {
        return expression.accept(expressionPrettyPrinter);
    }

    public String print(Type type) {
        // Wraps the bare Type in an ASTType so the type printer's visitor can handle it.
        return typePrettyPrinter.visitType(new ASTType(type));
    }

}
