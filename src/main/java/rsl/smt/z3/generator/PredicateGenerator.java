/*
 * Translates the contains, length and resource-id predicates into applications of the generator's
 * function declarations. Argument expressions are translated through the main generator first. Any
 * other operation throws IllegalArgumentException carrying its name.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;

import rsl.ast.entity.expression.Predicate;

public class PredicateGenerator extends AbstractSubGenerator {

	PredicateGenerator(Generator generator) {
		super(generator);
	}

	@Override
	public Expr visitPredicate(Predicate predicate) {
		switch (predicate.getOperation()) {
			case CONTAINS:
				return caseContains(predicate);
			case LENGTH:
				return caseLength(predicate);
				case RESOURCEID:
                    return caseResourceId(predicate);
			default:
				throw new IllegalArgumentException(predicate.getOperation().name());
		}
	}

	/**
	 * Reads arguments 0 and 1 without a check; fewer arguments throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private Expr caseContains(final Predicate predicate) {
		final Expr expr1 = predicate.getArguments()[0].accept(generator);
		final Expr expr2 = predicate.getArguments()[1].accept(generator);
		return generator.vContainsFuncDecl.apply(expr1, expr2);
	}

	private Expr caseLength(final Predicate predicate) {
		final Expr expr = predicate.getArguments()[0].accept(generator);
		return generator.vLengthFuncDecl.apply(expr);
	}
	
	private Expr caseResourceId(final Predicate predicate) {
		final Expr expr = predicate.getArguments()[0].accept(generator);
		// The raw accessor result is cast to IntExpr and wrapped as an integer value, matching the
		// form of other integers.
		return generator.createIntegerValueExpr((IntExpr) generator.getResourceIdAccessorFuncDecl().apply(expr));
	}
}
