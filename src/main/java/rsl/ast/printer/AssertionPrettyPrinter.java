/*
 * Renders an Assertion as text. The output is a braced precondition block, then a tab-indented
 * header line with the method and URI template, then a braced postcondition block. Conditions and
 * the template go back through the shared PrettyPrinter, and this class raises that printer's
 * indentation level around each condition.
 */
package rsl.ast.printer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.visitor.AbstractASTVisitor;

public class AssertionPrettyPrinter extends AbstractASTVisitor<String> {

    private PrettyPrinter prettyPrinter;

    public AssertionPrettyPrinter(PrettyPrinter prettyPrinter) {
        this.prettyPrinter = prettyPrinter;
    }

    @Override
    public String visitAssertion(Assertion assertion) {
        StringBuilder result = new StringBuilder();
        result.append("{").append(System.lineSeparator());
        // runInScope puts the whole precondition one level deeper, so it starts with one tab and
        // any line breaks inside nested expressions indent from that level.
        result.append(prettyPrinter.runInScope(() -> prettyPrinter.indent() + assertion.getPrecondition().accept(prettyPrinter))).append(System.lineSeparator());
        result.append("}").append(System.lineSeparator());
        result.append("\t").append(assertion.getMethod());
        result.append(" ").append(assertion.getUriTemplate().accept(prettyPrinter));
        // The bracket is written only when at least one flag is set, so "[]" never appears alone.
        // With alias a and created type T the header gains " [alias a, creates T]".
        if (assertion.getAlias() != null || assertion.getResourceTypeCreated() != null) {
            result.append(" [");
            List<String> flags = new ArrayList<>();
            if (assertion.getAlias() != null) {
                flags.add("alias " + assertion.getAlias());
            }
            if (assertion.getResourceTypeCreated() != null) {
                flags.add("creates " + assertion.getResourceTypeCreated());
            }
            result.append(flags.stream().collect(Collectors.joining(", ")));
            result.append("]");
        }
        result.append(System.lineSeparator());
        result.append("{").append(System.lineSeparator());
        result.append(prettyPrinter.runInScope(() -> prettyPrinter.indent() + assertion.getPostcondition().accept(prettyPrinter))).append(System.lineSeparator());
        result.append("}").append(System.lineSeparator());
        return result.toString();
    }
}
