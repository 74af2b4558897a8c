/*
 * Checked exception holding the URI of a resource that failed to parse and the diagnostics
 * reported for it. toString writes a header naming the URI, then one "- message [line #L, column
 * #C]" line per diagnostic.
 */
package rsl.exceptions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Carries the parse errors of a resource. toString renders one line per error, with its line and
 * column.
 */
public class ParsingFailedException extends Exception {
    private static final long serialVersionUID = 2520925440357913208L;

    private URI resourceUri;
    private EList<Resource.Diagnostic> errors;

    public ParsingFailedException(URI resourceUri, EList<Resource.Diagnostic> errors) {
        this.resourceUri = resourceUri;
        // The list reference is stored as given, so later changes to it show up in toString.
        this.errors = errors;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Failed parsing ").append(resourceUri).append(":").append(System.lineSeparator());
        // An empty error list yields only the header line.
        for (Resource.Diagnostic error : errors) {
            sb.append("- ").append(error.getMessage())
                    .append(" [line #").append(error.getLine())
                    .append(", column #").append(error.getColumn()).append("]")
                    .append(System.lineSeparator());
        }
        return sb.toString();
    }
}
