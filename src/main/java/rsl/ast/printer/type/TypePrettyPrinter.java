/*
 * Turns a type AST node into text by unwrapping its type and using that type's own toString, so
 * the output is exactly whatever that type renders.
 */
package rsl.ast.printer.type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.type.ASTType;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.types.Type;

public class TypePrettyPrinter extends AbstractASTVisitor<String> {

    private static final Logger logger = LoggerFactory.getLogger("Type Pretty Printer");

    @Override
    public String visitType(ASTType astType) {
        return toString(astType.getType());
    }

    private String toString(Type type) {
        return type.toString();
    }

}
