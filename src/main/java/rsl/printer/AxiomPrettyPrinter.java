/*
 * Turns an Axiom model element back into specification text: an optional #...# context, a braced
 * precondition, a line with the verb, URI template and optional bracketed flags, and a braced
 * postcondition. Each case method returns the text for one node kind. The shared PrettyPrinter
 * supplies indentation through runInScope and indent, and it owns the expression, type and
 * URI-template printers used here.
 */
package rsl.printer;

import java.util.Iterator;
import java.util.stream.Collectors;

import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.AxiomAliasFlag;
import rsl.restSpecificationLanguage.AxiomBlock;
import rsl.restSpecificationLanguage.AxiomContext;
import rsl.restSpecificationLanguage.AxiomContextDependency;
import rsl.restSpecificationLanguage.AxiomDependsOnAxiomFlag;
import rsl.restSpecificationLanguage.AxiomDependsOnFlag;
import rsl.restSpecificationLanguage.AxiomFlag;
import rsl.restSpecificationLanguage.AxiomResourceCreatorFlag;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

public class AxiomPrettyPrinter extends RestSpecificationLanguageSwitch<String> {

    /**
     * Owning printer, whose indentation level is shared with every other sub-printer.
     */
    private PrettyPrinter prettyPrinter;

    AxiomPrettyPrinter(PrettyPrinter prettyPrinter) {
        this.prettyPrinter = prettyPrinter;
    }

    @Override
    public String caseAxiom(Axiom object) {
        StringBuilder result = new StringBuilder();
        // Without a context, the output starts directly with the precondition's opening brace.
        if (object.getContext() != null)
            result.append(caseAxiomContext(object.getContext())).append(System.lineSeparator());

        result.append(caseAxiomBlock(object.getPrecondition())).append(System.lineSeparator());
        // This is a literal tab rather than indent(), so the verb line ignores the current nesting
        // level.
        result.append("\t").append(object.getVerb()).append(" ");
        result.append(prettyPrinter.uriTemplatePrettyPrinter.caseUriTemplate(object.getUriTemplate()));

        // A non-null flag list prints as " [f1, f2]"; a non-null empty list still prints " []".
        if (object.getFlags() != null)
            result.append(" [").append(object.getFlags().stream().map(this::caseAxiomFlag).collect(Collectors.joining(", "))).append("]");

        result.append(System.lineSeparator());
        result.append(caseAxiomBlock(object.getPostcondition())).append(System.lineSeparator());

        return result.toString();
    }

    @Override
    public String caseAxiomContext(AxiomContext object) {
        StringBuilder result = new StringBuilder();
        result.append("#");

        if (object.getAxiomDependencies() != null) {
            result.append(prettyPrinter.runInScope( () -> {
                StringBuilder innerResult = new StringBuilder();
                // The first dependency is taken before any hasNext check, so a non-null dependency
                // list must hold at least one entry; an empty one makes next() throw
                // NoSuchElementException.
                Iterator<AxiomContextDependency> iterator = object.getAxiomDependencies().iterator();
                innerResult.append(prettyPrinter.indent()).append(caseAxiomContextDependency(iterator.next()));

                // Entries are separated by ";" and a line break, with none after the last; at
                // level 0, two entries give "#\t<first>;", then "\t<second>", then "#" on its own
                // line.
                while(iterator.hasNext()) {
                    innerResult.append(";").append(System.lineSeparator());
                    innerResult.append(prettyPrinter.indent()).append(caseAxiomContextDependency(iterator.next()));
                }

                innerResult.append(System.lineSeparator());
                return innerResult.toString();
            }));
        }

        result.append("#");
        return result.toString();
    }

    @Override
    public String caseAxiomContextDependency(AxiomContextDependency object) {
        StringBuilder result = new StringBuilder();
        // Without an expression, only the quoted alias name prints; otherwise the expression,
        // dispatched through PrettyPrinter, comes first, followed by " -> ".
        if (object.getExpression() != null) {
            result.append(prettyPrinter.doSwitch(object.getExpression())).append(" -> ");
        }
        result.append("\"").append(object.getAxiomAlias().getName().getName()).append("\"");

        return result.toString();
    }

    @Override
    public String caseAxiomBlock(AxiomBlock object) {
        StringBuilder result = new StringBuilder();
        result.append("{").append(System.lineSeparator());
        // The body is indented one level deeper than the braces, which are written with no
        // indentation of their own.
        result.append(prettyPrinter.runInScope( () -> prettyPrinter.indent() + prettyPrinter.expressionPrettyPrinter.doSwitch(object.getExpression())));
        result.append(System.lineSeparator());
        result.append("}");

        return result.toString();
    }

    @Override
    public String caseAxiomFlag(AxiomFlag object) {
        // Re-dispatches on the flag's concrete class, so the alias, creates or dependson override
        // below supplies the text.
        return this.doSwitch(object);
    }

    @Override
    public String caseAxiomAliasFlag(AxiomAliasFlag object) {
        return "alias " + object.getName();
    }

    @Override
    public String caseAxiomResourceCreatorFlag(AxiomResourceCreatorFlag object) {
        return "creates " + prettyPrinter.typePrettyPrinter.caseType(object.getType());
    }

    @Override
    public String caseAxiomDependsOnFlag(AxiomDependsOnFlag object) {
        // Each dependency becomes its amount, a space and its printed type, joined by ", "; two
        // entries print as "dependson <n> <type>, <n> <type>".
        return "dependson " + object.getDependsOn().stream().map(it -> it.getAmount() + " " + prettyPrinter.typePrettyPrinter.caseType(it.getDependsOn())).collect(Collectors.joining(", "));
    }

    @Override
    public String caseAxiomDependsOnAxiomFlag(AxiomDependsOnAxiomFlag object) {
        return "dependson " + object.getDependsOn().stream().map(it -> it.getAmount() + " \"" + it.getDependsOn() + "\"").collect(Collectors.joining(", "));
    }
}
