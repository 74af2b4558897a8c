package rsl.smt.z3.expr;

import com.microsoft.z3.Expr;

import rsl.common.PublicCloneable;

/**
 * A Z3 expression that can be kept in a symbol table. Z3 expressions are immutable, so a clone
 * shares the expression.
 */
public class CloneableExpr implements PublicCloneable<CloneableExpr> {

	private final Expr expr;

	public CloneableExpr(Expr expr) {
		this.expr = expr;
	}

	public Expr getExpr() {
		return expr;
	}

	@Override
	public CloneableExpr clone() {
		return new CloneableExpr(expr);
	}
}
