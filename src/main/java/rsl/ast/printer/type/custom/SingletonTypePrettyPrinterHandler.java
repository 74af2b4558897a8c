/*
 * Renders a refinement type whose predicate equates the bound variable with an expression as a
 * bracketed singleton. The base type is appended when it is not the unrestricted one.
 */
package rsl.ast.printer.type.custom;

import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.probes.BinaryExpressionProbe;
import rsl.probes.EqualToProbe;
import rsl.probes.UnitProbe;
import rsl.types.AnyType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;

public class SingletonTypePrettyPrinterHandler implements CustomTypePrettyPrinterHandler<RefinementType> {

    @Override
    public Optional<String> handle(RefinementType refinementType) {

        Symbol boundedVariable = refinementType.getBoundVariable();
        Type boundedVariableType = refinementType.getType();
        Expression expression = refinementType.getExpression();

        ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

        // The probe pairs the Equality class with an equal-to check on the bound variable
        // reference and a unit probe for the other operand. The cast below relies on a match
        // implying an Equality.
        BinaryExpressionProbe probe = new BinaryExpressionProbe(
                Equality.class,
                new EqualToProbe(boundedVariableRef),
                new UnitProbe()
        );

        if(probe.matches(expression)) {

            Equality equality = (Equality) expression;

            Expression equalityRight = equality.getRight();

            if (boundedVariableType.equals(AnyType.DEFAULT)) {
                // For example, x == 5 over any type gives "[5]", and over Int gives "[5 : Int]".
                return Optional.of("[" + equalityRight + "]");
            } else {
                return Optional.of("[" + equalityRight + " : " + boundedVariableType + "]");
            }

        }

        return Optional.empty();

    }

}
