/*
 * Recognizes a refinement type that encodes a union and renders it as its member types joined with
 * " | ". Any other shape returns empty.
 */
package rsl.ast.printer.type.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.types.AnyType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;

public class UnionTypePrettyPrinterHandler implements CustomTypePrettyPrinterHandler<RefinementType> {

    @Override
    public Optional<String> handle(RefinementType refinementType) {

        Symbol boundedVariable = refinementType.getBoundVariable();
        Type boundedVariableType = refinementType.getType();
        Expression expression = refinementType.getExpression();

        ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

        // Only an unrestricted base type with a disjunction body qualifies, since any other base
        // type would narrow the union in a way the joined text cannot show.
        if(boundedVariableType.equals(AnyType.DEFAULT) && expression instanceof Disjunction) {

            boolean allInConditions = true;

            Expression[] subExpressions = ((Disjunction) expression).getSubExpressions();

            // Every disjunct must test the bound variable itself against a type; a single disjunct
            // of another kind rejects the whole form, and the loop stops at the first one.
            for(Expression subExpression : subExpressions) {
                if(!(subExpression instanceof InType) || !((InType) subExpression).getLeft().equals(boundedVariableRef)) {
                    allInConditions = false;
                    break;
                }
            }

            if(allInConditions) {
                List<String> individualTypeStrings = new ArrayList<>();

                for(Expression subExpression : subExpressions) {
                    InType inType = (InType) subExpression;
                    individualTypeStrings.add(inType.getType().getType().toString());
                }

                // For example, x in Int or x in Null, with x bound, yields "Int | Null".
                return Optional.of(individualTypeStrings.stream().collect(Collectors.joining(" | ")));
            }
        }

        return Optional.empty();

    }

}
