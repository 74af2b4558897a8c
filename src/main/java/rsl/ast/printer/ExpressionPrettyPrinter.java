/*
 * Turns expression nodes into fully parenthesised text, with one visit method per node kind. Each
 * method prints its own operator and passes its operands to the shared PrettyPrinter through
 * accept, so nested nodes of any kind are dispatched from there rather than from here. Line layout
 * depends on the printer's shared indentation level. Constructs that break lines wrap their deeper
 * part in runInScope and call indent() inside it, so the tabs match the nesting depth at that
 * moment.
 */
package rsl.ast.printer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.entity.regex.Regex;
import rsl.ast.entity.uritemplate.UriTemplate;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.emf.ECoreUtils;

public class ExpressionPrettyPrinter extends AbstractASTVisitor<String> {

    private static final Logger logger = LoggerFactory.getLogger("Expression Pretty Printer");

    private PrettyPrinter prettyPrinter;

    ExpressionPrettyPrinter(PrettyPrinter prettyPrinter) {
        this.prettyPrinter = prettyPrinter;
    }

    @Override
    public String defaultCase(ASTEntity entity) {
        // Handles node kinds that have no visit method here. The node is logged at debug level and
        // rendered from its underlying EObject, so it still yields text.
        logger.debug("No handler for " + entity.getClass());
        return ECoreUtils.toString(entity.getOriginalEObject());
    }

    @Override
    public String visitAdditive(Additive additive) {
        // The operator text comes from getType(), and both operands go through the dispatcher.
        // With a variable x, an operator printing as +, and a value 1, the result is "((x) + 1)".
        return "(" + additive.getLeft().accept(prettyPrinter) + " " + additive.getType() + " " + additive.getRight().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
        return "(" + arrayElementAccess.getArray().accept(prettyPrinter) + "[" + arrayElementAccess.getIndex().accept(prettyPrinter) + "]" + ")";
    }

    @Override
    public String visitArrayValue(ArrayValueExpression arrayValueExpression) {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // A non-empty array puts each element on its own line, one level deeper, separated by ", "
        // and a line break. Two values 1 and 2 at level 0 give "[", "\t1, ", "\t2", "]" on four
        // lines.
        if (arrayValueExpression.getChildren().length > 0) {
            result.append(System.lineSeparator());
            result.append(prettyPrinter.runInScope(() -> Arrays.stream(arrayValueExpression.getChildren()).map(it -> prettyPrinter.indent() + it.accept(prettyPrinter)).collect(Collectors.joining(", " + System.lineSeparator()))));
            result.append(System.lineSeparator());
        }
        // The closing bracket uses the caller's level, not the scoped one. An empty array
        // therefore prints "[" followed directly by the current indent and "]" on one line.
        result.append(prettyPrinter.indent()).append("]");
        return result.toString();
    }

    @Override
    public String visitConditional(Conditional conditional) {
        // The condition stays on the current line. The then and else branches each start a new
        // line one level deeper, prefixed with "? " and ": ".
        return "(" + conditional.getIfExpression().accept(prettyPrinter)
                + System.lineSeparator()
                + prettyPrinter.runInScope(() -> prettyPrinter.indent() + "? " + conditional.getThenExpression().accept(prettyPrinter))
                + System.lineSeparator()
                + prettyPrinter.runInScope(() -> prettyPrinter.indent() + ": " + conditional.getElseExpression().accept(prettyPrinter)) + ")";
    }

    @Override
    public String visitConjunction(Conjunction conjunction) {
        // The separator's indent() is evaluated inside the supplier, so it uses the raised level,
        // and all operands are also printed at that level. The first operand follows "(" directly.
        // Operands a and b at level 0 give "(a && " then a new line "\tb)".
        return "(" + prettyPrinter.runInScope(() -> Arrays.stream(conjunction.getSubExpressions()).map(it -> it.accept(prettyPrinter)).collect(Collectors.joining(" && " + System.lineSeparator() + prettyPrinter.indent()))) + ")";
    }

    @Override
    public String visitDisjunction(Disjunction disjunction) {
        // Same layout as the conjunction, with " || " as the separator.
        return "(" + prettyPrinter.runInScope(() -> Arrays.stream(disjunction.getSubExpressions()).map(it -> it.accept(prettyPrinter)).collect(Collectors.joining(" || " + System.lineSeparator() + prettyPrinter.indent()))) + ")";
    }

    @Override
    public String visitEquality(Equality equality) {
        return "(" + equality.getLeft().accept(prettyPrinter) + " " + equality.getType() + " " + equality.getRight().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitImplication(Implication implication) {
        // The consequent moves to the next line, one level deeper than the antecedent.
        return "(" + implication.getLeft().accept(prettyPrinter) + " => " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + implication.getRight().accept(prettyPrinter)) + ")";
    }

    @Override
    public String visitInType(InType inType) {
        return "(" + inType.getExpression().accept(prettyPrinter) + " in " + inType.getType().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitMatches(Matches matches) {
        // The pattern is printed as the first argument and the string as the second.
        return "(matches(" + matches.getPattern().accept(prettyPrinter) + ", " + matches.getString().accept(prettyPrinter) + ")" + ")";
    }

    @Override
    public String visitMultiplicative(Multiplicative multiplicative) {
        return "(" + multiplicative.getLeft().accept(prettyPrinter) + " " + multiplicative.getType() + " " + multiplicative.getRight().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
        // The key is printed as it is, after the dot, without being visited.
        return "(" + objectPropertyAccess.getObject().accept(prettyPrinter) + "." + objectPropertyAccess.getKey() + ")";
    }

    @Override
    public String visitProgramVariableRef(ProgramVariableRef programVariableRef) {
        // A variable reference is wrapped in parentheses like every other node, so a plain x
        // prints as "(x)".
        return "(" + programVariableRef.getVariableName() + ")";
    }

    @Override
    public String visitPredicate(Predicate predicate) {
        return "(" + predicate.getOperation().toString() + "(" + Arrays.stream(predicate.getArguments()).map(it -> it.accept(prettyPrinter)).collect(Collectors.joining(", ")) + ")" + ")";
    }

    @Override
    public String visitQuantifier(Quantifier quantifier) {
        // isUniversal picks forall or exists. The body goes on the next line, one level deeper
        // than the binder.
        return "(" + (quantifier.isUniversal() ? "forall" : "exists") + " " + quantifier.getBoundedVariableName() + " : " + quantifier.getBoundedVariableType().accept(prettyPrinter) + " . " + System.lineSeparator() + prettyPrinter.runInScope(() -> prettyPrinter.indent() + quantifier.getExpression().accept(prettyPrinter)) + ")";
    }

    @Override
    public String visitRegex(Regex regex) {
        // A regex prints through its own toString, with no parentheses added.
        return regex.toString();
    }

    @Override
    public String visitRelational(Relational relational) {
        return "(" + relational.getLeft().accept(prettyPrinter) + " " + relational.getType().toString() + " " + relational.getRight().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitRepresentationOf(RepresentationOf representationOf) {
        return "(" + representationOf.getRepresentation().accept(prettyPrinter) + " " + RepresentationOf.OP + " " + representationOf.getResource().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitResourceIdOf(ResourceIdOf resourceIdOf) {
        return "(" + resourceIdOf.getIdentifier().accept(prettyPrinter) + " " + ResourceIdOf.OP + " " + resourceIdOf.getResource().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitExpand(Expand expand) {
        return "(expand(" + expand.getUriTemplate().accept(prettyPrinter) + " , " + expand.getDictionary().accept(prettyPrinter) + ")" + ")";
    }

    @Override
    public String visitObjectValue(ObjectValueExpression objectValueExpression) {
        StringBuilder result = new StringBuilder();
        result.append("{").append(System.lineSeparator());
        result.append(prettyPrinter.runInScope(() -> {
            StringBuilder internalResult = new StringBuilder();
            // The output order of the properties is whatever iteration order the property map has.
            Iterator<Map.Entry<String, Expression>> propertyIterator = objectValueExpression.getProperties().entrySet().iterator();
            while (propertyIterator.hasNext()) {
                Map.Entry<String, Expression> property = propertyIterator.next();
                internalResult.append(prettyPrinter.indent()).append(property.getKey()).append(": ").append(property.getValue().accept(prettyPrinter));
                // A comma goes only between properties. Every property line, the last one
                // included, ends with a line separator, so the closing brace always starts its own
                // line.
                if (propertyIterator.hasNext()) {
                    internalResult.append(",");
                }
                internalResult.append(System.lineSeparator());
            }
            return internalResult.toString();
        }));
        // The closing brace uses the caller's level. An empty object prints "{", a line break,
        // then the current indent and "}".
        result.append(prettyPrinter.indent()).append("}");
        return result.toString();
    }

    @Override
    public String visitResourceCreated(ResourceCreated resourceCreated) {
        // Unlike the other binary forms, there are no outer parentheses. The three arguments are
        // the identifier, the resource type, and the source for additional representations.
        return "resourcecreated(" + resourceCreated.getIdentifier().accept(prettyPrinter) + ", " + resourceCreated.getResourceType().accept(prettyPrinter) + ", " + resourceCreated.getRetrieveAdditionalRepresentationsFrom().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitStringConcatenation(StringConcatenation stringConcatenation) {
        return "(" + stringConcatenation.getLeft().accept(prettyPrinter) + " " + StringConcatenation.OP + " " + stringConcatenation.getRight().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitValue(ValueExpression valueExpression) {
       // The value's toString is used as it is; this method adds no quoting or escaping.
       return valueExpression.getValue().toString();
    }

    @Override
    public String visitUnary(Unary unary) {
        // The operator is written directly against the operand with no space, as in "(" + operator
        // + operand + ")".
        return "(" +  unary.getType().toString() + unary.getExpression().accept(prettyPrinter) + ")";
    }

    @Override
    public String visitUriTemplate(UriTemplate uriTemplate) {
        // A trailing space is appended after the template text.
        return uriTemplate.toString() + " ";
    }

}
