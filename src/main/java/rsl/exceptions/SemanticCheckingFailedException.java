/*
 * Checked exception that holds EMF validation diagnostics and renders them as a report with one
 * line per diagnostic, adding a source position where one can be found. The report is rebuilt on
 * each toString call, and printStackTrace prints that report instead of stack frames.
 */
package rsl.exceptions;

import java.io.PrintStream;
import java.util.List;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextSyntaxDiagnostic;
import org.eclipse.xtext.validation.FeatureBasedDiagnostic;

import rsl.emf.ECoreUtils;

public class SemanticCheckingFailedException extends Exception{
    private static final long serialVersionUID = -8489074182171630402L;

    private List<Diagnostic> errors;

    public SemanticCheckingFailedException(List<Diagnostic> errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Failed semantic checking:\n");
        for (Diagnostic error : errors) {
            sb.append("- ");
            // Feature-based diagnostics format themselves, so their own toString is used.
            if (error instanceof FeatureBasedDiagnostic) {
                sb.append(error.toString());
            } else {
                // When a validator throws, EMF reports it under this fixed message with the
                // throwable as the first data element; that throwable's message is shown instead
                // of the generic text.
                if (error instanceof BasicDiagnostic
                    && error.getMessage().equals("Error executing EValidator")
                    && !error.getData().isEmpty()
                    && error.getData().get(0) instanceof Throwable) {
                    final Throwable actualError = (Throwable) error.getData().get(0);
                    sb.append(actualError.getMessage());
                } else {
                    sb.append(error.getMessage());
                }
            }

            EObject eObject = null;
            // A position is added only if the first data element is a model object linked to a
            // parsed node; objects not built by the parser have no node, so there is no line or
            // column to report.
            if (!error.getData().isEmpty()
                    && error.getData().get(0) instanceof EObject
                    && NodeModelUtils.getNode((EObject) error.getData().get(0)) != null) {
                eObject = (EObject) error.getData().get(0);
            }

            if (eObject != null && NodeModelUtils.getNode(eObject) != null) {
                int line = ECoreUtils.getLineLocation(eObject);
                int column = ECoreUtils.getColumnLocation(eObject);
                sb.append(" [line #").append(line).append(", column #").append(column).append("]");
            }
            // Syntax diagnostics also get the fragment of their problem URI, which locates the
            // element within its resource.
            if (error instanceof XtextSyntaxDiagnostic) {
                sb.append(" [").append(((XtextSyntaxDiagnostic) error).getUriToProblem().fragment()).append("]");
            }
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
        printStream.println(toString());
    }
}
