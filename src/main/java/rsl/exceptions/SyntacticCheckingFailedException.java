package rsl.exceptions;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.validation.Issue;

/**
 * Carries the issues found while checking a specification's syntax and declarations. toString
 * renders one line per issue, with its line and column when they are known.
 */
public class SyntacticCheckingFailedException extends Exception {
    private static final long serialVersionUID = -2381245003458263714L;

    private List<? extends Issue> issues;

    public SyntacticCheckingFailedException(List<? extends Issue> issues) {
        this.issues = issues;
    }

    public SyntacticCheckingFailedException(Issue issue) {
        this(Collections.singletonList(issue));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Failed syntactic checking:").append(System.lineSeparator());
        for (Issue issue : issues) {
            sb.append("- ").append(issue.getMessage());
            if (issue.getLineNumber() != null) {
                sb.append(" [line #").append(issue.getLineNumber())
                        .append(", column #").append(issue.getColumn()).append("]");
            }
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }
}
