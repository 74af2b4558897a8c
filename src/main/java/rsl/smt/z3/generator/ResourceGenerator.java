package rsl.smt.z3.generator;

import com.microsoft.z3.Expr;

import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceCreated;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.utils.symbolTable.Symbol;

/**
 * Class in charge of generating all Z3 resource logic based on the Abstract Syntax Tree of the RSL code.
 */
public class ResourceGenerator extends AbstractSubGenerator {
    ResourceGenerator(Generator generator) {
        super(generator);
    }

    /**
     * The representation is passed first and the resource second, and this order must match how
     * rRepresentationOfFuncDecl is applied elsewhere.
     */
    @Override
    public Expr visitRepresentationOf(RepresentationOf representationOf) {
        Expr representationExpr = representationOf.getRepresentation().accept(generator);
        Expr resourceExpr = representationOf.getResource().accept(generator);
        return generator.rRepresentationOfFuncDecl.apply(representationExpr, resourceExpr);
    }

    @Override
    public Expr visitResourceCreated(ResourceCreated resourceCreated) {
        // Always yields vttConstExpr whatever the operands are, so a created-resource check never
        // constrains the model.
        return generator.vttConstExpr;
    }

    @Override
    public Expr visitResourceIdOf(ResourceIdOf resourceIdOf) {
        Expr identifierExpr = resourceIdOf.getIdentifier().accept(generator);
        Expr resourceExpr = resourceIdOf.getResource().accept(generator);
        return generator.rResourceIdOfFuncDecl.apply(identifierExpr, resourceExpr);
    }

    /**
     * Creates a Z3 resource (Uninterpreted variable) Expression of the value sort named after the
     * specified symbol.
     *
     * @param variableSymbol The Intended symbolic reference for the variable using the RSL code as reference
     * @return The Resulting variable Z3 expression
     */
    Expr createResourceExpr(Symbol variableSymbol) {
        // The constant has the general value sort, not a separate resource sort, so being a
        // resource comes only from goodR constraints added elsewhere. In Z3, two calls with the
        // same name and sort give the same constant.
        return generator.context.mkConst(variableSymbol.getName(), generator.valueSort);
    }
}
