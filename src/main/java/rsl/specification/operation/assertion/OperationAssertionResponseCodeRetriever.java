/*
 * Extracts the expected response code from an operation assertion's postcondition, using a visitor
 * that returns an optional integer. The search starts at the postcondition and descends through
 * conjunctions and through conditionals whose else branch is the literal false. It stops at the
 * first equality that compares the built-in response variable's code property with an integer
 * literal. Every other node kind yields empty through the default case, so a code placed under any
 * other construct is not found. The visitor keeps no instance state between calls.
 */
package rsl.specification.operation.assertion;

import java.util.Optional;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.ProgramVariable;
import rsl.values.Value;

public class OperationAssertionResponseCodeRetriever extends AbstractASTVisitor<Optional<Integer>>{

    public static final String EXPECTED_PROPERTY_NAME = "code";
    /**
     * Symbol of the built-in response variable, set once in the static initializer.
     */
    public static final Symbol EXPECTED_VARIABLE_NAME;

    static {
        EXPECTED_VARIABLE_NAME = ProgramVariable.BUILTIN_RESPONSE_VARIABLE.getSymbol();
    }

    @Override
    public Optional<Integer> defaultCase(final ASTEntity node) {
        return Optional.empty();
    }

    /*
        To find a program assertion we assume that the expression is a conjunction and follow the following steps:
        - List the sub-expressions of the conjunction.
        - Search in the sub-expressions to find equality between an object property access 'EXPECTED_VARIABLE_NAME.EXPECTED_PROPERTY_NAME' and an integer value.
     */
    @Override
    public Optional<Integer> visitAssertion(final Assertion assertion) {
        return assertion.getPostcondition().accept(this);
    }

    @Override
    public Optional<Integer> visitConjunction(final Conjunction conjunction) {
        // Sub-expressions are tried in order and the first one that yields a code wins. Nested
        // conjunctions recurse through here, so a conjunction of x with a conjunction of
        // response.code == 201 and y gives 201.
        for (final Expression subExpression : conjunction.getSubExpressions()) {
            final Optional<Integer> subResult = subExpression.accept(this);
            if (subResult.isPresent()) {
                return subResult;
            }
        }

        return Optional.empty();
    }

    @Override
    public Optional<Integer> visitConditional(final Conditional conditional) {
        final Expression elseExpression = conditional.getElseExpression();
        // Only the form 'if c then t else false' is searched, found by equals against a fresh
        // false literal. That form holds exactly when both c and t hold, like a conjunction; c is
        // tried before t.
        if(elseExpression.equals(new ValueExpression(new BooleanValue(false)))){

            Optional<Integer> ifResult = conditional.getIfExpression().accept(this);
            if(ifResult.isPresent()){
                return ifResult;
            }
            Optional<Integer> thenResult = conditional.getThenExpression().accept(this);
            if(thenResult.isPresent()){
                return thenResult;
            }
        }

        return Optional.empty();
    }

    @Override
    public Optional<Integer> visitEquality(final Equality equality) {
        Expression left = equality.getLeft();
        Expression right = equality.getRight();
        // Readjust if not in correct order.
        if(right instanceof ObjectPropertyAccess){
            Expression tmp = left;
            left = right;
            right = tmp;
        }
        // After the swap, both '200 == response.code' and 'response.code == 200' reach this point
        // with the access on the left and give Optional.of(200). Two property accesses, or a right
        // side that is not a literal, give empty.
        if(left instanceof ObjectPropertyAccess && right instanceof ValueExpression){
            ObjectPropertyAccess leftPropertyAccess = (ObjectPropertyAccess) left;
            Value rightValue = ((ValueExpression) right).getValue();
            if(this.isExpectedObjectPropertyAccess(leftPropertyAccess) && rightValue instanceof IntegerValue){
                return Optional.of(((IntegerValue) rightValue).getInteger());
            }
        }

        return Optional.empty();
    }

    private boolean isExpectedObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess){
        // Matches only the key "code" on a direct reference to the built-in response variable,
        // compared by symbol. A nested object such as response.body.code fails because its object
        // is not a variable reference.
        if(!objectPropertyAccess.getKey().equals(OperationAssertionResponseCodeRetriever.EXPECTED_PROPERTY_NAME)){
            return false;
        }
        else if(objectPropertyAccess.getObject() instanceof ProgramVariableRef &&
                objectPropertyAccess.getObject() instanceof ProgramVariableRef){
            if(((ProgramVariableRef) objectPropertyAccess.getObject()).getVariableName().equals(EXPECTED_VARIABLE_NAME)){
                return true;
            }
        }
        return false;
    }

}
