/*
 * Renders the operator and operation constants of expression nodes as qualified enum references,
 * so the expression visitor can pass a node's type straight to generate. Each branch prefixes the
 * constant's name() with its enclosing type, e.g. a Relational.Type constant named X becomes
 * "Relational.Type.X"; any other object yields an empty result.
 */
package rsl.java.generator;

import java.util.Optional;

import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;

/**
 * Generates Java constructor code for pseudo-enums defining operation types in expressions.
 */
class ExpressionEnumJavaCodeGenerator implements JavaConstructorGeneratorHandler {

	@Override
	public Optional<String> handle(JavaConstructorGenerator codeGenerator, Object object) {

		if (object instanceof Additive.Type) {
			return Optional.of("Additive.Type." + ((Additive.Type) object).name());

		} else if (object instanceof Equality.Type) {
			return Optional.of("Equality.Type." + ((Equality.Type) object).name());

		} else if (object instanceof Multiplicative.Type) {
			return Optional.of("Multiplicative.Type." + ((Multiplicative.Type) object).name());

		} else if (object instanceof Relational.Type) {
			return Optional.of("Relational.Type." + ((Relational.Type) object).name());

		} else if (object instanceof Unary.Type) {
			return Optional.of("Unary.Type." + ((Unary.Type) object).name());

		} else if (object instanceof Predicate.Operation) {
			return Optional.of("Predicate.Operation." + ((Predicate.Operation) object).name());
		}

		// Returning empty rather than throwing lets JavaConstructorGenerator.generate move on to
		// the next handler.
		return Optional.empty();
	}
}
