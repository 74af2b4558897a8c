/*
 * Entry point that dispatches a model object to whichever sub-printer can render it, and keeps the
 * indentation level they all share.
 */
package rsl.printer;

import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;

import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

public class PrettyPrinter extends RestSpecificationLanguageSwitch<String> {

    /**
     * Sub-printers that need indentation or cross-printer calls receive this instance; the regex
     * and URI-template printers get none.
     */
    protected AxiomPrettyPrinter axiomPrettyPrinter = new AxiomPrettyPrinter(this);
    protected ExpressionPrettyPrinter expressionPrettyPrinter = new ExpressionPrettyPrinter(this);
    protected RegexPrettyPrinter regexPrettyPrinter = new RegexPrettyPrinter();
    protected TypePrettyPrinter typePrettyPrinter = new TypePrettyPrinter(this);
    protected UriTemplatePrettyPrinter uriTemplatePrettyPrinter = new UriTemplatePrettyPrinter();

    private int currentIndentationLevel = 0;

    @Override
    public String doSwitch(EObject eObject) {
        String result;

        // Printers are tried in a fixed order and the first non-null result wins; only when all
        // five return null does it throw UnsupportedOperationException.
        result = axiomPrettyPrinter.doSwitch(eObject);
        if (result == null) {
            result = expressionPrettyPrinter.doSwitch(eObject);
        }
        if (result == null) {
            result = regexPrettyPrinter.doSwitch(eObject);
        }
        if (result == null) {
            result = typePrettyPrinter.doSwitch(eObject);
        }
        if (result == null) {
            result = uriTemplatePrettyPrinter.doSwitch(eObject);
        }
        if (result == null) {
            throw new UnsupportedOperationException(eObject.toString());
        }

        return result;
    }

    protected String runInScope(Supplier<String> supplier) {
        // Raises the level only while the supplier runs, so any indent() call inside it gets one
        // more tab.
        currentIndentationLevel++;
        String result = supplier.get();
        currentIndentationLevel--;
        return result;
    }

    protected String indent() {
        // Builds a string of currentIndentationLevel tabs; for example, level 2 gives two tabs and
        // level 0 an empty string.
        return new String(new char[currentIndentationLevel]).replace("\0", "\t");
    }
}
