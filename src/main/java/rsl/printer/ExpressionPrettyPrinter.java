/*
 * Renders expression nodes as text, building each result recursively by calling doSwitch on child
 * expressions. Type, regular-expression and URI-template parts are handed to the printers held by
 * the shared PrettyPrinter. Every binary form here is wrapped in parentheses, so the output never
 * depends on operator precedence. Quantifiers, implications and conditionals put sub-expressions
 * on new lines inside runInScope, so the shared indentation level rises for those parts and falls
 * again afterwards.
 */
package rsl.printer;

import rsl.restSpecificationLanguage.Additive;
import rsl.restSpecificationLanguage.ArrayElementAccess;
import rsl.restSpecificationLanguage.ArrayLiteral;
import rsl.restSpecificationLanguage.BooleanLiteral;
import rsl.restSpecificationLanguage.Conditional;
import rsl.restSpecificationLanguage.Conjunction;
import rsl.restSpecificationLanguage.DecimalLiteral;
import rsl.restSpecificationLanguage.Disjunction;
import rsl.restSpecificationLanguage.Equality;
import rsl.restSpecificationLanguage.Equivalence;
import rsl.restSpecificationLanguage.ExpandPredicate;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.Implication;
import rsl.restSpecificationLanguage.InType;
import rsl.restSpecificationLanguage.IntegerLiteral;
import rsl.restSpecificationLanguage.Matches;
import rsl.restSpecificationLanguage.Multiplicative;
import rsl.restSpecificationLanguage.NullLiteral;
import rsl.restSpecificationLanguage.ObjectLiteral;
import rsl.restSpecificationLanguage.ObjectProperty;
import rsl.restSpecificationLanguage.ObjectPropertyAccess;
import rsl.restSpecificationLanguage.OfallQuantifier;
import rsl.restSpecificationLanguage.OfallRelation;
import rsl.restSpecificationLanguage.OfsomeQuantifier;
import rsl.restSpecificationLanguage.OfsomeRelation;
import rsl.restSpecificationLanguage.Predicate;
import rsl.restSpecificationLanguage.ProgramVariable;
import rsl.restSpecificationLanguage.ProgramVariableRef;
import rsl.restSpecificationLanguage.Relational;
import rsl.restSpecificationLanguage.RepresentationOf;
import rsl.restSpecificationLanguage.ResourceIdOf;
import rsl.restSpecificationLanguage.ResourceRepresentationsQuantifier;
import rsl.restSpecificationLanguage.ResourceToRepresentationCast;
import rsl.restSpecificationLanguage.SimpleQuantifier;
import rsl.restSpecificationLanguage.StringConcatenation;
import rsl.restSpecificationLanguage.StringLiteral;
import rsl.restSpecificationLanguage.Unary;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

/**
 * Children are dispatched through this printer's own doSwitch, not through PrettyPrinter.doSwitch,
 * so nested nodes are looked up only among the cases of this class.
 */
public class ExpressionPrettyPrinter extends RestSpecificationLanguageSwitch<String> {

    private PrettyPrinter prettyPrinter;

    public ExpressionPrettyPrinter(PrettyPrinter prettyPrinter) {
        this.prettyPrinter = prettyPrinter;
    }

    @Override
    public String caseResourceRepresentationsQuantifier(ResourceRepresentationsQuantifier object) {
        // Prints "(" with the prefix's type text, the bound, "of" and the record name, then " . ".
        // A line break follows, then the body one level deeper, with ")" placed directly after the
        // body.
        return "(" + object.getPrefix().getType() + " " + prettyPrinter.typePrettyPrinter.caseNamedType(object.getPrefix().getNamedType()) + " of " + object.getRec().getName() + " . " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getExpr())) + ")";
    }

    @Override
    public String caseSimpleQuantifier(SimpleQuantifier object) {
        // Same layout as the representations quantifier, but with no "of" part between the bound
        // and the dot.
        return "(" + object.getPrefix().getType() + " " + prettyPrinter.typePrettyPrinter.caseNamedType(object.getPrefix().getNamedType()) + " . " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getExpr())) + ")";
    }

    @Override
    public String caseOfallQuantifier(OfallQuantifier object) {
        // The ofall and ofsome quantifiers differ only in the keyword; the range after it is a
        // type printed by the type printer, not a name.
        return "(" + object.getPrefix().getType() + " " + prettyPrinter.typePrettyPrinter.caseNamedType(object.getPrefix().getNamedType()) + " ofall " + prettyPrinter.typePrettyPrinter.caseType(object.getRecType()) + " . " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getExpr())) + ")";
    }

    @Override
    public String caseOfsomeQuantifier(OfsomeQuantifier object) {
        return "(" + object.getPrefix().getType() + " " + prettyPrinter.typePrettyPrinter.caseNamedType(object.getPrefix().getNamedType()) + " ofsome " + prettyPrinter.typePrettyPrinter.caseType(object.getRecType()) + " . " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getExpr())) + ")";
    }

    @Override
    public String caseOfsomeRelation(OfsomeRelation object) {
        // The left operand is printed inside a scope without an indent prefix. The right operand's
        // indentation string follows the type directly, with no space or line break between them.
        // The "name : " part appears only when a record name is set.
        return "(" + prettyPrinter.runInScope(() -> doSwitch(object.getLeft())) + " ofsome " + (object.getRecName() == null ? "" : object.getRecName().getName() + " : ") + prettyPrinter.typePrettyPrinter.caseType(object.getRecType()) + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getRight())) + ")";
    }

    @Override
    public String caseOfallRelation(OfallRelation object) {
        return "(" + prettyPrinter.runInScope(() -> doSwitch(object.getLeft())) + " ofall " + (object.getRecName() == null ? "" : object.getRecName().getName() + " : " ) +  prettyPrinter.typePrettyPrinter.caseType(object.getRecType()) + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getRight())) + ")";
    }

    @Override
    public String caseEquivalence(Equivalence object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getOp() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseImplication(Implication object) {
        // Only the right operand moves to a new line, indented one level past the current one; at
        // level 0, left p and right q print as "(p " plus the operator, a line break, then a tab
        // and "q)".
        return "(" + doSwitch(object.getLeft()) + " " + object.getOp() + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + doSwitch(object.getRight())) + ")";
    }

    @Override
    public String caseDisjunction(Disjunction object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseConditional(Conditional object) {
        // The condition stays on the opening line, while the then and else branches each get their
        // own line, prefixed "? " and ": " and indented one level deeper; at level 0 this gives
        // "(c", "\t? a", "\t: b)".
        return "("  + doSwitch(object.getIf()) + System.lineSeparator()
                + prettyPrinter.runInScope(() -> prettyPrinter.indent() + "? " + doSwitch(object.getThen())) + System.lineSeparator()
                + prettyPrinter.runInScope(() -> prettyPrinter.indent() + ": " + doSwitch(object.getElse())) + ")";
    }

    @Override
    public String caseConjunction(Conjunction object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight())  + ")";
    }

    @Override
    public String caseEquality(Equality object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseRelational(Relational object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseInType(InType object) {
        // Unlike the other binary forms, the right side is a type, so it goes to the type printer
        // instead of doSwitch.
        return "(" + doSwitch(object.getExpression()) + " " + object.getOp() + " " + prettyPrinter.typePrettyPrinter.caseType(object.getType()) + ")";
    }

    @Override
    public String caseRepresentationOf(RepresentationOf object) {
        return "(" + doSwitch(object.getExpression()) + " " + object.getOp() + " " + doSwitch(object.getResource()) + ")";
    }

    @Override
    public String caseResourceIdOf(ResourceIdOf object) {
        return "(" + doSwitch(object.getExpression()) + " " + object.getOp() + " " + doSwitch(object.getResource()) + ")";
    }

    @Override
    public String caseResourceToRepresentationCast(ResourceToRepresentationCast object) {
        return "(" + doSwitch(object.getResource()) + " " + object.getOp() + " " + prettyPrinter.typePrettyPrinter.caseType(object.getRepresentationType()) + ")";
    }

    @Override
    public String caseAdditive(Additive object) {
        // Left 1, operator "+" and right 2 yield "(1 + 2)"; nested operands keep their own
        // parentheses, so a right operand that is a product prints as "(1 + (2 * 3))".
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseStringConcatenation(StringConcatenation object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getOp() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseMultiplicative(Multiplicative object) {
        return "(" + doSwitch(object.getLeft()) + " " + object.getType() + " " + doSwitch(object.getRight()) + ")";
    }

    @Override
    public String caseUnary(Unary object) {
        // The operator text comes before the parentheses, so a unary with operator "-" over x
        // prints "-(x)".
        return object.getType() + "(" + doSwitch(object.getExpr()) + ")";
    }

    @Override
    public String caseArrayElementAccess(ArrayElementAccess object) {
        // Both array and index are full expressions, so a[i+1] prints as "(a[(i + 1)])".
        return "(" + doSwitch(object.getArray()) + "[" + doSwitch(object.getIndex()) + "]" + ")";
    }

    @Override
    public String caseObjectPropertyAccess(ObjectPropertyAccess object) {
        return "(" + doSwitch(object.getObject()) + "." + object.getProperty() + ")";
    }

    @Override
    public String caseArrayLiteral(ArrayLiteral object) {
        StringBuilder result = new StringBuilder();
        result.append("[");

        boolean first = true;
        // Elements are separated by ", " using the first flag, and an empty array prints "[]".
        for (Expression child : object.getValues()) {
            if (!first)
                result.append(", ");

            result.append(doSwitch(child));
            first = false;
        }

        result.append("]");
        return result.toString();
    }

    @Override
    public String caseBooleanLiteral(BooleanLiteral object) {
        return String.valueOf(object.isValue());
    }

    @Override
    public String caseDecimalLiteral(DecimalLiteral object) {
        return String.valueOf(object.getValue());
    }

    @Override
    public String caseIntegerLiteral(IntegerLiteral object) {
        return String.valueOf(object.getValue());
    }

    @Override
    public String caseObjectLiteral(ObjectLiteral object) {
        StringBuilder result = new StringBuilder();

        // The braces carry inner spaces, so an empty object prints "{  }" and a single property k
        // with value 1 prints "{ k: 1 }".
        result.append("{ ");

        boolean first = true;
        for (ObjectProperty property : object.getProperties()) {
            if (!first)
                result.append(", ");

            result.append(property.getKey()).append(": ").append(doSwitch(property.getValue()));
            first = false;
        }

        result.append(" }");

        return result.toString();
    }

    @Override
    public String caseStringLiteral(StringLiteral object) {
        // The stored value is placed between double quotes unchanged.
        return "\"" + object.getValue() + "\"";
    }

    @Override
    public String caseNullLiteral(NullLiteral object) {
        return "null";
    }

    @Override
    public String casePredicate(Predicate object) {
        StringBuilder result = new StringBuilder();
        // Prints the operator name followed by the comma-separated arguments; with no arguments
        // the result is "op()".
        result.append(object.getOp());
        result.append("(");

        boolean first = true;
        for (Expression arg : object.getArgs()) {
            if (!first)
                result.append(", ");

            result.append(doSwitch(arg));
            first = false;
        }

        result.append(")");

        return result.toString();
    }

    @Override
    public String caseMatches(Matches object) {
        // The pattern goes to the regex printer and the tested string through doSwitch, giving
        // "op(<regex>, <string>)".
        return object.getOp() + "(" + prettyPrinter.regexPrettyPrinter.caseRegex(object.getPattern()) + ", " + doSwitch(object.getString()) + ")";
    }

    @Override
    public String caseExpandPredicate(ExpandPredicate object) {
        return object.getOp() + "(" + prettyPrinter.uriTemplatePrettyPrinter.caseUriTemplate(object.getUriTemplate()) + ", " + doSwitch(object.getDictionary()) + ")";
    }

    @Override
    public String caseProgramVariableRef(ProgramVariableRef object) {
        // A reference prints as the referenced variable, so it shows the same text as the variable
        // itself.
        return doSwitch(object.getProgramVariable());
    }

    @Override
    public String caseProgramVariable(ProgramVariable object) {
        // replaceAll treats "#" as a regular expression that matches the literal character, and
        // each occurrence becomes three underscores; for example, "x#1" prints as "x___1".
        return object.getName().replaceAll("#", "___");
    }
}
