package rsl.smt.z3.generator;

import com.microsoft.z3.Expr;

import rsl.ast.visitor.AbstractASTVisitor;

/**
 * Base of the generators that {@link Generator} hands nodes to. A sub-generator returns null for
 * the nodes it does not handle, and passes sub-nodes back to {@link #generator}.
 */
abstract class AbstractSubGenerator extends AbstractASTVisitor<Expr> {

	protected final Generator generator;

	AbstractSubGenerator(Generator generator) {
		this.generator = generator;
	}
}
