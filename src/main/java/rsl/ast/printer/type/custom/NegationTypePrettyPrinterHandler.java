/*
 * Recognizes a refinement type whose predicate is "not (bound variable in T)" over an unrestricted
 * base, and renders it as "!T". Every other shape returns empty.
 */
package rsl.ast.printer.type.custom;

import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.InType;
import rsl.types.AnyType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;

public class NegationTypePrettyPrinterHandler implements CustomTypePrettyPrinterHandler<RefinementType> {

    @Override
    public Optional<String> handle(RefinementType refinementType) {

        Symbol boundedVariable = refinementType.getBoundVariable();
        Type boundedVariableType = refinementType.getType();
        Expression expression = refinementType.getExpression();

        ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

        if(boundedVariableType.equals(AnyType.DEFAULT) && expression instanceof Unary) {

            Unary unary = (Unary) expression;
            Expression unaryExpression = unary.getExpression();

            // Both the NOT operator and an InType operand are required, and the operand must test
            // the bound variable itself; a negated test on another expression returns empty.
            if (unary.getType().equals(Unary.Type.NOT) && unaryExpression instanceof InType) {

                InType inType = (InType) unaryExpression;

                if(inType.getExpression().equals(boundedVariableRef)) {
                    // For example, not (x in Int) with x bound becomes "!Int".
                    return Optional.of("!" + inType.getType().getType());
                }

            }

        }

        return Optional.empty();

    }

}
