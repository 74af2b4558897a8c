/*
 * Recognizes the refinement encoding of an object with one optional property and renders it as
 * "{?name: T}". The base must be the empty object type. The predicate must be an implication whose
 * premise says the bound variable has the property with any type, and whose conclusion says that
 * same property has type T.
 */
package rsl.ast.printer.type.custom;

import java.util.Optional;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.types.AnyType;
import rsl.types.EmptyObjectType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;

public class OptionalObjectPropertyTypePrettyPrinterHandler implements CustomTypePrettyPrinterHandler<RefinementType> {

    @Override
    public Optional<String> handle(RefinementType refinementType) {

        Symbol boundedVariable = refinementType.getBoundVariable();
        Type boundedVariableType = refinementType.getType();
        Expression expression = refinementType.getExpression();

        // Any other base type yields empty, even the unrestricted one.
        if(boundedVariableType.equals(EmptyObjectType.DEFAULT)) {

            ProgramVariableRef boundedVariableRef = new ProgramVariableRef(boundedVariable);

            if(expression instanceof Implication) {

                Implication implication = (Implication) expression;

                Expression implicationLeft = implication.getLeft();
                Expression implicationRight = implication.getRight();

                // The premise must test the bound variable, use an object type, and leave the
                // property type unrestricted, so it states only that the property exists.
                if(implicationLeft instanceof InType &&
                        ((InType) implicationLeft).getExpression().equals(boundedVariableRef) &&
                        (((InType) implicationLeft).getType().getType() instanceof ObjectType) &&
                        (((ObjectType) ((InType) implicationLeft).getType().getType()).getPropertyType().equals(AnyType.DEFAULT))) {

                    String propertyName = ((ObjectType) ((InType) implicationLeft).getType().getType()).getPropertyName();

                    // The conclusion must test the same bound variable for the property name taken
                    // from the premise; a different name yields empty.
                    if(implicationRight instanceof InType &&
                            ((InType) implicationRight).getExpression().equals(boundedVariableRef) &&
                            (((InType) implicationRight).getType().getType() instanceof ObjectType) &&
                            (((ObjectType) ((InType) implicationRight).getType().getType()).getPropertyName().equals(propertyName))) {

                        Type propertyType = ((ObjectType) ((InType) implicationRight).getType().getType()).getPropertyType();

                        // For example, x in {p: Any} implies x in {p: Int} gives "{?p: Int}".
                        return Optional.of("{?" + propertyName + ": " + propertyType + "}");

                    }

                }

            }

        }

        return Optional.empty();

    }

}
