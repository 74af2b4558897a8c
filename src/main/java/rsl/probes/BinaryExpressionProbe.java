package rsl.probes;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.Expression;

/**
 * Matches a binary expression of a given node class whose left and right operands match the given
 * probes. The operands are the node's two children, left first.
 */
public class BinaryExpressionProbe implements Probe {

    private Class<? extends Expression> nodeClass;
    private Probe leftProbe;
    private Probe rightProbe;

    public BinaryExpressionProbe(Class<? extends Expression> nodeClass, Probe leftProbe, Probe rightProbe) {
        this.nodeClass = nodeClass;
        this.leftProbe = leftProbe;
        this.rightProbe = rightProbe;
    }

    @Override
    public boolean matches(Expression expression) {
        if (!this.nodeClass.isInstance(expression)) {
            return false;
        }
        ASTEntity[] children = expression.getChildren();
        // A node with other than two children, or with a child that is not an expression (such as
        // the type of an in-type test), is no binary expression.
        if (children.length != 2 || !isExpressionOrNull(children[0]) || !isExpressionOrNull(children[1])) {
            return false;
        }
        return this.leftProbe.matches((Expression) children[0]) && this.rightProbe.matches((Expression) children[1]);
    }

    private static boolean isExpressionOrNull(ASTEntity entity) {
        return entity == null || entity instanceof Expression;
    }
}
